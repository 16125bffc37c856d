/*
 * Parses a search response with getString for six header values, including map and list, and turns
 * the entity array into SearchRenList objects with Gson. A no-argument constructor and the setters
 * also let the object be built or edited by hand. toString prints every field.
 */
package wb.zhongfeng.v8.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wb.zhongfeng.v8.bean.SearchRenList;

public class SearchRen {
	private String result; //返回码
	private String myPage;//是否登陆
	private String page;//是否存在
	private String tag;//错误Tag
	private String map;
	private String list;
	private List<SearchRenList> entity ;
	/**
	 * Leaves every field null.
	 */
	public SearchRen (){}
	public SearchRen (String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// getString throws on a missing key, so parsing stops there, and the later fields and
			// the entity list stay null.
			this.result = obj.getString("result");
			this.myPage = obj.getString("myPage");
			this.page = obj.getString("page");
			this.tag = obj.getString("tag");
			this.map = obj.getString("map");
			this.list = obj.getString("list");
			JSONArray array = obj.getJSONArray("entity");
			Gson gson = new Gson();
			// The TypeToken keeps List<SearchRenList> at runtime, so Gson builds SearchRenList
			// elements rather than maps.
			Type type = new TypeToken<List<SearchRenList>>(){}.getType();
			// An empty entity array gives an empty list.
			this.entity = gson.fromJson(array.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMyPage() {
		return myPage;
	}
	public void setMyPage(String myPage) {
		this.myPage = myPage;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getMap() {
		return map;
	}
	public void setMap(String map) {
		this.map = map;
	}
	public String getList() {
		return list;
	}
	public List<SearchRenList> getEntity() {
		return entity;
	}
	public void setEntity(List<SearchRenList> entity) {
		this.entity = entity;
	}
	public void setList(String list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "SearchRen [result=" + result + ", myPage=" + myPage + ", page="
				+ page + ", tag=" + tag + ", entity=" + entity + ", map="
				+ map + ", list=" + list + "]";
	}
	
}
