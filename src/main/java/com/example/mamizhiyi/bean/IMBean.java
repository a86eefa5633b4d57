/*
 * Wraps a status code, a message and one Data object that carries a single user ID string. Reading
 * the ID goes through getData(), which is null until setData runs.
 */
package com.example.mamizhiyi.bean;

/**
 * The nanny's IM account.
 */
public class IMBean {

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
     * userID is the account name used to sign in to IM.
     */
    public static class Data {

        /**
         * Kept as a String, so no number parsing happens on the way in or out.
         */
        private String userID;

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUserID() {
            return userID;
        }
    }
}
