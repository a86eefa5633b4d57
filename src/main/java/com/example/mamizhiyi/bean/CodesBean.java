package com.example.mamizhiyi.bean;

/**
 * Reply for a scanned agent code.
 */
public class CodesBean {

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
     * nanny_id is the agent's id, text because it travels on as the "codes" String extra.
     */
    public static class Data {

        private String nanny_id;

        public void setNanny_id(String nanny_id) {
            this.nanny_id = nanny_id;
        }

        public String getNanny_id() {
            return nanny_id;
        }
    }
}
