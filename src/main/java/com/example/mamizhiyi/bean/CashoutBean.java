/*
 * Holds one parsed reply with an int code, a msg text and a list of withdrawal entries. Each entry
 * keeps three strings: the amount, the creation time and a status label. Every field has a plain
 * setter and getter that store and return the value as given.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Withdrawal history; data is the list itself.
 */
public class CashoutBean {

    private int code;
    private String msg;
    /**
     * Stays null until setData runs.
     */
    private List<Datas> data;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<Datas> data) {
        this.data = data;
    }

    public List<Datas> getData() {
        return data;
    }

    /**
     * One withdrawal; all three are shown as text, "-" when empty.
     */
    public static class Datas {

        /**
         * Kept as text rather than a number, so no rounding or arithmetic happens in this class.
         */
        private String withdrawal_amount;
        private String create_time;
        private String status_text;

        public void setWithdrawal_amount(String withdrawal_amount) {
            this.withdrawal_amount = withdrawal_amount;
        }

        public String getWithdrawal_amount() {
            return withdrawal_amount;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getStatus_text() {
            return status_text;
        }
    }
}
