package wb.zhongfeng.v8.bean;

/**
 * The phone number given for one person id by renmai/updateDownLog.
 */
public class GetPhoneEntity {
	private String id;
	private String phone;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	@Override
	public String toString() {
		return "GetPhoneEntity [id=" + id + ", phone=" + phone + "]";
	}
}
