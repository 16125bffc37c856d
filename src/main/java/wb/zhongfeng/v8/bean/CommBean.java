package wb.zhongfeng.v8.bean;

import java.util.List;

/**
 * Common answer whose entity is a list of T; parse it with a fastjson TypeReference so the
 * elements get their type.
 */
public class CommBean<T> {
	private String result;
	private String myPage;
	private String page;
	private String tag;
	private List<T> entity;
	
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
	public List<T> getEntity() {
		return entity;
	}
	public void setEntity(List<T> entity) {
		this.entity = entity;
	}
	@Override
	public String toString() {
		return "CommBean [result=" + result + ", myPage=" + myPage + ", page=" + page + ", tag=" + tag + ", entity=" + entity + "]";
	}
}
