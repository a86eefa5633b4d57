/*
 * Holds one parsed reply with an int code, a msg text and a list of course entries. Each entry
 * carries an int id and four strings: title, price, video and cover. Every field has a same-named
 * setter and getter that store and return the value without checks.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * The nanny's courses; data is the list itself.
 */
public class DRBean {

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
     * One course; price is text, empty for none; video and cover are URLs.
     */
    public static class Datas {

        /**
         * Numeric here, unlike the other four fields, which are all strings.
         */
        private int id;
        private String title;
        private String price;
        private String video;
        private String cover;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVideo() {
            return video;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }
    }
}
