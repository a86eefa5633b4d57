package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Push messages, one page: getData() is the page and its getData() the list.
 */
public class XXBean {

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
     * One message. status 0 means read. type tells which order tab it concerns
     * (1 interview invitation, 2 and 3 service order), as MainActivity.type does.
     */
    public static class Datas {

        private int id;
        private String title;
        private String create_time;
        private int status;
        private int type;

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

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
