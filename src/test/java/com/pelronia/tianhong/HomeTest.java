/*
 * Tests the home screen and the full recommended brand and product lists against the fresh backend
 * that AppTest starts for each test. They check grid counts and the extras of the screens a tap
 * opens, the banner that turns by itself with its dots, the no-network path, the welcome panels on
 * first start, and the storing of a geocoded address. Loads happen asynchronously, so each test
 * waits with waitFor before it asserts.
 */
package com.pelronia.tianhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronia.tianhong.activity.ShouYeActivity;
import com.pelronia.tianhong.activity.search.ProductBrandSearchActivity;
import com.pelronia.tianhong.activity.search.ProductDetailActivity;
import com.pelronia.tianhong.activity.shouye.AllTJBrandListActivity;
import com.pelronia.tianhong.activity.shouye.AllTJProductListActivity;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class HomeTest extends AppTest {

	/**
	 * The grid gets its adapter only after its data loads, so this waits for the adapter before
	 * returning the grid to be counted or clicked.
	 */
	private static GridView loaded(ShouYeActivity home, int grid) {
		GridView view = home.findViewById(grid);
		waitFor(() -> view.getAdapter() != null);
		return view;
	}

	@Test
	public void homeShowsBannerBrandsAndProductsAndOpensThem() {
		ShouYeActivity home = open(ShouYeActivity.class);
		GridView brands = loaded(home, R.id.grid_pinpai);
		GridView products = loaded(home, R.id.grid_chanpin);
		// These counts come from the backend's data: three recommended brands and five products.
		assertEquals(3, brands.getCount());
		assertEquals(5, products.getCount());

		// The image inside the second brand cell is the tap target; it must open the brand search
		// with that brand's id, "2".
		click(brands.getChildAt(1).findViewById(R.id.imageView1));
		Intent brand = next(home);
		assertEquals(ProductBrandSearchActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("2", brand.getStringExtra("id"));
		// The first product cell's image opens a screen carrying productid "1".
		click(products.getChildAt(0).findViewById(R.id.imageView1));
		assertEquals("1", next(home).getStringExtra("productid"));

		// the banner turns by itself and its dots follow
		ViewPager banner = home.findViewById(R.id.view_page);
		LinearLayout dots = home.findViewById(R.id.lay_view_select);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Reaching page 1 with no swipe shows the banner advanced on its own timer; the dot at
		// that index must then use the selected drawable, and dot 0 the unselected one.
		waitFor(() -> banner.getCurrentItem() == 1);
		assertEquals(R.drawable.view_select_true,
				shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.view_select_false,
				shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withoutNetworkNothingLoads() {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen must toast the unavailable message and never set the
		// brand grid's adapter.
		shadowOf(manager).setActiveNetworkInfo(null);
		ShouYeActivity home = open(ShouYeActivity.class);
		toast("当前网络不可用！");
		assertNull(((GridView) home.findViewById(R.id.grid_pinpai)).getAdapter());
	}

	@Test
	public void allRecommendedBrandsAndProductsOpenTheirScreens() {
		AllTJBrandListActivity brands = open(AllTJBrandListActivity.class);
		GridView brandGrid = brands.findViewById(R.id.grid_pinpai);
		waitFor(() -> brandGrid.getAdapter() != null);
		assertEquals(3, brandGrid.getCount());
		assertEquals("品牌推荐", ((TextView) brands.findViewById(R.id.txt_title_name)).getText().toString());
		// performItemClick goes through the grid's item listener rather than a view inside the
		// cell; position 2 must map to brand id "3".
		brandGrid.performItemClick(brandGrid.getChildAt(2), 2, 2);
		Intent brand = next(brands);
		assertEquals(ProductBrandSearchActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("3", brand.getStringExtra("id"));

		AllTJProductListActivity products = open(AllTJProductListActivity.class);
		// The product list reuses the grid_pinpai id in its own layout.
		GridView productGrid = products.findViewById(R.id.grid_pinpai);
		waitFor(() -> productGrid.getAdapter() != null);
		assertEquals(5, productGrid.getCount());
		assertEquals("SKF圆锥滚子轴承",
				((TextView) productGrid.getChildAt(2).findViewById(R.id.txt_name)).getText().toString());
		productGrid.performItemClick(productGrid.getChildAt(2), 2, 2);
		Intent product = next(products);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("3", product.getStringExtra("productid"));
	}

	@Test
	public void welcomePanelsStepThroughOnFirstStart() {
		ShouYeActivity home = open(ShouYeActivity.class);
		// On first start the five panels show in turn; each tap must hide that panel. A second
		// home screen then opens with panel 1 already gone, which shows the dismissal was stored
		// and not just held in the first screen.
		int[] panels = { R.id.lay_rela_1, R.id.lay_rela_2, R.id.lay_rela_3, R.id.lay_rela_4, R.id.lay_rela_5 };
		for (int i = 0; i < panels.length; i++) {
			assertEquals(View.VISIBLE, home.findViewById(panels[i]).getVisibility());
			click(home, panels[i]);
			assertEquals(View.GONE, home.findViewById(panels[i]).getVisibility());
		}
		ShouYeActivity again = open(ShouYeActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.lay_rela_1).getVisibility());
	}

	/** A geocoder that places every fix in Shanghai. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Reporting a geocoder as present lets code that checks isPresent go on to call
		 * getFromLocation.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Ignores the coordinates and maxResults and always returns one address, with a locality
		 * and a first address line.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("上海市");
			address.setAddressLine(0, "上海市浦东新区张江路88号");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void locationWithACityIsStoredForRegistration() {
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix stamped with the current time; the enabled provider and last known location
		// let the screen read it without waiting for updates.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.6);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		open(ShouYeActivity.class);
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
		// The geocoder's first address line must end up under "location" in userInfoFile; waitFor
		// covers the lookup finishing later.
		waitFor(() -> "上海市浦东新区张江路88号".equals(prefs.getString("userInfoFile", "location", "")));
	}
}
