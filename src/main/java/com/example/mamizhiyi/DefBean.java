package com.example.mamizhiyi;

/**
 * Plain reply: status in code and msg, and data as text (for an upload, the stored file's URL).
 */
public class DefBean {

    private int code;
    private String msg;
    private String data;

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

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
