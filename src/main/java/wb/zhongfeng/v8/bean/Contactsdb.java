/*
 * Plain record of one downloaded person. ContactManageAdapter reads its username, job and phone
 * for each row.
 */
package wb.zhongfeng.v8.bean;

/**
 * A downloaded person kept by DbUtils; id is the table's key (the person's id on the server).
 */
public class Contactsdb {
	private String id;
	/**
	 * head and note are stored with the record but are not shown by ContactManageAdapter.
	 */
	private String head;
	private String job;
	private String note;
	private String username;
	private String phone;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	@Override
	public String toString() {
		return "Contactsdb [id=" + id + ", head=" + head + ", job=" + job + ", note=" + note + ", username=" + username + ", phone=" + phone + "]";
	}
}
