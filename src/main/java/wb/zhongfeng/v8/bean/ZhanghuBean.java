package wb.zhongfeng.v8.bean;

/**
 * One Alipay account of pay/tixian; fastjson needs the empty constructor.
 */
public class ZhanghuBean {
	private String id;
	private String name;
	
	public ZhanghuBean() {
		super();
	}
	
	public ZhanghuBean(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
