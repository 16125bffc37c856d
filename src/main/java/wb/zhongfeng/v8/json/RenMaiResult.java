/*
 * Parses a paged response in three steps: the header strings, then the page object's four counters
 * as strings into a PageEntity, then its list array into RenmaiEntity objects through Gson.
 */
package wb.zhongfeng.v8.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wb.zhongfeng.v8.entity.PageEntity;
import wb.zhongfeng.v8.entity.RenmaiEntity;

public class RenMaiResult {
	private String result;
	private String myPage;
	private String tag;
	private PageEntity page;

	public RenMaiResult(String json){
		try {
			JSONObject obj = new JSONObject(json);
			result = ""+obj.get("result");
			myPage = ""+obj.get("myPage");
			tag = ""+obj.get("tag");
			// Read after them, so a missing "page" still leaves result, myPage and tag set.
			JSONObject pageJson = obj.getJSONObject("page");

			// page is assigned before its counters are read. A failure below therefore leaves a
			// partly filled PageEntity rather than null.
			page = new PageEntity();
			page.setPageNumber(""+pageJson.get("pageNumber"));
			page.setPageSize(""+pageJson.get("pageSize"));
			page.setTotalPage(""+pageJson.get("totalPage"));
			page.setTotalRow(""+pageJson.get("totalRow"));

			JSONArray jsonArray = pageJson.getJSONArray("list");

			// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
			// builds RenmaiEntity objects instead of generic maps.
			Type type = new TypeToken<ArrayList<RenmaiEntity>>(){}.getType();

			Gson gson = new Gson();
			ArrayList<RenmaiEntity> renmais = gson.fromJson(jsonArray.toString(), type);

			page.setEntitys(renmais);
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

	public String getTag() {
		return tag;
	}

	public PageEntity getPage() {
		return page;
	}

}
