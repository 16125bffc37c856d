/*
 * Parses a response with five top-level keys, including entity, and keeps each as its string form.
 * A nested entity object is kept as its JSON text, and there are no setters.
 */
package wb.zhongfeng.v8.json;

import org.json.JSONException;
import org.json.JSONObject;

public class UpHeadResult {
	private String result;
	private String myPage;
	private String page;
	private String tag;
	private String entity;
	public UpHeadResult(String json){
		try {
			JSONObject obj = new JSONObject(json);
			result = ""+obj.get("result");
			myPage = ""+obj.get("myPage");
			page = ""+obj.get("page");
			tag = ""+obj.get("tag");
			entity = ""+obj.get("entity");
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
	public String getEntity() {
		return entity;
	}
}
