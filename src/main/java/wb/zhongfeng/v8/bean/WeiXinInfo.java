/*
 * Read-only holder filled once in its constructor. UILogin builds it from the WeChat profile map
 * and logs in with its unionid.
 */
package wb.zhongfeng.v8.bean;

/**
 * 微信授权得到的用户信息.
 */
public class WeiXinInfo {
	private String unionid;
	private String nickname;
	private String head;

	public WeiXinInfo(String unionid, String nickname, String head) {
		this.unionid = unionid;
		this.nickname = nickname;
		this.head = head;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead() {
		return head;
	}
}
