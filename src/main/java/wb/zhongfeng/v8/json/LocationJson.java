/*
 * Parses one location document into a 省份 array, a 城市 object keyed by province and a 地区 object
 * keyed by "province-city". Lookups answer by copying the matching JSON array into a String array.
 * Call getShenfeng for provinces, then getCity with one of them, then getRegion with both.
 */
package wb.zhongfeng.v8.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区的JSON
 *
 */
public class LocationJson {
	private JSONArray shenfen;
	private JSONObject city;
	private JSONObject region;
	
	public LocationJson(String json){
		try {
			JSONObject obj = new JSONObject(json);
			shenfen = obj.getJSONArray("省份");
			city = obj.getJSONObject("城市");
			region = obj.getJSONObject("地区");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String[] getShenfeng(){
		String[] shengfeng = null;
		try {
			shengfeng = new String[shenfen.length()];
			for (int i = 0; i < shenfen.length(); i++) {
				shengfeng[i] = shenfen.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shengfeng;
		
	}
	
	public String[] getCity(String shengfen){
		String[] citys = null;
		try {
			// A province with no entry throws JSONException, which is caught, so the method
			// returns null.
			JSONArray cityArray = city.getJSONArray(shengfen);
			citys = new String[cityArray.length()];
			for (int i = 0; i < cityArray.length(); i++) {
				citys[i] = cityArray.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return citys;
		
	}

	public String[] getRegion(String shengfen, String city){
		String[] regionss = null;
		try {
			// The key joins both names with a hyphen: province A and city B look up "A-B".
			JSONArray regionArray = region.getJSONArray(shengfen + "-" + city);
			regionss = new String[regionArray.length()];
			for (int i = 0; i < regionArray.length(); i++) {
				regionss[i] = regionArray.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return regionss;
		
	}
	

}
