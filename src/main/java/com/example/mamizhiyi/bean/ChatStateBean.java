/*
 * Wraps one reply whose data is an object rather than a list; that object holds QueryResult, a
 * list of account and state pairs. Field and accessor names keep the capitals, as in
 * getQueryResult, getTo_Account and getState.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Online state of IM accounts, in the IM service's own key spelling.
 */
public class ChatStateBean {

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
     * One entry per queried account.
     */
    public static class Data {

        /**
         * The field shares its name with the nested type. In the generic argument, QueryResult
         * still names the type.
         */
        private List<QueryResult> QueryResult;

        public void setQueryResult(List<QueryResult> QueryResult) {
            this.QueryResult = QueryResult;
        }

        public List<QueryResult> getQueryResult() {
            return QueryResult;
        }
    }

    /**
     * State is "Online", "Offline" or "PushOnline".
     */
    public static class QueryResult {

        /**
         * Both values are plain strings, stored and returned unchanged; each stays null until its
         * setter runs.
         */
        private String To_Account;
        private String State;

        public void setTo_Account(String To_Account) {
            this.To_Account = To_Account;
        }

        public String getTo_Account() {
            return To_Account;
        }

        public void setState(String State) {
            this.State = State;
        }

        public String getState() {
            return State;
        }
    }
}
