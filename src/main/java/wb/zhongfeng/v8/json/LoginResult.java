/*
 * Parses a login response: the four header values become strings, and a non-null entity object
 * becomes a UserEntity through Gson.
 */
package wb.zhongfeng.v8.json;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import wb.zhongfeng.v8.entity.UserEntity;

public class LoginResult {
	private String result;
	private String myPage;
	private String page;
	private String tag;
	private UserEntity entity;
	public LoginResult(String json){
		try {
			JSONObject obj = new JSONObject(json);
			result = ""+obj.get("result");
			myPage = ""+obj.get("myPage");
			page = ""+obj.get("page");
			tag = ""+obj.get("tag");
			// JSON null prints as "null", so this check skips it and leaves entity null. A missing
			// entity key throws instead, and the exception is caught.
			if(obj.get("entity") != null && !"null".equals(""+obj.get("entity"))){
				JSONObject entityJson = obj.getJSONObject("entity");
				Gson gson = new Gson();
				entity = gson.fromJson(entityJson.toString(), UserEntity.class);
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
	public UserEntity getEntity() {
		return entity;
	}
}
