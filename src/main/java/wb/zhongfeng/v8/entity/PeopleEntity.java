/*
 * Plain holder for invited, level, req_invited, downcount_all and downcount_today. GetPeopleResult
 * fills these through Gson from the entity object's keys of the same names.
 */
package wb.zhongfeng.v8.entity;

public class PeopleEntity {
	private String invited;
	private int level;
	private String req_invited;
	/**
	 * Both downcount fields are strings, not numbers. level is the only int.
	 */
	private String downcount_all;
	private String downcount_today;
	
	public String getDowncount_today() {
		return downcount_today;
	}
	public void setDowncount_today(String downcount_today) {
		this.downcount_today = downcount_today;
	}
	public String getDowncount_all() {
		return downcount_all;
	}
	public void setDowncount_all(String downcount_all) {
		this.downcount_all = downcount_all;
	}
	public String getReq_invited() {
		return req_invited;
	}
	public void setReq_invited(String req_invited) {
		this.req_invited = req_invited;
	}
	public String getInvited() {
		return invited;
	}
	public void setInvited(String invited) {
		this.invited = invited;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
}
