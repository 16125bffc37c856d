package wb.zhongfeng.v8.bean;

import java.io.Serializable;

/**
 * Serializing this bean needs MyWalletPage and BalanceMap to be Serializable whenever page or map
 * is set. T is the type of the page's rows (MyAccountList or WalletPageList).
 */
public class MyWalletBean<T> implements Serializable {

	private String result;
	private String myPage;
	private MyWalletPage<T> page;
	private String tag;
	/**
	 * Here entity is plain text, while map is a typed object.
	 */
	private String entity;
	private String list;
	private BalanceMap map;
	public String getResult() {
		return result;
	}
	public BalanceMap getMap() {
		return map;
	}
	public void setMap(BalanceMap map) {
		this.map = map;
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
	public MyWalletPage<T> getPage() {
		return page;
	}
	public void setPage(MyWalletPage<T> page) {
		this.page = page;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getEntity() {
		return entity;
	}
	public void setEntity(String entity) {
		this.entity = entity;
	}
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "MyWalletBean [result=" + result + ", myPage=" + myPage
				+ ", page=" + page + ", tag=" + tag + ", entity=" + entity
				+ ", list=" + list + "]";
	}
	
	
	
}
