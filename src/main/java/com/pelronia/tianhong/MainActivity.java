/*
 * Hosts four tab pages (home, search, points shop, user) in a TabHost and drives them from its own
 * bar of four clickable layouts. A click maps its layout to a tab tag, and showView both recolors
 * the bar and switches the TabHost by that tag, so the tab tags and showView's indexes are the
 * same numbers, 0 to 3. onCreate builds the views and tabs before it selects the tab named by the
 * stateFlag extra, and it may open the message screen on top. Pressing Back asks for confirmation
 * before closing.
 */
package com.pelronia.tianhong;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelronia.tianhong.activity.IntegralShopActivity;
import com.pelronia.tianhong.activity.SearchActivity;
import com.pelronia.tianhong.activity.ShouYeActivity;
import com.pelronia.tianhong.activity.UserActivity;
import com.pelronia.tianhong.activity.user.MyMessageActivity;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.DialogUtils.ReshActivity;

public class MainActivity extends TabActivity implements OnClickListener {

	// 首页
	public static final String TAB_ONE = "0";
	// 搜索
	public static final String TAB_TWO = "1";
	// 积分商城
	public static final String TAB_THREE = "2";
	// 我
	public static final String TAB_FOUR = "3";
	/**
	 * Holds the tag of the tab last chosen in onClick and keeps it between clicks.
	 */
	String tagStr = "";
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;

	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;

	private FrameLayout frameLayout;
	private TextView mTxt_1, mTxt_2, mTxt_3, mTxt_4;
	private int type;

	/**
	 * The content intents for the four tabs, built in addTabs.
	 */
	private Intent mIntent1;
	private Intent mIntent2;
	private Intent mIntent3;
	private Intent mIntent4;
	
	private TabHost mTabHost;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		frameLayout = (FrameLayout) findViewById(android.R.id.tabcontent);
		mTabHost = getTabHost();
		// findViews must run before showView, which colors these views, and addTabs must run
		// before it too, since showView selects a tab by tag.
		findViews();
		addTabs();

		// stateFlag picks the starting tab index and is 0, the home tab, when absent. This local
		// shadows the tagStr field, which stays as it was.
		int tagStr = getIntent().getIntExtra("stateFlag", 0);
		showView(tagStr);
		/**
		 * type为1时直接打开我的消息页面
		 */
		type = getIntent().getIntExtra("type", 0);
		
