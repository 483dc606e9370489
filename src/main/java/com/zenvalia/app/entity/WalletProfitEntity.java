/*
 * Response wrapper holding an int code, a message and a WalletProfitBean with total revenue,
 * balance and weekly revenue, all kept as strings. The code here is an int, whereas UseringInfo
 * and WeatherEntity keep theirs as String. WalletProfitBean is a static nested class, so it can be
 * created without a WalletProfitEntity instance.
 */
package com.zenvalia.app.entity;

public class WalletProfitEntity {
    private int code;
    private String msg;
    private WalletProfitBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public WalletProfitBean getData() {
        return data;
    }

    public void setData(WalletProfitBean data) {
        this.data = data;
    }

    public static class WalletProfitBean {
        private String sumRevenue;
        private String balance;
        private String weekRevenue;

        public String getSumRevenue() {
            return sumRevenue;
        }

        public void setSumRevenue(String sumRevenue) {
            this.sumRevenue = sumRevenue;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getWeekRevenue() {
            return weekRevenue;
        }

        public void setWeekRevenue(String weekRevenue) {
            this.weekRevenue = weekRevenue;
        }
    }
}
