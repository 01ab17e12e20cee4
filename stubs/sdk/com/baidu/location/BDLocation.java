/*
 * Stand-in for the Baidu location SDK (not served by any registry): one location result.
 */
package com.baidu.location;

public class BDLocation {
	private String city;
	private String addrStr;

	public BDLocation(String city, String addrStr) {
		this.city = city;
		this.addrStr = addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
