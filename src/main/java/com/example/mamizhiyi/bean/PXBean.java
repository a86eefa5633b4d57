/*
 * Holds a status code, a message and a list of Data training entries, each a numeric id with a
 * title. The list is returned by reference exactly as set, and is null until setData runs.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Training entries offered in step 2 of the application.
 */
public class PXBean {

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
     * One training entry.
     */
    public static class Data {

        private int id;
        /**
         * Nothing here checks that titles are unique or non-null; the bean returns whatever it was
         * given.
         */
        private String title;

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
    }
}
