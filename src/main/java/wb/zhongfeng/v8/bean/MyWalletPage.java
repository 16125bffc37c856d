package wb.zhongfeng.v8.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The page of a wallet answer: MyAccountList rows (accounts/getAccounts) or WalletPageList rows
 * (user/getRebateRecord).
 */
public class MyWalletPage<T> implements Serializable {
	private int totalPage;
	private List<T> list;
	
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public List<T> getList() {
		return list;
	}
	public void setList(List<T> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "MyWalletPage [totalPage=" + totalPage + ", list=" + list + "]";
	}
}
