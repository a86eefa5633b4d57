/*
 * Holds a status code, a message and a list of nation entries. Each Data pairs a numeric id with
 * the name text, and the list comes back exactly as it was stored.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Nations offered in the application form.
 */
public class NationBean {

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
     * One nation; mzname is the name that is sent back.
     */
    public static class Data {

        /**
         * Defaults to 0 until setId runs, so an entry built without an id reads as 0.
         */
        private int id;
        private String mzname;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setMzname(String mzname) {
            this.mzname = mzname;
        }

        public String getMzname() {
            return mzname;
        }
    }
}
