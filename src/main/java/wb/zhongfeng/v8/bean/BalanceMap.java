/*
 * Carries the three balance totals as text. It is Serializable, so it can be put into an Intent or
 * Bundle.
 */
package wb.zhongfeng.v8.bean;

import java.io.Serializable;

/**
 * The totals of accounts/getBalance.
 */
public class BalanceMap implements Serializable {
	/**
	 * All three are strings, so sums or comparisons need parsing first, for example "12.50" to a
	 * number.
	 */
	private String expenses;
	private String income;
	private String balance;
	
	public String getExpenses() {
		return expenses;
	}
	public void setExpenses(String expenses) {
		this.expenses = expenses;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	@Override
	public String toString() {
		return "BalanceMap [expenses=" + expenses + ", income=" + income + ", balance=" + balance + "]";
	}
}
