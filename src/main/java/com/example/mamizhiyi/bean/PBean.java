/*
 * Holds a status code, a message and a list of Data region entries, each a numeric id with a name.
 * The list is handed back as stored, and getData() returns null until setData runs.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Region list reply: the provinces, each with its id and name.
 */
public class PBean {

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
     * One region entry.
     */
    public static class Data {

        /**
         * An int that defaults to 0, so an entry with no id set reads as 0.
         */
        private int id;
        private String name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
