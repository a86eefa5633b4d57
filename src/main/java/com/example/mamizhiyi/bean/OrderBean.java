/*
 * Models a paged reply of interview invitations, nested three levels deep. The envelope's data is
 * a Datas page block, its data is the list of Data invitations, and each invitation may point to a
 * UserAddress with the employer's location and contact. Reaching one invitation takes
 * getData().getData().get(i), and either getData() returns null if its setter never ran. Status,
 * time and remarks sit on the invitation, while every address and coordinate field is kept as
 * text.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Interview invitations, one page: getData() is the page and its getData() the list.
 */
public class OrderBean {

    private int code;
    private String msg;
    /**
     * Typed as Datas, the page block, not the list. In this class Datas wraps a list of Data, so
     * the two names must not be swapped when reading.
     */
    private Datas data;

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

    public void setData(Datas data) {
        this.data = data;
    }

    public Datas getData() {
        return data;
    }

    /**
     * Page block; only the list is read.
     */
    public static class Datas {

        /**
         * Null until setData runs, so a caller walking the page has to check it before iterating.
         */
        private List<Data> data;

        public void setData(List<Data> data) {
            this.data = data;
        }

        public List<Data> getData() {
            return data;
        }
    }

    /**
     * One invitation. interview_status runs from 1 to 7; user_address may be null.
     */
    public static class Data {

        private int id;
        /**
         * A plain int that defaults to 0, so an invitation whose status was never set reads as 0,
         * outside the 1 to 7 range. Code that branches on status has to treat 0 as unset.
         */
        private int interview_status;
        /**
         * Plain text, not a date type, so sorting or reformatting needs parsing by the caller.
         */
        private String interview_time;
        private String remarks;
        /**
         * Check for null before reading any address or contact field through this reference.
         */
        private UserAddress user_address;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setInterview_status(int interview_status) {
            this.interview_status = interview_status;
        }

        public int getInterview_status() {
            return interview_status;
        }

        public void setInterview_time(String interview_time) {
            this.interview_time = interview_time;
        }

        public String getInterview_time() {
            return interview_time;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setUser_address(UserAddress user_address) {
            this.user_address = user_address;
        }

        public UserAddress getUser_address() {
            return user_address;
        }
    }

    /**
     * The employer's address and contact; lat and lng are text, as they travel on as String extras.
     */
    public static class UserAddress {

        private String province_text;
        private String city_text;
        private String region_text;
        private String address;
        private String contacts;
        private String mobile;
        /**
         * Kept as a String so it can be passed on unchanged. Turning it into a coordinate means
         * parsing it, and the caller must handle empty or malformed text.
         */
        private String lat;
        private String lng;

        public void setProvince_text(String province_text) {
            this.province_text = province_text;
        }

        public String getProvince_text() {
            return province_text;
        }

        public void setCity_text(String city_text) {
            this.city_text = city_text;
        }

        public String getCity_text() {
            return city_text;
        }

        public void setRegion_text(String region_text) {
            this.region_text = region_text;
        }

        public String getRegion_text() {
            return region_text;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getContacts() {
            return contacts;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLat() {
            return lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLng() {
            return lng;
        }
    }
}
