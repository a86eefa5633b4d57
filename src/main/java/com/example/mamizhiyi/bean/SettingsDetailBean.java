/*
 * Holds one settings record inside the shared code, msg and data envelope, with the values in the
 * nested Data class. free_time is a long, while job_start_time, job_end_time and the other job
 * fields are Strings, so comparing free_time with either time needs a conversion first.
 */
package com.example.mamizhiyi.bean;

public class SettingsDetailBean {

    private int code;
    private String msg;
    /**
     * Null until setData is called, so calling getData().getRest() on an instance with no payload
     * throws NullPointerException.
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

        private int id;
        private int nanny_id;
        /**
         * job_status and job_type are text, unlike the int status fields in the other beans, so
         * checks on them compare Strings, using equals rather than ==.
         */
        private String job_status;
        private long free_time;
        private String job_type;
        /**
         * Start and end times are kept as separate Strings with no ordering check, so an end
         * earlier than the start is stored as given.
         */
        private String job_start_time;
        private String job_end_time;
        private String service_area;
        private String rest;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setNanny_id(int nanny_id) {
            this.nanny_id = nanny_id;
        }

        public int getNanny_id() {
            return nanny_id;
        }

        public void setJob_status(String job_status) {
            this.job_status = job_status;
        }

        public String getJob_status() {
            return job_status;
        }

        public void setFree_time(long free_time) {
            this.free_time = free_time;
        }

        public long getFree_time() {
            return free_time;
        }

        public void setJob_type(String job_type) {
            this.job_type = job_type;
        }

        public String getJob_type() {
            return job_type;
        }

        public void setJob_start_time(String job_start_time) {
            this.job_start_time = job_start_time;
        }

        public String getJob_start_time() {
            return job_start_time;
        }

        public void setJob_end_time(String job_end_time) {
            this.job_end_time = job_end_time;
        }

        public String getJob_end_time() {
            return job_end_time;
        }

        public void setService_area(String service_area) {
            this.service_area = service_area;
        }

        public String getService_area() {
            return service_area;
        }

        public void setRest(String rest) {
            this.rest = rest;
        }

        public String getRest() {
            return rest;
        }

    }
}
