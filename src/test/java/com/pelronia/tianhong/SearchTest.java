/*
 * Tests the search tab and the screens it leads to. These are keyword search with paging by pull
 * gestures, the entry buttons, brand search narrowed through category, type and option pickers,
 * and type search by sizes and options. They also cover the swipe menu on result rows, the product
 * detail, and the two-step custom search with its picture upload. Helpers open every search intent
 * in AdvancedSearchActivity and wait for its list, read the result rows into one "name model|"
 * string, and pick rows from the list dialog a field opens.
 */
package com.pelronia.tianhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.activity.SearchActivity;
import com.pelronia.tianhong.activity.search.AdvancedSearchActivity;
import com.pelronia.tianhong.activity.search.CustomPicSearchActivity;
import com.pelronia.tianhong.activity.search.CustomSearchActivity;
import com.pelronia.tianhong.activity.search.ProductBrandSearchActivity;
import com.pelronia.tianhong.activity.search.ProductBrandSearchGridActivity;
import com.pelronia.tianhong.activity.search.ProductDetailActivity;
import com.pelronia.tianhong.activity.search.ProductTypeSearch2_b_1Activity;
import com.pelronia.tianhong.activity.search.SearchMoreActivity;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.activity.user.ShoppingCarActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Looks through the decor view, so ids anywhere in the window, including the title bar, are
	 * found.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The result rows' names, one per line pair "name\nmodel", joined by "|". */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		// Replacing the newline turns each "name\nmodel" cell into "name model", giving e.g.
		// "SKF深沟球轴承 6204-2RS|".
		for (int i = 0; i < list.getCount(); i++)
			rows.append(text(list.getAdapter().getView(i, null, list), R.id.txt_name).replace('\n', ' ')).append('|');
		return rows.toString();
	}

	/**
	 * Waits for the list's adapter, which appears only after the results load.
	 */
	private static ListView results(Intent intent) {
		AdvancedSearchActivity results = open(AdvancedSearchActivity.class, intent);
		ListView list = results.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Types the keyword into the search tab and returns the results screen it opens. */
	private static Intent keyword(String keyword) {
		// Opens a new search tab on each call; the started intent is returned unopened, so the
		// caller decides how to open it.
		SearchActivity search = open(SearchActivity.class);
		((EditText) search.findViewById(R.id.edt_keyword)).setText(keyword);
		click(search, R.id.btn_next);
		return next(search);
	}

	/** Picks the row of the list dialog showing now. */
	private static void pick(int row) {
		// Uses the latest dialog, so this must follow straight after the tap that opens a picker;
		// the row is built through getView, not taken from laid-out children.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.list_brand_search);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Wait.until(() -> true);
	}

	@Test
	public void keywordSearchListsMatchingProductsPageByPage() {
		// A keyword of only spaces must count as empty: a toast shows and no screen starts.
		SearchActivity search = open(SearchActivity.class);
		((EditText) search.findViewById(R.id.edt_keyword)).setText("  ");
		click(search, R.id.btn_next);
		toast("请输入关键字搜索！");
		assertNull(next(search));

		ListView list = results(keyword("深沟球"));
		assertEquals("SKF深沟球轴承 6204-2RS|SKF深沟球轴承 6205-Z|NSK深沟球轴承 6204-ZZ|FAG深沟球轴承 6206-2RS|哈轴深沟球轴承 6204-N|",
				rows(list));
		// Row 0 shows stock 100 and the price with a yuan sign and two decimals.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("100", text(row, R.id.txt_kucun));
		assertEquals("￥35.00", text(row, R.id.txt_price));

		ListView all = results(keyword("轴承"));
		// The pull layout is the list's parent, and drags go to it rather than to the list.
		View pull = ((View) all.getParent());
		assertEquals(5, all.getCount());
		// Pulling down refreshes: fuzzysearch reaches 3 calls (the two keyword searches plus the
		// refresh), and the list springs back to translation 0.
		drag(pull, 0, 300);
		waitFor(() -> calls("fuzzysearch") == 3 && all.getTranslationY() == 0);
		// Pulling up loads the next page only once the last row shows: 5 rows grow to 8, and a
		// pull past row 7 finds nothing more.
		all.setSelection(4);
		waitFor(() -> all.getLastVisiblePosition() == 4);
		drag(pull, 0, -300);
		waitFor(() -> all.getCount() == 8);
		all.setSelection(7);
		waitFor(() -> all.getLastVisiblePosition() == 7);
		drag(pull, 0, -300);
		toast("没有更多数据！");

		// A keyword with no matches shows the empty text.
		AdvancedSearchActivity none = open(AdvancedSearchActivity.class, keyword("齿轮"));
		waitFor(() -> none.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void searchEntriesOpenTheirScreens() {
		SearchActivity search = open(SearchActivity.class);
		// btn_brand passes activityCode 1 to the grid screen; btn_model opens it without one,
		// which the grid treats as type search.
		click(search, R.id.btn_brand);
		Intent brand = next(search);
		assertEquals(ProductBrandSearchGridActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(1, brand.getIntExtra("activityCode", 0));
		click(search, R.id.btn_model);
		assertFalse(next(search).hasExtra("activityCode"));
		// From the search tab, custom search opens with no login check, unlike the more screen
		// below.
		click(search, R.id.btn_custom);
		assertEquals(CustomSearchActivity.class.getName(), next(search).getComponent().getClassName());
		click(search, R.id.btn_advanced_search);
		assertEquals(SearchMoreActivity.class.getName(), next(search).getComponent().getClassName());

		SearchMoreActivity more = open(SearchMoreActivity.class);
		click(more, R.id.btn_brand);
		assertEquals(1, next(more).getIntExtra("activityCode", 0));
		click(more, R.id.btn_model);
		assertEquals(ProductBrandSearchGridActivity.class.getName(), next(more).getComponent().getClassName());
		click(more, R.id.btn_custom);
		// On the more screen, custom search needs a login; once logged in it passes the stored
		// userId as "userid".
		assertEquals(LoginActivity.class.getName(), next(more).getComponent().getClassName());
		login("1", "0");
		SearchMoreActivity loggedIn = open(SearchMoreActivity.class);
		click(loggedIn, R.id.btn_custom);
		Intent custom = next(loggedIn);
		assertEquals(CustomSearchActivity.class.getName(), custom.getComponent().getClassName());
		assertEquals("1", custom.getStringExtra("userid"));
	}

	@Test
	public void brandSearchNarrowsByCategoryTypeAndModel() {
		ProductBrandSearchGridActivity grid = open(ProductBrandSearchGridActivity.class,
				new Intent().putExtra("activityCode", 1));
		GridView brands = grid.findViewById(R.id.gridView1);
		// With activityCode 1 the grid lists four brands, and item 0 is brand id "1".
		waitFor(() -> brands.getAdapter() != null && brands.getCount() == 4);
		assertEquals("品牌搜索", text(grid, R.id.txt_title_name));
		brands.performItemClick(brands.getChildAt(0), 0, 0);
		Intent skf = next(grid);
		assertEquals("1", skf.getStringExtra("id"));

		ProductBrandSearchActivity brand = open(ProductBrandSearchActivity.class, skf);
		GridView types = brand.findViewById(R.id.gridView);
		waitFor(() -> types.getAdapter() != null);
		// The brand screen preselects the first category and type, filling prefix 6, type 204 and
		// suffix 2RS, so btn_next alone finds 6204-2RS.
		assertEquals("深沟球轴承", text(brand, R.id.txt_product_cate));
		assertEquals(2, types.getCount());
		assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.image_view).getVisibility());
		assertEquals("6", text(brand, R.id.txt_product_qianzhi));
		assertEquals("204", text(brand, R.id.txt_product_type));
		assertEquals("2RS", text(brand, R.id.txt_product_houzhi));
		click(brand, R.id.btn_next);
		assertEquals("SKF深沟球轴承 6204-2RS|", rows(results(next(brand))));

		// Tapping the second type moves the check mark from type 0 to type 1; only one type is
		// marked at a time.
		click(types.getChildAt(1).findViewById(R.id.imageView1)); // the open type
		assertEquals(View.VISIBLE, types.getChildAt(1).findViewById(R.id.image_view).getVisibility());
		assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.image_view).getVisibility());
		click(brand, R.id.txt_product_type);
		// Picking type 205 and suffix Z narrows the search to 6205-Z, sent with searchtype 1.
		pick(1); // 205
		click(brand, R.id.txt_product_houzhi);
		pick(1); // Z
		click(brand, R.id.btn_next);
		Intent search = next(brand);
		assertEquals(1, search.getIntExtra("searchtype", -1));
		assertEquals("SKF深沟球轴承 6205-Z|", rows(results(search)));

		// Changing the category reloads the types and leaves one; prefix 3, type 0205 and suffix
		// J2 make 30205-J2.
		click(brand, R.id.txt_product_cate);
		pick(1); // 圆锥滚子轴承
		assertEquals("圆锥滚子轴承", text(brand, R.id.txt_product_cate));
		waitFor(() -> types.getCount() == 1);
		click(brand, R.id.txt_product_qianzhi);
		pick(1); // 3
		click(brand, R.id.txt_product_type);
		pick(2); // 0205
		click(brand, R.id.txt_product_houzhi);
		pick(2); // J2
		click(brand, R.id.btn_next);
		assertEquals("SKF圆锥滚子轴承 30205-J2|", rows(results(next(brand))));
	}

	@Test
	public void typeSearchMatchesSizesAndOptions() {
		// Without activityCode the grid lists three types, and item 0 opens the type search
		// screen.
		ProductBrandSearchGridActivity grid = open(ProductBrandSearchGridActivity.class);
		GridView types = grid.findViewById(R.id.gridView1);
		waitFor(() -> types.getAdapter() != null && types.getCount() == 3);
		assertEquals("型号搜索", text(grid, R.id.txt_title_name));
		types.performItemClick(types.getChildAt(0), 0, 0);
		Intent deepGroove = next(grid);
		assertEquals(ProductTypeSearch2_b_1Activity.class.getName(), deepGroove.getComponent().getClassName());

		ProductTypeSearch2_b_1Activity type = open(ProductTypeSearch2_b_1Activity.class, deepGroove);
		assertEquals("深沟球轴承", text(type, R.id.txt_title_name));
		GridView seals = type.findViewById(R.id.gridView1);
		waitFor(() -> seals.getAdapter() != null);
		// The seal grid keeps one choice: tapping 橡胶密封 after 金属防尘 marks the second, and the
		// first's mark becomes INVISIBLE, not GONE.
		click(seals.getChildAt(2).findViewById(R.id.txt_name)); // 金属防尘
		click(seals.getChildAt(1).findViewById(R.id.txt_name)); // 橡胶密封: one choice per grid
		assertEquals(View.VISIBLE, seals.getChildAt(1).findViewById(R.id.image_view).getVisibility());
		assertEquals(View.INVISIBLE, seals.getChildAt(2).findViewById(R.id.image_view).getVisibility());
		((EditText) type.findViewById(R.id.edt_inside_diameter)).setText("20");
		// An inner diameter of 20 with the rubber seal finds only 6204-2RS, and the intent carries
		// searchtype 2.
		click(type, R.id.btn_next);
		Intent search = next(type);
		assertEquals(2, search.getIntExtra("searchtype", -1));
		assertEquals("SKF深沟球轴承 6204-2RS|", rows(results(search)));

		GridView clearances = type.findViewById(R.id.gridView3);
		// Adding clearance C3 to the same choices matches nothing.
		click(clearances.getChildAt(1).findViewById(R.id.txt_name)); // C3
		click(type, R.id.btn_next);
		assertEquals(0, results(next(type)).getCount());
	}

	/** Swipes the result row open and taps its menu item. */
	private static void menu(ListView list, int row, int index) {
		// Drags left 200 pixels from x 100 at the row's middle height, in list coordinates, to
		// reveal the menu. The items are children of the row's first child: 0 collects and 1 adds
		// to the cart.
		ViewGroup view = (ViewGroup) list.getChildAt(row);
		drag(list, 100, view.getTop() + view.getHeight() / 2f, -200, 0);
		click(((ViewGroup) view.getChildAt(0)).getChildAt(index));
	}

	@Test
	public void resultsOpenDetailCollectAndAddToCart() throws Exception {
		Intent bearings = keyword("轴承");
		ListView loggedOut = results(bearings);
		// Logged out, the cart item sends the user to login.
		menu(loggedOut, 0, 1);
		assertEquals(LoginActivity.class.getName(),
				next((Activity) loggedOut.getContext()).getComponent().getClassName());

		login("1", "0");
		ListView list = results(bearings);
		// The list's context is the results activity, which is where started intents are read
		// from.
		Activity screen = (Activity) list.getContext();
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("3", next(screen).getStringExtra("productid"));

		// Adding product 2 succeeds, and the positive button opens the cart.
		menu(list, 1, 1); // product 2, to the cart
		answer("加入购物车成功！", AlertDialog.BUTTON_POSITIVE);
		assertEquals(ShoppingCarActivity.class.getName(), next(screen).getComponent().getClassName());
		// Entry 2 of products is product 3; setting its stock to 0 makes the next add fail with
		// the limit of 0.
		JSONObject product = server.shop().data().getJSONArray("products").getJSONObject(2);
		product.put("cp_stock", 0);
		menu(list, 2, 1); // product 3, now out of stock
		answer("库存不足！最多可购买0件", AlertDialog.BUTTON_POSITIVE);

		// userId 99 is unknown to the backend, so collecting row 0 fails with a toast.
		login("99", "0"); // a user the shop does not know
		menu(results(bearings), 0, 0);
		toast("添加收藏失败！");
	}

	private static ProductDetailActivity detail(String id) {
		ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("productid", id));
		// The price text stays empty until the detail loads.
		waitFor(() -> text(detail, R.id.txt_product_price).length() > 0);
		return detail;
	}

	@Test
	public void productDetailShowsPricesAndPropertiesAndCollects() {
		// A guest sees no VIP row and a red price, and collecting sends them to login.
		ProductDetailActivity guest = detail("1");
		assertEquals(View.GONE, guest.findViewById(R.id.lay_linear_vip).getVisibility());
		assertEquals(guest.getColor(R.color.red), ((TextView) guest.findViewById(R.id.txt_product_price)).getCurrentTextColor());
		click(guest, R.id.btn_collect);
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		// A logged-in user sees the VIP price 32.00 and the regular 35.00 struck through.
		login("1", "0");
		ProductDetailActivity detail = detail("1");
		assertEquals("SKF深沟球轴承", text(detail, R.id.txt_product_brand));
		assertEquals("6204-2RS", text(detail, R.id.txt_product_type));
		assertEquals("32.00元", text(detail, R.id.txt_product_vipprice));
		TextView price = detail.findViewById(R.id.txt_product_price);
		assertEquals("35.00元", price.getText().toString());
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		ListView properties = detail.findViewById(R.id.listView1);
		// Property group 0 is sizes, with three name and value pairs; the first is inner diameter
		// 20.
		View sizes = properties.getAdapter().getView(0, null, properties);
		assertEquals("尺寸(单位:mm)", text(sizes, R.id.txt_pro_name));
		ViewGroup values = sizes.findViewById(R.id.lay_linear_pro);
		assertEquals(3, values.getChildCount());
		assertEquals("内径", text(values.getChildAt(0), R.id.txt_name));
		assertEquals("20", text(values.getChildAt(0), R.id.txt_value));
		click(detail, R.id.btn_collect);
		toast("添加收藏成功！");
		// Collecting the same product again reports that it is already collected.
		click(detail, R.id.btn_collect);
		toast("已经收藏！");
		click(detail, R.id.btn_join_shoppingcar);
		// The negative button of the cart dialog finishes the detail screen.
		answer("加入购物车成功！", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(detail.isFinishing());

		// Product 2 shows no VIP row even when logged in, and unknown id 404 gives the
		// validation-failed toast.
		ProductDetailActivity noVip = detail("2");
		assertEquals(View.GONE, noVip.findViewById(R.id.lay_linear_vip).getVisibility());
		open(ProductDetailActivity.class, new Intent().putExtra("productid", "404"));
		toast("参数验证失败！");
	}

	/**
	 * Taps add picture, chooses the album item 0, and lets givePicture write a picture to the
	 * output the picker asked for.
	 */
	private static void addPicture(Activity screen) throws Exception {
		click(screen, R.id.btn_add_pic);
		choosePicture(screen, 0);
	}

	@Test
	public void customSearchChecksTheFormAndUploadsTwoPictures() throws Exception {
		CustomSearchActivity form = open(CustomSearchActivity.class, new Intent().putExtra("userid", "1"));
		// Submitting reports the first empty field in order; the test fills it and submits again,
		// four times before the form passes.
		String[] toasts = { "请输入内径", "请输入外径", "请输入厚度", "请输入产品详情" };
		int[] fields = { R.id.edt_inside_diameter, R.id.edt_outside_diameter, R.id.edt_product_thickness,
				R.id.edt_product_detail };
		String[] values = { "35", "72", "17", "双面密封，耐高温" };
		for (int i = 0; i < fields.length; i++) {
			click(form, R.id.btn_next);
			toast(toasts[i]);
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		click(form, R.id.btn_next);
		// A complete form starts the picture screen for a result; the test opens that screen with
		// the same intent, which carries the entered fields.
		ShadowActivity.IntentForResult pictures = shadowOf(form).getNextStartedActivityForResult();
		CustomPicSearchActivity pics = open(CustomPicSearchActivity.class, pictures.intent);

		// Submitting needs exactly two pictures; adding one and deleting it leaves the requirement
		// unmet.
		click(pics, R.id.btn_submit);
		toast("请选择两张图片");
		addPicture(pics);
		click(pics, R.id.img_1);
		answer("确定删除该图片吗？", AlertDialog.BUTTON_POSITIVE);
		click(pics, R.id.btn_submit);
		toast("请选择两张图片");
		addPicture(pics);
		addPicture(pics);
		// With two pictures, deleting the first moves the second up, so img_2 falls back to the
		// pic_pre placeholder while img_1 keeps a picture.
		click(pics, R.id.img_1); // the second picture moves up into the first place
		answer("确定删除该图片吗？", AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.pic_pre, shadowOf(((ImageView) pics.findViewById(R.id.img_2)).getDrawable()).getCreatedFromResId());
		assertNotEquals(R.drawable.pic_pre, shadowOf(((ImageView) pics.findViewById(R.id.img_1)).getDrawable()).getCreatedFromResId());
		addPicture(pics);
		// A third add is refused with the two-picture limit toast.
		click(pics, R.id.btn_add_pic);
		toast("您最多可选择两张图片");
		click(pics, R.id.btn_submit);
		// A successful upload finishes with result code 1, and passing that result to the form
		// finishes it too. The backend must have stored user 1, sizes 35, 72 and 17, the detail
		// and two images.
		answer("上传成功", AlertDialog.BUTTON_POSITIVE);
		assertTrue(pics.isFinishing());
		assertEquals(1, shadowOf(pics).getResultCode());
		shadowOf(form).receiveResult(pictures.intent, 1, null);
		assertTrue(form.isFinishing());
		JSONObject sent = server.shop().customSearches().get(0);
		assertEquals("1|35|72|17|双面密封，耐高温", sent.getString("id") + "|" + sent.getString("nj") + "|"
				+ sent.getString("wj") + "|" + sent.getString("hd") + "|" + sent.getString("xq"));
		assertEquals(2, sent.getJSONArray("imgs").length());

		// Opened directly with an inner diameter of ".", the upload fails with a toast and the
		// screen stays open.
		CustomPicSearchActivity refused = open(CustomPicSearchActivity.class,
				new Intent().putExtra("nj", ".").putExtra("wj", "72").putExtra("hd", "17").putExtra("detail", "x"));
		addPicture(refused);
		addPicture(refused);
		click(refused, R.id.btn_submit);
		toast("上传失败！");
		assertFalse(refused.isFinishing());
	}
}
