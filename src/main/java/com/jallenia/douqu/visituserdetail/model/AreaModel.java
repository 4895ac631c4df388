/*
 * Describes one area for a picker: an id, a name, an optional child list, an optional single city
 * and a level string. The level serves as a JSON key, so createJson nests this area under its own
 * level and the city under the city's level.
 */
package com.jallenia.douqu.visituserdetail.model;

import com.zallarix.util.AppLogger;
import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AreaModel implements IPickerViewData, Serializable {

	private static final long serialVersionUID = 2914278439489132695L;

	@SerializedName("id")
	private int mId;

	@SerializedName("name")
	private String mName = "";

	@SerializedName("list")
	private List<AreaModel> mCityList;

	@SerializedName("city")
	private AreaModel mCity;

	@SerializedName("level")
	private String mLevel;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public List<AreaModel> getCityList() {
		return mCityList;
	}

	public void setCityList(List<AreaModel> cityList) {
		this.mCityList = cityList;
	}

	@Override
	public String getPickerViewText() {
		if (AppLogger.isDebugEnabled()){
			AppLogger.logDebug("test" ,"name = "+mName);
		}
		return mName;
	}

	public AreaModel getCity() {
		return mCity;
	}

	public void setCity(AreaModel city) {
		this.mCity = city;
	}

	/**
	 * Joins the names with no separator, so name "A" with city "B" gives "AB"; without a city only
	 * the name is returned.
	 */
	public String getDisplayAreaText(){
		if (mCity == null){
			return mName;
		}

		return mName + mCity.getName();
	}

	/**
	 * For level "province", id 3, name "A" and a city of level "city", id 7, name "B", this
	 * returns {"province":{"id":3,"name":"A","city":{"id":7,"name":"B"}}}; the child list is not
	 * written.
	 */
	public JsonObject createJson(){
		JsonObject result = new JsonObject();
		result.addProperty("id",getId());
		result.addProperty("name",getName());

		if (mCity != null){
			JsonObject city = new JsonObject();
			city.addProperty("id",mCity.getId());
			city.addProperty("name",mCity.getName());
			result.add(mCity.getLevel(),city);
		}

		JsonObject city = new JsonObject();
		city.add(getLevel(),result);

		return city;
	}

	/**
	 * Returns null when the child list is null or empty, or when the position is at or past its
	 * end; the position must not be negative.
	 */
	public AreaModel getCity(int position) {
		if (mCityList == null || mCityList.isEmpty()){
			return null;
		}

		if (position <mCityList.size()){
			return mCityList.get(position);
		}

		return null;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String level) {
		this.mLevel = level;
	}
}
