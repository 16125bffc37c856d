/*
 * One page of people with its paging counts kept as text. entitys holds the RenmaiEntity rows of
 * that page.
 */
package wb.zhongfeng.v8.entity;

import java.util.ArrayList;

/**
 * The page of user/getPushDetail; RenMaiResult copies the counts as text.
 */
public class PageEntity {
	private String pageNumber;
	private String pageSize;
	/**
	 * The counts are strings, so arithmetic or comparison needs parsing first, for example "3" to
	 * 3.
	 */
	private String totalPage;
	private String totalRow;
	/**
	 * Declared as ArrayList, so parsers fill it with that concrete type. It stays null when the
	 * answer has no such key.
	 */
	private ArrayList<RenmaiEntity> entitys;
	
	public String getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	public String getTotalRow() {
		return totalRow;
	}
	public void setTotalRow(String totalRow) {
		this.totalRow = totalRow;
	}
	public ArrayList<RenmaiEntity> getEntitys() {
		return entitys;
	}
	public void setEntitys(ArrayList<RenmaiEntity> entitys) {
		this.entitys = entitys;
	}
	@Override
	public String toString() {
		return "PageEntity [pageNumber=" + pageNumber + ", pageSize=" + pageSize + ", totalPage=" + totalPage + ", totalRow=" + totalRow + ", entitys=" + entitys + "]";
	}
}
