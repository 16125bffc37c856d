/*
 * Plain record of one phone-book entry as the server lists it, with profile text and the V脉 flag.
 */
package wb.zhongfeng.v8.bean;

/**
 * One address-book entry of contact/getMyContact; isVM is "1" when the phone belongs to a V脉 user.
 */
public class MyContactEntity {
	private String nickname;
	private String phone;
	private String job;
	private String note;
	private String head;
	/**
	 * Test it with "1".equals(getIsVM()), which also copes with a null value.
	 */
	private String isVM;
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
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
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getIsVM() {
		return isVM;
	}
	public void setIsVM(String isVM) {
		this.isVM = isVM;
	}
	@Override
	public String toString() {
		return "MyContactEntity [nickname=" + nickname + ", phone=" + phone + ", job=" + job + ", note=" + note + ", head=" + head + ", isVM=" + isVM + "]";
	}
}
