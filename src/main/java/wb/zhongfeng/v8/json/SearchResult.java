/*
 * Parses a response whose entity array holds objects. It keeps the four header values as strings,
 * and keeps only each object's category value, in order, in content.
 */
package wb.zhongfeng.v8.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult {
	private String result; //返回码
	private String myPage;//是否登陆
	private String page;//是否存在
	private String tag;//错误Tag
	private String[] content;
	public SearchResult(String json){
		try {
			JSONObject obj = new JSONObject(json);
			result = ""+obj.get("result");
			myPage = ""+obj.get("myPage");
			page = ""+obj.get("page");
			tag = ""+obj.get("tag");
			JSONArray jsonarray = obj.getJSONArray("entity");
			// content is sized before the loop, so a failure partway leaves the remaining slots
			// null. An empty array gives a zero-length content.
			content = new String[jsonarray.length()];
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject contentJson = jsonarray.getJSONObject(i);
				content[i] = ""+contentJson.get("category");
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
	public String[] getContent() {
		return content;
	}
	public void setContent(String[] content) {
		this.content = content;
	}
}
