/*
 * One wallet row holding time, amount and note as server text. It is Serializable, so lists of
 * rows can be put into a Bundle.
 */
package wb.zhongfeng.v8.bean;

import java.io.Serializable;

/**
 * One income or expense row of accounts/getAccounts.
 */
public class MyAccountList implements Serializable {
	private String time;
	/**
	 * Stays text, with sign and format as the server sends them.
	 */
	private String money;
	private String note;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	@Override
	public String toString() {
		return "MyAccountList [time=" + time + ", money=" + money + ", note=" + note + "]";
	}
}
