/*
 * Wraps a list of ZhanghuBean. The no-argument constructor leaves list null, and list is public as
 * well as reachable through its getter and setter.
 */
package wb.zhongfeng.v8.entity;

import java.util.List;

import wb.zhongfeng.v8.bean.ZhanghuBean;

public class ZhanghuEntity {
	
	public List<ZhanghuBean> list;

	public ZhanghuEntity() {
		super();
	}

	public ZhanghuEntity(List<ZhanghuBean> list) {
		super();
		this.list = list;
	}

	public List<ZhanghuBean> getList() {
		return list;
	}

	public void setList(List<ZhanghuBean> list) {
		this.list = list;
	}
	
	

}
