/*
 * Holds a reply with a status code, a message and a list of education levels. Each nested Data
 * pairs a numeric id with a display name, and the outer getters return the stored list as it was
 * set.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Education levels offered in the application form.
 */
public class EduBean {

    private int code;
    private String msg;
    /**
     * Null until setData is called. The list reference is kept, not copied, so the caller and this
     * bean share one list.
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
     * One education level.
     */
    public static class Data {

        private int id;
        private String education_name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setEducation_name(String education_name) {
            this.education_name = education_name;
        }

        public String getEducation_name() {
            return education_name;
        }
    }
}
