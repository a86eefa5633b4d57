/*
 * Holds a status code, a message and a list of Data tags, each a numeric id with a category name.
 * The list is returned by reference exactly as set, and is null until setData runs.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Skill or expertise tags offered in step 2 of the application.
 */
public class ServiceBean {

    private int code;
    private String msg;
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
     * One tag.
     */
    public static class Data {

        private int id;
        /**
         * Display text only. Whatever name is stored, null included, is returned unchanged.
         */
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
