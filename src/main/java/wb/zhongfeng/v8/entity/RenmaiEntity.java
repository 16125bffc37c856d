/*
 * One person's nickname, job, note, phone and head, all as text.
 */
package wb.zhongfeng.v8.entity;

/**
 * One person of user/getPushDetail; filled by Gson, field names are the JSON keys.
 */
public class RenmaiEntity {
	/**
	 * Called nickname here, while Contactsdb and SearchRenList call it username, so copying
	 * between them must map the field by hand.
	 */
	private String nickname;
	private String job;
	private String note;
	/**
	 * Unlike SearchRenList, this row carries the phone number.
	 */
	private String phone;
	private String head;
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	@Override
	public String toString() {
		return "RenmaiEntity [nickname=" + nickname + ", job=" + job + ", note=" + note + ", phone=" + phone + ", head=" + head + "]";
	}
}
