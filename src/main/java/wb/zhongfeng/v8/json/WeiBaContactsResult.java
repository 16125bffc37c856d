/*
 * Parses a contacts response with the same header handling as MyContactsResult. Each entity
 * element is mapped into a ContactsEntity with Gson, which copies every key whose name matches a
 * ContactsEntity field instead of reading phone and name by hand.
 */
package wb.zhongfeng.v8.json;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wb.zhongfeng.v8.entity.ContactsEntity;

public class WeiBaContactsResult {
	private String result;
	private String myPage;
	private String page;
	private String tag;
	private ArrayList<ContactsEntity> entitys;
	public WeiBaContactsResult(String json){
		try {
			JSONObject obj = new JSONObject(json);
			result = ""+obj.get("result");
			myPage = ""+obj.get("myPage");
			page = ""+obj.get("page");
			tag = ""+obj.get("tag");
			JSONArray entityJson = obj.getJSONArray("entity");
			// The list is created after the header values and the entity array are read. A failure
			// before that leaves it null, and a failure mid-loop keeps the earlier entries in
			// order.
			entitys = new ArrayList<ContactsEntity>();
			for (int i = 0; i < entityJson.length(); i++) {
				JSONObject contactsjson = entityJson.getJSONObject(i);
				Gson gson = new Gson();
				ContactsEntity entity = gson.fromJson(contactsjson.toString(), ContactsEntity.class);
				entitys.add(entity);
			}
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
	/**
	 * Returns the list object itself, so changes a caller makes to it show up here.
	 */
	public ArrayList<ContactsEntity> getEntitys() {
		return entitys;
	}
	public void setEntitys(ArrayList<ContactsEntity> entitys) {
		this.entitys = entitys;
	}

}
