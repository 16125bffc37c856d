package wb.zhongfeng.v8.bean;

import java.util.List;

/**
 * Answer of user/getSeachType: entity holds the categories matching the typed key.
 */
public class SearchTypeBean {
	private String result;
	private List<TypeEntity> entity;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List<TypeEntity> getEntity() {
		return entity;
	}
	public void setEntity(List<TypeEntity> entity) {
		this.entity = entity;
	}
	@Override
	public String toString() {
		return "SearchTypeBean [result=" + result + ", entity=" + entity + "]";
	}

	/**
	 * One category; fastjson fills it, so it is static with an empty constructor.
	 */
	public static class TypeEntity {
		private String category;

		public String getCategory() {
			return category;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		@Override
		public String toString() {
			return "TypeEntity [category=" + category + "]";
		}
	}
}
