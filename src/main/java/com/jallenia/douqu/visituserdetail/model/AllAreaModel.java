/*
 * Holds the area list that Gson parses, with the "version" and "list" JSON fields filling the
 * version and the province list. City lists are filled only through the setter and addCityList.
 * Both setters clear the held list and copy into it, so a list taken from a getter keeps showing
 * the current contents.
 */
package com.jallenia.douqu.visituserdetail.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllAreaModel implements Serializable {

	private static final long serialVersionUID = -2333880398418172745L;

	@SerializedName("version")
	private int mVersion;

	@SerializedName("list")
	private List<AreaModel> mProvinceList = new ArrayList<>(33);
	
	private List<List<AreaModel>> mCityList = new ArrayList<>();

	public List<AreaModel> getProvinceList() {
		return mProvinceList;
	}

	public void setProvinceList(List<AreaModel> provinceList) {
		this.mProvinceList.clear();
		this.mProvinceList.addAll(provinceList);
	}

	public List<List<AreaModel>> getCityList() {
		return mCityList;
	}

	public void setCityList(List<List<AreaModel>> cityList) {
		this.mCityList.clear();
		this.mCityList.addAll(cityList);
	}

	public void addCityList(List<AreaModel> cityList) {
		this.mCityList.add(cityList);
	}

	public void addProvince(AreaModel areaModel) {
		this.mProvinceList.add(areaModel);
	}
}
