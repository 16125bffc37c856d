/*
 * One Serializable row with four Chinese-named fields: 受邀者昵称, 生成时间 and 发放时间 are strings and 返利 is
 * an int.
 */
package wb.zhongfeng.v8.bean;

import java.io.Serializable;

public class WalletPageList implements Serializable {
	private String 受邀者昵称;
	/**
	 * Being an int, it defaults to 0 and cannot hold fractions.
	 */
	private int 返利;
	private String 生成时间;
	private String 发放时间;
	
	public String get受邀者昵称() {
		return 受邀者昵称;
	}
	public void set受邀者昵称(String 受邀者昵称) {
		this.受邀者昵称 = 受邀者昵称;
	}
	public int get返利() {
		return 返利;
	}
	public void set返利(int 返利) {
		this.返利 = 返利;
	}
	public String get生成时间() {
		return 生成时间;
	}
	public void set生成时间(String 生成时间) {
		this.生成时间 = 生成时间;
	}
	public String get发放时间() {
		return 发放时间;
	}
	public void set发放时间(String 发放时间) {
		this.发放时间 = 发放时间;
	}
	@Override
	public String toString() {
		return "WalletPageList [受邀者昵称=" + 受邀者昵称 + ", 返利=" + 返利
				+ ", 生成时间=" + 生成时间 + ", 发放时间=" + 发放时间 + "]";
	}
	
}
