/*
 * Pairs a payment method code with an image flag. The four constants give codes 1 to 4, and way
 * holds one of them, though the setter accepts any int.
 */
package wb.zhongfeng.v8.bean;

public class PayWay {
	public static final int wx_way = 1;
	public static final int alipay_way = 2;
	public static final int upacp_way = 3;
	public static final int yue_way = 4;
	private boolean img;
	private int way;
	
	public PayWay(boolean img, int way) {
		super();
		this.img = img;
		this.way = way;
	}
	public boolean isImg() {
		return img;
	}
	public void setImg(boolean img) {
		this.img = img;
	}
	public int getWay() {
		return way;
	}
	public void setWay(int way) {
		this.way = way;
	}
	
}
