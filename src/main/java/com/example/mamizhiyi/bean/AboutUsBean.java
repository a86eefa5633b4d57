/*
 * Holds one parsed reply with an int code, a msg text and a list of entries, each with an int id
 * and an about_name label. The accessors keep the underscore, as in getAbout_name, and no value is
 * checked or converted.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * About-us entries; data is the list itself.
 */
public class AboutUsBean {

    private int code;
    private String msg;
    /**
     * Stays null until setData runs.
     */
    private List<Data> data;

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

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One entry: its id and the name shown in the list.
     */
    public static class Data {

        private int id;
        private String about_name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setAbout_name(String about_name) {
            this.about_name = about_name;
        }

        public String getAbout_name() {
            return about_name;
        }
    }
}
