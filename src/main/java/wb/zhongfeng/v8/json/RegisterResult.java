/*
 * Parses a response holding only result, myPage, page and tag, each kept as a string. With no
 * setters, values come only from the constructor.
 */
package wb.zhongfeng.v8.json;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResult {
	private String result;
	private String myPage;
	private String page;
	private String tag;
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
	/**
	 * When a key is missing, the catch leaves that field and every later one null.
	 */
	public RegisterResult(String json){
		try {
			JSONObject obj = new JSONObject(json);
			result = ""+obj.get("result");
			myPage = ""+obj.get("myPage");
			page = ""+obj.get("page");
			tag = ""+obj.get("tag");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
