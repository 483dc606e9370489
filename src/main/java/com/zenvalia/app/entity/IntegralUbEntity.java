package com.zenvalia.app.entity;

/**
 * One line of the U-coin ledger (/user/getMemberAccountList, data.data). addAmount and lessAmount
 * are "0.00" when unused.
 */
public class IntegralUbEntity {
	private String addAmount;
	private String lessAmount;
	private String describ;
	private String payTime;

	public String getAddAmount() {
		return addAmount;
	}
	public String getLessAmount() {
		return lessAmount;
	}
	public String getDescrib() {
		return describ;
	}
	public String getPayTime() {
		return payTime;
	}
}
