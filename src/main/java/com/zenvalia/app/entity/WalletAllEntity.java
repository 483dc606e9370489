package com.zenvalia.app.entity;

/**
 * Reply of /user/getWallet: the user's balances of points (score), U-coins (ucurrency), H-beans
 * (hbean) and live revenue (balance).
 */
public class WalletAllEntity {
	private String code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String score;
		private String ucurrency;
		private String hbean;
		private String balance;

		public String getScore() {
			return score;
		}
		public String getUcurrency() {
			return ucurrency;
		}
		public String getHbean() {
			return hbean;
		}
		public String getBalance() {
			return balance;
		}
	}
}
