package com.pelronia.tianhong.city;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区数据缓存，未缓存时返回null
 */
public class CityManger {
	private static CityManger manger;
	private Map<String, List<ProvinceBean>> provinces = new HashMap<String, List<ProvinceBean>>();
	private Map<String, List<CityBean>> citys = new HashMap<String, List<CityBean>>();
	private Map<String, List<CountryBean>> countrys = new HashMap<String, List<CountryBean>>();

	public static synchronized CityManger getInstance() {
		if (manger == null)
			manger = new CityManger();
		return manger;
	}

	public List<ProvinceBean> getProvinces(String key) {
		return provinces.get(key);
	}

	public void setProvinces(String key, List<ProvinceBean> list) {
		provinces.put(key, list);
	}

	public List<CityBean> getCitys(String provinceId) {
		return citys.get(provinceId);
	}

	public void setCitys(String provinceId, List<CityBean> list) {
		citys.put(provinceId, list);
	}

	public List<CountryBean> getCountrys(String cityId) {
		return countrys.get(cityId);
	}

	public void setCountrys(String cityId, List<CountryBean> list) {
		countrys.put(cityId, list);
	}
}
