/*
 * Groups three strings, name, zhanghu and payway, set together by the only constructor and each
 * changeable later through its setter. payway is a string here, unlike PayWay's int codes.
 */
package wb.zhongfeng.v8.bean;

public class PayZhanghu {
	private String name;
	private String zhanghu;
	private String payway;
	
	public PayZhanghu(String name, String zhanghu, String payway) {
		super();
		this.name = name;
		this.zhanghu = zhanghu;
		this.payway = payway;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getZhanghu() {
		return zhanghu;
	}
	public void setZhanghu(String zhanghu) {
		this.zhanghu = zhanghu;
	}
	public String getPayway() {
		return payway;
	}
	public void setPayway(String payway) {
		this.payway = payway;
	}

}
