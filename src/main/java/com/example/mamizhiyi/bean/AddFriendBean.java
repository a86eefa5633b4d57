/*
 * Holds the reply to an add-friend request in three layers: an outer code and msg with a Data
 * payload, then Data's own action status and error fields, then a list of ResultItem entries, one
 * per account. Setters store exactly what they are given, with no checks and no copies, so a
 * caller has to read each layer on its own.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

public class AddFriendBean {

    private int code;
    private String msg;
    /**
     * Null until setData is called, so calling getData().getResultItem() on an instance with no
     * payload throws NullPointerException.
     */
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

    public static class Data {

        private String ActionStatus;
        /**
         * An int, so it reads 0 when never set; an explicit 0 cannot be told apart from an unset
         * value.
         */
        private int ErrorCode;
        private String ErrorInfo;
        private String ErrorDisplay;
        /**
         * Both lists stay null if never set, and each getter returns the stored reference itself,
         * so changes made through it show up in this object.
         */
        private List<String> Fail_Account;
        /**
         * The field has the same name as the nested ResultItem type; in the List type argument
         * that name resolves to the class, not to the field.
         */
        private List<ResultItem> ResultItem;

        public void setActionStatus(String ActionStatus) {
            this.ActionStatus = ActionStatus;
        }

        public String getActionStatus() {
            return ActionStatus;
        }

        public void setErrorCode(int ErrorCode) {
            this.ErrorCode = ErrorCode;
        }

        public int getErrorCode() {
            return ErrorCode;
        }

        public void setErrorInfo(String ErrorInfo) {
            this.ErrorInfo = ErrorInfo;
        }

        public String getErrorInfo() {
            return ErrorInfo;
        }

        public void setErrorDisplay(String ErrorDisplay) {
            this.ErrorDisplay = ErrorDisplay;
        }

        public String getErrorDisplay() {
            return ErrorDisplay;
        }

        public void setFail_Account(List<String> Fail_Account) {
            this.Fail_Account = Fail_Account;
        }

        public List<String> getFail_Account() {
            return Fail_Account;
        }

        public void setResultItem(List<ResultItem> ResultItem) {
            this.ResultItem = ResultItem;
        }

        public List<ResultItem> getResultItem() {
            return ResultItem;
        }

    }

    public static class ResultItem {

        private String To_Account;
        private int ResultCode;
        private String ResultInfo;

        public void setTo_Account(String To_Account) {
            this.To_Account = To_Account;
        }

        public String getTo_Account() {
            return To_Account;
        }

        public void setResultCode(int ResultCode) {
            this.ResultCode = ResultCode;
        }

        public int getResultCode() {
            return ResultCode;
        }

        public void setResultInfo(String ResultInfo) {
            this.ResultInfo = ResultInfo;
        }

        public String getResultInfo() {
            return ResultInfo;
        }
    }
}
