/*
 * Holds one payment row built in code: a true/false flag named img, plus time, people and money as
 * text.
 */
package wb.zhongfeng.v8.bean;

public class PayTime {
	private boolean img;
	private String time;
	private String people;
	private String money;
	
	/**
	 * Takes all four values at once and has no empty constructor; the setters can change any value
	 * afterwards.
	 */
	public PayTime(boolean img, String time, String people, String money) {
		super();
		this.img = img;
		this.time = time;
		this.people = people;
		this.money = money;
	}
	public boolean isImg() {
		return img;
	}
	public void setImg(boolean img) {
		this.img = img;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
