package com.pelronia.tianhong.city;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区列表：type为1省份，2城市，3县/区
 */
public class CityListBean {
	private List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
	private List<CityBean> citys = new ArrayList<CityBean>();
	private List<CountryBean> countrys = new ArrayList<CountryBean>();

	public CityListBean(JSONObject jsonObject, int type) {
		JSONArray array = jsonObject.optJSONArray("all");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object == null)
					continue;
				if (type == 1)
					provinces.add(new ProvinceBean(object));
				else if (type == 2)
					citys.add(new CityBean(object));
				else if (type == 3)
					countrys.add(new CountryBean(object));
			}
		}
	}

	public List<ProvinceBean> getProvinces() {
		return provinces;
	}

	public List<CityBean> getCitys() {
		return citys;
	}

	public List<CountryBean> getCountrys() {
		return countrys;
	}
}
