/*
 * Holds a reply made of a reason text, an SMSResult and an int error_code. error_code stays 0 when
 * it is never set, and toString prints all three fields.
 */
package wb.zhongfeng.v8.bean;

public class SMSBean {
	private String reason;
	private SMSResult result;
	private int error_code;
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public SMSResult getResult() {
		return result;
	}
	public void setResult(SMSResult result) {
		this.result = result;
	}
	public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	@Override
	public String toString() {
		return "SMSBean [reason=" + reason + ", result=" + result
				+ ", error_code=" + error_code + "]";
	}
	
	
}
