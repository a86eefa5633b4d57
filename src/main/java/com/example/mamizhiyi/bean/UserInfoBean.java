/*
 * Holds one user-info reply: an int code, a msg string and a nested Data record, each reached
 * through plain getters and setters that store and return the value with no checks. Data carries
 * the nanny's name, avatar, mobile and several int counters and statuses. Until a setter runs, the
 * ints read 0 and the strings and data read null, so callers must null-check getData() before
 * reading the record.
 */
package com.example.mamizhiyi.bean;

/**
 * 用户信息
 */
public class UserInfoBean {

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
     * Nested record for the reply's payload; being static, it can be built without a UserInfoBean
     * instance, and its setters accept any value, including negative ints and null strings.
     */
    public static class Data {

        private String nanny_name;
        private String nanny_avatar;
        private int talent;
        private int contract;
        private int visit_num;
        private int score;
        private int examine_status;
        private String nanny_mobile;

        public String getNanny_mobile() {
            return nanny_mobile;
        }

        public void setNanny_mobile(String nanny_mobile) {
            this.nanny_mobile = nanny_mobile;
        }

        public void setNanny_avatar(String nanny_avatar) {
            this.nanny_avatar = nanny_avatar;
        }

        public String getNanny_avatar() {
            return nanny_avatar;
        }

        public void setNanny_name(String nanny_name) {
            this.nanny_name = nanny_name;
        }

        public String getNanny_name() {
            return nanny_name;
        }

        public void setExamine_status(int examine_status) {
            this.examine_status = examine_status;
        }

        public int getExamine_status() {
            return examine_status;
        }

        public void setVisit_num(int visit_num) {
            this.visit_num = visit_num;
        }

        public int getVisit_num() {
            return visit_num;
        }

        public void setContract(int contract) {
            this.contract = contract;
        }

        public int getContract() {
            return contract;
        }

        public void setTalent(int talent) {
            this.talent = talent;
        }

        public int getTalent() {
            return talent;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore() {
            return score;
        }
    }
}
