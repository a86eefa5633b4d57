/*
 * Holds a status code, a message and a list of Datas evaluations. Each evaluation has a creation
 * time, content text, an integer star rating and a nested User naming the writer. The list and
 * each nested User are returned exactly as stored, with null wherever a setter never ran.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Evaluations; data is the list itself.
 */
public class VideoDetailBean {

    private int code;
    private String msg;
    private List<Datas> data;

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

    public void setData(List<Datas> data) {
        this.data = data;
    }

    public List<Datas> getData() {
        return data;
    }

    /**
     * One evaluation; evaluate_star runs from 1 to 5.
     */
    public static class Datas {

        private String create_time;
        private String evaluate_content;
        /**
         * The setter does no range check, and the int default is 0, so an unset rating reads as 0.
         * A display that draws one icon per star would draw none for 0.
         */
        private int evaluate_star;
        /**
         * Null unless setUser ran, so check it before calling getNickname.
         */
        private User user;

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setEvaluate_content(String evaluate_content) {
            this.evaluate_content = evaluate_content;
        }

        public String getEvaluate_content() {
            return evaluate_content;
        }

        public void setEvaluate_star(int evaluate_star) {
            this.evaluate_star = evaluate_star;
        }

        public int getEvaluate_star() {
            return evaluate_star;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Who wrote it.
     */
    public static class User {

        private String nickname;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
