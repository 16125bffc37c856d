/*
 * Bundles the six values of one charge, all set in a single constructor call.
 */
package wb.zhongfeng.v8.bean;

/**
 * What PaymentTask sends to pay/charge as JSON (fastjson reads the getters): amount in fen,
 * days the VIP days (0 for a balance recharge).
 */
public class PaymentRequest {
	private String payway;
	/**
	 * Whole fen, so 10 yuan is 1000. An int holds at most 2147483647 fen.
	 */
	private int amount;
	private String phone;
	private String type;
	/**
	 * A positive count is the number of VIP days bought, for example 30.
	 */
	private int days;
	/**
	 * Sent under the key client_ip, because fastjson derives the key from the getter getClient_ip.
	 */
	private String client_ip;
	
	public PaymentRequest(String payway, int amount, String phone, String type, int days, String client_ip) {
		super();
		this.payway = payway;
		this.amount = amount;
		this.phone = phone;
		this.type = type;
		this.days = days;
		this.client_ip = client_ip;
	}
	/**
	 * The getter names decide the JSON keys, so renaming one changes what pay/charge receives.
	 */
	public String getPayway() {
		return payway;
	}
	public void setPayway(String payway) {
		this.payway = payway;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public String getClient_ip() {
		return client_ip;
	}
	public void setClient_ip(String client_ip) {
		this.client_ip = client_ip;
	}
}
