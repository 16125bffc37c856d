/*
 * Parses a response string with org.json, storing result, myPage, page and tag as strings and
 * turning the entity array's objects into a PeopleEntity with Gson.
 */
package wb.zhongfeng.v8.json;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wb.zhongfeng.v8.entity.PeopleEntity;

public class GetPeopleResult {
	private String result;
	private String myPage;
	private String page;
	private String tag;
	private PeopleEntity entity;
	public GetPeopleResult(String json){
		try {
			JSONObject obj = new JSONObject(json);
			// Concatenating with "" turns any value into text, so JSON null becomes the string
			// "null". A missing key throws instead, and every field after it stays null.
			result = ""+obj.get("result");
			myPage = ""+obj.get("myPage");
			page = ""+obj.get("page");
			tag = ""+obj.get("tag");
			JSONArray entityJson = obj.getJSONArray("entity");
			// Each pass overwrites entity, so it ends as the last array element, or stays null for
			// an empty array.
			for (int i = 0; i < entityJson.length(); i++) {
				JSONObject peopleJson = entityJson.getJSONObject(i);
				Gson gson = new Gson();
				entity = gson.fromJson(peopleJson.toString(), PeopleEntity.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getResult() {
		return result;
	}
	public String getMyPage() {
		return myPage;
	}
	public String getPage() {
		return page;
	}
	public String getTag() {
		return tag;
	}
	public PeopleEntity getEntity() {
		return entity;
	}
}
