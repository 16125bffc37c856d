/*
 * Holds one person's phone number and user name as text; both stay null until their setters are
 * called.
 */
package wb.zhongfeng.v8.entity;

public class ContactsEntity {
	private String phone;
	private String username;
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	@Override
	public String toString() {
		return "ContactsEntity [phone=" + phone + ", username=" + username + "]";
	}
}
