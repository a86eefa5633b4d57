/*
 * Wraps a status code, a message and one Data with a single text field. Reaching the text takes
 * getData().getText(), and getData() is null until setData runs.
 */
package com.example.mamizhiyi.bean;

/**
 * Requirements text shown on the cloud-service tab.
 */
public class isKTBean {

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
     * The text.
     */
    public static class Data {

        /**
         * Stored exactly as given, with no trimming, and null if it was never set.
         */
        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
