/*
 * Models a paged reply of cloud orders, nested three levels deep. The envelope's data is a Data
 * page block, its data is the list of Datas orders, and each order has an order number, times, a
 * price, a status and a nested User for the employer. The naming is the reverse of OrderBean,
 * where Datas is the page and Data the item. All times, prices and the status are text.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Cloud orders, one page: getData() is the page and its getData() the list.
 */
public class QYOrderBean {

    private int code;
    private String msg;
    /**
     * Null until setData runs. Reaching one order takes getData().getData().get(i).
     */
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
     * Page block; only the list is read.
     */
    public static class Data {

        private List<Datas> data;

        public void setData(List<Datas> data) {
            this.data = data;
        }

        public List<Datas> getData() {
            return data;
        }
    }

    /**
     * One cloud order. service_status is text from "1" to "5" and never null.
     */
    public static class Datas {

        private int id;
        /**
         * Kept as text, so its digits are not limited by the range of int or long.
         */
        private String nanny_order_sn;
        /**
         * Null unless setUser ran, so check it before reading the nickname or mobile.
         */
        private User user;
        private String start_time;
        private String end_time;
        /**
         * Text, so any arithmetic or comparison needs parsing first.
         */
        private String total_price;
        /**
         * Compare it as text, for example "3".equals(getService_status()). Comparing with == tests
         * reference identity and can fail even for equal text.
         */
        private String service_status;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setNanny_order_sn(String nanny_order_sn) {
            this.nanny_order_sn = nanny_order_sn;
        }

        public String getNanny_order_sn() {
            return nanny_order_sn;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setService_status(String service_status) {
            this.service_status = service_status;
        }

        public String getService_status() {
            return service_status;
        }
    }

    /**
     * The employer.
     */
    public static class User {

        private String nickname;
        private String mobile;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
