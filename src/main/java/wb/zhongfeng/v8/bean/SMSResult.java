package wb.zhongfeng.v8.bean;

/**
 * The result part of the SMS gateway's answer; null when sending failed.
 */
public class SMSResult {
	private String sid;
	private String count;
	private String fee;
	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	@Override
	public String toString() {
		return "SMSResult [sid=" + sid + ", count=" + count + ", fee=" + fee + "]";
	}
}
