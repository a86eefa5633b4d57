package com.example.mamizhiyi.bean;

/**
 * Reply of the WeChat sign-in.
 */
public class WXLoginBean {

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
     * bind is 1 when this WeChat user is tied to an account (token is then set), 2 when not yet.
     */
    public static class Data {

        private int bind;
        private int user_id;
        private String token;

        public void setBind(int bind) {
            this.bind = bind;
        }

        public int getBind() {
            return bind;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