		// MyMessageActivity is started over this screen, so the tab host stays beneath it.
		if (type == 1) {
			Intent intent = new Intent(this, MyMessageActivity.class);
			startActivity(intent);
		}
	}

	private void findViews() {
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout4.setOnClickListener(this);
		imageView1 = (ImageView) findViewById(R.id.imageview1);
		imageView2 = (ImageView) findViewById(R.id.imageview2);
		imageView3 = (ImageView) findViewById(R.id.imageview3);
		imageView4 = (ImageView) findViewById(R.id.imageview4);
		mTxt_1 = (TextView) findViewById(R.id.txt_1);
		mTxt_2 = (TextView) findViewById(R.id.txt_2);
		mTxt_3 = (TextView) findViewById(R.id.txt_3);
		mTxt_4 = (TextView) findViewById(R.id.txt_4);
	}

	@SuppressWarnings("deprecation")
	private void addTabs() {
		LocalActivityManager mActivityManager = this.getLocalActivityManager();
		// setup with the LocalActivityManager is needed before tabs with Intent content can be
		// added, and each tab then runs its activity embedded in this one.
		mTabHost.setup(mActivityManager);
		mIntent1 = new Intent(this, ShouYeActivity.class);
		mIntent2 = new Intent(this, SearchActivity.class);
		mIntent3 = new Intent(this, IntegralShopActivity.class);
		mIntent4 = new Intent(this, UserActivity.class);

		// The tags "0" to "3" also serve as indicator text and must equal String.valueOf of
		// showView's index, or setCurrentTabByTag would not find them.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ONE).setIndicator(TAB_ONE)
				.setContent(mIntent1));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TWO).setIndicator(TAB_TWO)
				.setContent(mIntent2));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_THREE).setIndicator(TAB_THREE)
				.setContent(mIntent3));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FOUR).setIndicator(TAB_FOUR)
				.setContent(mIntent4));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			tagStr = TAB_ONE;
			break;
		case R.id.layout2:
			tagStr = TAB_TWO;
			break;
		case R.id.layout3:
			tagStr = TAB_THREE;
			break;
		case R.id.layout4:
			tagStr = TAB_FOUR;
			break;
		default:
			break;
		}
		// The tag string is parsed back into the index showView takes. For example, layout3 sets
		// "2", which selects the points shop.
		showView(Integer.parseInt(tagStr));
	}

	/**
	 * For the chosen index, the matching layout gets the tab_press background, its pressed icon
	 * and text in the top color. The other three get the top background, normal icons and white
	 * text; for example, index 1 highlights search only.
	 */
	private void showView(int tagStr) {
		switch (tagStr) {
		case 0:
			layout1.setBackgroundColor(getResources()
					.getColor(R.color.tab_press));
			layout2.setBackgroundColor(getResources().getColor(R.color.top));
			layout3.setBackgroundColor(getResources().getColor(R.color.top));
			layout4.setBackgroundColor(getResources().getColor(R.color.top));

			imageView1.setImageResource(R.drawable.shouye_press);
			imageView2.setImageResource(R.drawable.search_normal);
			imageView3.setImageResource(R.drawable.integral_normal);
			imageView4.setImageResource(R.drawable.my_normal);
			mTxt_1.setTextColor(getResources().getColor(R.color.top));
			mTxt_2.setTextColor(getResources().getColor(R.color.white));
			mTxt_3.setTextColor(getResources().getColor(R.color.white));
			mTxt_4.setTextColor(getResources().getColor(R.color.white));

			break;
		case 1:
			layout1.setBackgroundColor(getResources().getColor(R.color.top));
			layout2.setBackgroundColor(getResources().getColor(
					R.color.tab_press));
			layout3.setBackgroundColor(getResources().getColor(R.color.top));
			layout4.setBackgroundColor(getResources().getColor(R.color.top));

			imageView1.setImageResource(R.drawable.shouye_normal);
			imageView2.setImageResource(R.drawable.search_press);
			imageView3.setImageResource(R.drawable.integral_normal);
			imageView4.setImageResource(R.drawable.my_normal);
			mTxt_1.setTextColor(getResources().getColor(R.color.white));
			mTxt_2.setTextColor(getResources().getColor(R.color.top));
			mTxt_3.setTextColor(getResources().getColor(R.color.white));
			mTxt_4.setTextColor(getResources().getColor(R.color.white));

			break;
		case 2:
			layout1.setBackgroundColor(getResources().getColor(R.color.top));
			layout2.setBackgroundColor(getResources().getColor(R.color.top));
			layout3.setBackgroundColor(getResources().getColor(
					R.color.tab_press));
			layout4.setBackgroundColor(getResources().getColor(R.color.top));

			imageView1.setImageResource(R.drawable.shouye_normal);
			imageView2.setImageResource(R.drawable.search_normal);
			imageView3.setImageResource(R.drawable.integral_press);
			imageView4.setImageResource(R.drawable.my_normal);

			mTxt_1.setTextColor(getResources().getColor(R.color.white));
			mTxt_2.setTextColor(getResources().getColor(R.color.white));
			mTxt_3.setTextColor(getResources().getColor(R.color.top));
			mTxt_4.setTextColor(getResources().getColor(R.color.white));

			break;
		case 3:
			layout1.setBackgroundColor(getResources().getColor(R.color.top));
			layout2.setBackgroundColor(getResources().getColor(R.color.top));
			layout3.setBackgroundColor(getResources().getColor(R.color.top));
			layout4.setBackgroundColor(getResources().getColor(
					R.color.tab_press));

			imageView1.setImageResource(R.drawable.shouye_normal);
			imageView2.setImageResource(R.drawable.search_normal);
			imageView3.setImageResource(R.drawable.integral_normal);
			imageView4.setImageResource(R.drawable.my_press);

			mTxt_1.setTextColor(getResources().getColor(R.color.white));
			mTxt_2.setTextColor(getResources().getColor(R.color.white));
			mTxt_3.setTextColor(getResources().getColor(R.color.white));
			mTxt_4.setTextColor(getResources().getColor(R.color.top));

			break;
		default:
			break;
		}
		// This runs for any index, including ones that no case above recolors.
		mTabHost.setCurrentTabByTag(String.valueOf(tagStr));

	}

	/**
	 * 处理退出事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// True means the event is consumed; only the default path hands the event to the
		// framework.
		boolean dbackFlag = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Only the Back key-down opens the confirmation and is consumed through break. A Back
			// key-up falls through into default and goes to super like any other key.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				DialogUtils.AlertDialogUtil(MainActivity.this, "您确定退出吗？",
						new ReshActivity() {
							@Override
							public void reshActivity() {
								// finish runs only when the dialog calls back through
								// reshActivity.
								finish();
							}

						});
				break;
			}
		default:
			dbackFlag = super.dispatchKeyEvent(event);
		}
		return dbackFlag;
	}
}
