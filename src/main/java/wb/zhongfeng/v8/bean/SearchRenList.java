/*
 * One search-result row with an id and profile text but no phone. Gson sets the private fields
 * directly by name.
 */
package wb.zhongfeng.v8.bean;

/**
 * One person found by renmai/searchUserInfo (no phone); filled by Gson, field names are the JSON keys.
 */
public class SearchRenList {
	/**
	 * Because Gson matches by field name, renaming any field leaves it null after parsing.
	 */
	private String id;
	private String username;
	private String job;
	private String note;
	private String head;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	@Override
	public String toString() {
		return "SearchRenList [id=" + id + ", username=" + username + ", job=" + job + ", note=" + note + ", head=" + head + "]";
	}
}
