/*
 * Holds one withdrawal row as text, exactly as the server sends it. Nothing here parses money,
 * dates or status, so callers convert values themselves.
 */
package wb.zhongfeng.v8.bean;

/**
 * One withdrawal record of pay/queryTixian, filled by fastjson: field names are the JSON keys.
 */
public class AccountDetailEntity {
	/**
	 * Keep the field names as they are, underscores included: a renamed field stays null after
	 * parsing.
	 */
	private String alipay_name;
	private String s_money;
	private String now_datetime;
	private String way;
	private String tran_money;
	private String alipay_card;
	private String order_number;
	/**
	 * Kept as the server's text code; this class gives it no meaning.
	 */
	private String status;
	
	public String getAlipay_name() {
		return alipay_name;
	}
	/**
	 * fastjson fills the private fields through these setters, so each JSON key needs a matching
	 * setter.
	 */
	public void setAlipay_name(String alipay_name) {
		this.alipay_name = alipay_name;
	}
	public String getS_money() {
		return s_money;
	}
	public void setS_money(String s_money) {
		this.s_money = s_money;
	}
	public String getNow_datetime() {
		return now_datetime;
	}
	public void setNow_datetime(String now_datetime) {
		this.now_datetime = now_datetime;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
	public String getTran_money() {
		return tran_money;
	}
	public void setTran_money(String tran_money) {
		this.tran_money = tran_money;
	}
	public String getAlipay_card() {
		return alipay_card;
	}
	public void setAlipay_card(String alipay_card) {
		this.alipay_card = alipay_card;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Lists every field in one line, the Alipay name and card included.
	 */
	@Override
	public String toString() {
		return "AccountDetailEntity [alipay_name=" + alipay_name + ", s_money=" + s_money + ", now_datetime=" + now_datetime + ", way=" + way + ", tran_money=" + tran_money + ", alipay_card=" + alipay_card + ", order_number=" + order_number + ", status=" + status + "]";
	}
}
