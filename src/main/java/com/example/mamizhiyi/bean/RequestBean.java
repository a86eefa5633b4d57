package com.example.mamizhiyi.bean;

/**
 * Result of RequestUtils.toRequest: 200 answered with success, 500 answered
 * with a refusal, 400 no answer; jsonStr is the reply body.
 */
public class RequestBean {

    private int code;
    private String jsonStr;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
