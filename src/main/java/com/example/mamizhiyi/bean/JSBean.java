/*
 * Holds a status code, a message and a list of Datas records. Each record pairs a creation time
 * with a total price, both kept as text with no parsing or formatting here.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Settlement records; data is the list itself.
 */
public class JSBean {

    private int code;
    private String msg;
    /**
     * The element type is Datas, not Data. The list is stored and returned by reference, and is
     * null until setData runs.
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
     * One settlement; the amount is text.
     */
    public static class Datas {

        private String create_time;
        /**
         * Any sum or comparison needs the caller to parse this text first and to handle text that
         * does not parse.
         */
        private String total_price;

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
