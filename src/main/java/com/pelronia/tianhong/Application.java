package com.pelronia.tianhong;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application：初始化图片加载器，持有定位客户端
 */
public class Application extends android.app.Application {
	private static Application instance;
	private LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationClient = new LocationClient(this);
		// displayImage和清除缓存都要求先初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Application getInstance() {
		return instance;
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}
}
