/*
 * Holds the logged-in user's profile and session id as plain fields with getters and setters. Gson
 * fills it from the login JSON by matching field names, including the upper-case JSESSIONID.
 * HttpUrl reads the phone and session id from the shared MyAppLication.myinfo instance, and
 * PaymentTask reads the session id from it.
 */
package wb.zhongfeng.v8.entity;

/**
 * The logged-in user. LoginResult fills it with Gson, so the field names must stay equal to the
 * JSON keys.
 */
public class UserEntity {
	private String username;
	private String phone;
	private String nickname;
	private String job;
	private String note;
	private String head;
	private int level;
	/**
	 * Gson writes the JSESSIONID key into this field directly, not through the setter. HttpUtils
	 * then sends the value as the cookie JSESSIONID=<value>.
	 */
	private String JSESSIONID;
	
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
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getJSESSIONID() {
		return JSESSIONID;
	}
	public void setJSESSIONID(String JSESSIONID) {
		this.JSESSIONID = JSESSIONID;
	}
	@Override
	public String toString() {
		// The returned text includes the session id, so logging it prints that value.
		return "UserEntity [username=" + username + ", phone=" + phone + ", nickname=" + nickname + ", job=" + job + ", note=" + note + ", head=" + head + ", level=" + level + ", JSESSIONID=" + JSESSIONID + "]";
	}
}
