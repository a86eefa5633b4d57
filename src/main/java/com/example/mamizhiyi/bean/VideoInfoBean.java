/*
 * Wraps a status code, a message and one Data with a course's title, description, price, video and
 * cover links, plus a nested Cate category. Reading the category name takes
 * getData().getCate().getCate_name(), and each step can be null if its setter never ran.
 */
package com.example.mamizhiyi.bean;

/**
 * One course's details.
 */
public class VideoInfoBean {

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
     * Price is text (shown in an EditText as it is); video and cover are URLs.
     */
    public static class Data {

        /**
         * Plain text; no trimming or length limit is applied here.
         */
        private String title;
        private String describe;
        /**
         * Stored as text. Parse it before any sum or comparison, and expect the parse to fail on
         * empty or non-numeric text.
         */
        private String price;
        /**
         * Nothing here checks that this text is a valid URL.
         */
        private String video;
        private String cover;
        /**
         * Null unless setCate ran, so check it before reading its id or name.
         */
        private Cate cate;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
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

        public void setCate(Cate cate) {
            this.cate = cate;
        }

        public Cate getCate() {
            return cate;
        }
    }

    /**
     * The course's category.
     */
    public static class Cate {

        /**
         * An int that defaults to 0, so a category with no id set reads as 0.
         */
        private int id;
        private String cate_name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getCate_name() {
            return cate_name;
        }
    }
}
