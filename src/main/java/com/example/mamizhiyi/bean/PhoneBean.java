/*
 * Wraps a status code, a message and one Data holding a mobile number. Reaching the number takes
 * two null checks: one for the Data itself and one for the mobile inside it.
 */
package com.example.mamizhiyi.bean;

/**
 * Head-office phone number; data may be null.
 */
public class PhoneBean {

    private int code;
    private String msg;
    private Data data;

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

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * The phone number, possibly null.
     */
    public static class Data {

        /**
         * Kept as text, so leading zeros or a plus sign survive unchanged.
         */
        private String mobile;

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
