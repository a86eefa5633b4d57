/*
 * Holds a status code, a message and a list of Datas purchase records. Each record carries a
 * creation time, a total price as text and a nested User with the buyer's nickname and avatar.
 * Reading a buyer takes getData().get(i).getUser(), and user stays null for any record where
 * setUser never ran.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Purchase records of a course; data is the list itself.
 */
public class PayBean {

    private int code;
    private String msg;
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
     * One purchase; the amount is text.
     */
    public static class Datas {

        private String create_time;
        private String total_price;
        /**
         * Null unless setUser ran, so check it before reading the nickname or avatar.
         */
        private User user;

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

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * The buyer.
     */
    public static class User {

        private String nickname;
        /**
         * Stored as a String with no URL check. Whatever loads the image from it must cope with
         * null or empty text.
         */
        private String avatar;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
