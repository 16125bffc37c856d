/*
 * Holds one Serializable response as plain fields: result, myPage and tag as strings, an
 * IsReEntity, and map and list, with toString printing all of them.
 */
package wb.zhongfeng.v8.bean;

import java.io.Serializable;

public class IsReBean implements Serializable {
	private String result; //返回码
	private String myPage;//是/否登陆
	private String tag;//错误Tag
	/**
	 * Serializing a bean with entity set also needs IsReEntity to be Serializable, or Java throws
	 * NotSerializableException.
	 */
	private IsReEntity entity;

	/**
	 * map and list are plain strings here, not structured objects.
	 */
	private String map;
	private String list;
	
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
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public IsReEntity getEntity() {
		return entity;
	}
	public void setEntity(IsReEntity entity) {
		this.entity = entity;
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
	public void setList(String list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "IsReBean [result=" + result + ", myPage=" + myPage + ", tag="
				+ tag + ", entity=" + entity + ", map=" + map + ", list="
				+ list + "]";
	}
}
