/*
 * Parses a contacts response, storing the four header values as strings and copying each object in
 * the entity array into a new ContactsEntity by hand. Only phone and name are read, and name goes
 * into username. entitys keeps array order, and the setters let callers overwrite any field
 * afterwards.
 */
package wb.zhongfeng.v8.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wb.zhongfeng.v8.entity.ContactsEntity;

public class MyContactsResult {
	private String result; //返回码
	private String myPage;//是否登陆
	private String page;//是否存在
	private String tag;//错误Tag
	private ArrayList<ContactsEntity> entitys;
	public MyContactsResult(String json){
		try {
			JSONObject obj = new JSONObject(json);
			result = ""+obj.get("result");
			myPage = ""+obj.get("myPage");
			page = ""+obj.get("page");
			tag = ""+obj.get("tag");
			JSONArray entityJson = obj.getJSONArray("entity");
			// The list is created only after the header values and the entity array are read. A
			// failure before this point leaves entitys null, while a failure inside the loop keeps
			// the contacts already added.
			entitys = new ArrayList<ContactsEntity>();
			for (int i = 0; i < entityJson.length(); i++) {
				ContactsEntity entity = new ContactsEntity();
				JSONObject contactsjson = entityJson.getJSONObject(i);
				entity.setPhone(""+contactsjson.get("phone"));
				// The JSON key name maps to username, and a JSON null value becomes the string
				// "null".
				entity.setUsername(""+contactsjson.get("name"));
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
	public ArrayList<ContactsEntity> getEntitys() {
		return entitys;
	}
	public void setEntitys(ArrayList<ContactsEntity> entitys) {
		this.entitys = entitys;
	}
	@Override
	public String toString() {
		return "MyContactsResult [result=" + result + ", myPage=" + myPage
				+ ", page=" + page + ", tag=" + tag + ", entitys=" + entitys
				+ "]";
	}
}
