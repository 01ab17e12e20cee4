/*
 * Stand-in for the Baidu location SDK: it answers with the device's last known fix from Android's
 * LocationManager and that fix's address from Geocoder, on the main thread. Without a fix (or
 * without the permission) the result has no city.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Start here makes one request from the last known fix; the Baidu SDK instead runs its own
	 * location service, which can keep reporting at the scan interval set in its
	 * LocationClientOption.
	 */
	public void start() {
		started = true;
		requestLocation();
	}

	public void requestLocation() {
		if (!started)
			return;
		new Thread(new Runnable() {

			@Override
			public void run() {
				final BDLocation location = locate();
				handler.post(new Runnable() {

					@Override
					public void run() {
						for (BDLocationListener listener : listeners)
							listener.onReceiveLocation(location);
					}
				});
			}
		}).start();
	}

	private BDLocation locate() {
		Location fix = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime()))
					fix = last;
			}
		} catch (SecurityException e) {
			return new BDLocation(null, null);
		}
		if (fix == null || !Geocoder.isPresent())
			return new BDLocation(null, null);
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty())
				return new BDLocation(null, null);
			Address address = addresses.get(0);
			StringBuilder addrStr = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
				addrStr.append(address.getAddressLine(i));
			return new BDLocation(address.getLocality(), addrStr.toString());
		} catch (IOException e) {
			return new BDLocation(null, null);
		}
	}
}
