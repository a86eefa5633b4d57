/*
 * Models a paged list of orders. The outer code, msg and data envelope holds a Datas page, whose
 * data list holds one Data per order. Each Data links to an Address and an Evaluate, and the
 * Evaluate links in turn to a User. Reading goes top-down, as in
 * getData().getData().get(i).getEvaluate().getUser(), and any link that was never set is null, so
 * each step needs a null check. Page counters mix int and String, amounts are Strings, and times
 * appear as long, int and String, so callers convert field by field. No method touches more than
 * one field.
 */
package com.example.mamizhiyi.bean;

import java.util.List;

/**
 * Outer envelope; its data field is typed Datas, the page wrapper, not Data, the single order.
 */
public class OrderBean2 {

    private int code;
    private String msg;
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
     * Page wrapper: total and last_page are ints but per_page and current_page are Strings, so
     * comparing current_page with last_page needs a parse first, e.g. "2" becomes 2 before it can
     * be tested against 3.
     */
    public static class Datas {

        private int total;
        private String per_page;
        private String current_page;
        private int last_page;
        /**
         * Orders on this page; null when never set, so check for null before iterating. getData
         * returns the stored list itself, so adding to it changes this page.
         */
        private List<Data> data;

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }

        public void setPer_page(String per_page) {
            this.per_page = per_page;
        }

        public String getPer_page() {
            return per_page;
        }

        public void setCurrent_page(String current_page) {
            this.current_page = current_page;
        }

        public String getCurrent_page() {
            return current_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        public List<Data> getData() {
            return data;
        }

    }

    /**
     * One order: besides its own id it holds three int references (nanny_id, user_id, agent_id),
     * two String identifiers, and nested Address and Evaluate objects that stay null when not set.
     */
    public static class Data {

        private int id;
        private int nanny_id;
        private int user_id;
        private int agent_id;
        /**
         * nanny_order_sn and out_trade_sn are two Strings kept side by side; nothing here ties one
         * to the other.
         */
        private String nanny_order_sn;
        private String out_trade_sn;
        /**
         * nanny_price, total_price, reward, wx_fee and agent_fee are Strings that are never summed
         * or checked against each other; arithmetic needs a parse first, e.g. new
         * BigDecimal("100.00").add(new BigDecimal("5.00")) gives 105.00.
         */
        private String nanny_price;
        private String total_price;
        private String reward;
        /**
         * Service start and end are longs stored independently; nothing keeps start before end.
         */
        private long service_start_time;
        private long service_end_time;
        /**
         * create_time and update_time are Strings while pay_time below is an int, so times in this
         * class come in three types, and each type needs its own conversion.
         */
        private String create_time;
        private String update_time;
        /**
         * pay_status, service_status and order_type are bare ints with no named constants here;
         * any that were never set read 0.
         */
        private int pay_status;
        private int service_status;
        private String wx_fee;
        private String agent_fee;
        private int pay_time;
        private int order_type;
        /**
         * Null until set, so getAddress().getCity_text() throws NullPointerException on an order
         * with no address.
         */
        private Address address;
        private Evaluate evaluate;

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

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setAgent_id(int agent_id) {
            this.agent_id = agent_id;
        }

        public int getAgent_id() {
            return agent_id;
        }

        public void setNanny_order_sn(String nanny_order_sn) {
            this.nanny_order_sn = nanny_order_sn;
        }

        public String getNanny_order_sn() {
            return nanny_order_sn;
        }

        public void setOut_trade_sn(String out_trade_sn) {
            this.out_trade_sn = out_trade_sn;
        }

        public String getOut_trade_sn() {
            return out_trade_sn;
        }

        public void setNanny_price(String nanny_price) {
            this.nanny_price = nanny_price;
        }

        public String getNanny_price() {
            return nanny_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getReward() {
            return reward;
        }

        public void setService_start_time(long service_start_time) {
            this.service_start_time = service_start_time;
        }

        public long getService_start_time() {
            return service_start_time;
        }

        public void setService_end_time(long service_end_time) {
            this.service_end_time = service_end_time;
        }

        public long getService_end_time() {
            return service_end_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setPay_status(int pay_status) {
            this.pay_status = pay_status;
        }

        public int getPay_status() {
            return pay_status;
        }

        public void setService_status(int service_status) {
            this.service_status = service_status;
        }

        public int getService_status() {
            return service_status;
        }

        public void setWx_fee(String wx_fee) {
            this.wx_fee = wx_fee;
        }

        public String getWx_fee() {
            return wx_fee;
        }

        public void setAgent_fee(String agent_fee) {
            this.agent_fee = agent_fee;
        }

        public String getAgent_fee() {
            return agent_fee;
        }

        public void setPay_time(int pay_time) {
            this.pay_time = pay_time;
        }

        public int getPay_time() {
            return pay_time;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public int getOrder_type() {
            return order_type;
        }

        /**
         * setAddress and setEvaluate keep the given object itself, so edits made to it afterwards
         * are visible from this order.
         */
        public void setAddress(Address address) {
            this.address = address;
        }

        public Address getAddress() {
            return address;
        }

        public void setEvaluate(Evaluate evaluate) {
            this.evaluate = evaluate;
        }

        public Evaluate getEvaluate() {
            return evaluate;
        }

    }

    /**
     * Address attached to an order, pointing back to it through nanny_order_id; nothing checks
     * that this id matches the id of the enclosing Data.
     */
    public static class Address {

        private int id;
        private int nanny_order_id;
        /**
         * Province, city and region appear twice: as int ids here and as province_text, city_text
         * and region_text below. Setting one form never updates the other.
         */
        private int nanny_order_province;
        private int nanny_order_city;
        private int nanny_order_region;
        private String nanny_order_address;
        private String nanny_order_contacts;
        private String nanny_order_mobile;
        private String create_time;
        private String update_time;
        /**
         * Coordinates are Strings, so a caller must parse each one, e.g. with Double.parseDouble,
         * before doing any maths; a null or non-numeric value makes that parse throw.
         */
        private String nanny_order_lat;
        private String nanny_order_lng;
        private String province_text;
        private String city_text;
        private String region_text;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setNanny_order_id(int nanny_order_id) {
            this.nanny_order_id = nanny_order_id;
        }

        public int getNanny_order_id() {
            return nanny_order_id;
        }

        public void setNanny_order_province(int nanny_order_province) {
            this.nanny_order_province = nanny_order_province;
        }

        public int getNanny_order_province() {
            return nanny_order_province;
        }

        public void setNanny_order_city(int nanny_order_city) {
            this.nanny_order_city = nanny_order_city;
        }

        public int getNanny_order_city() {
            return nanny_order_city;
        }

        public void setNanny_order_region(int nanny_order_region) {
            this.nanny_order_region = nanny_order_region;
        }

        public int getNanny_order_region() {
            return nanny_order_region;
        }

        public void setNanny_order_address(String nanny_order_address) {
            this.nanny_order_address = nanny_order_address;
        }

        public String getNanny_order_address() {
            return nanny_order_address;
        }

        public void setNanny_order_contacts(String nanny_order_contacts) {
            this.nanny_order_contacts = nanny_order_contacts;
        }

        public String getNanny_order_contacts() {
            return nanny_order_contacts;
        }

        public void setNanny_order_mobile(String nanny_order_mobile) {
            this.nanny_order_mobile = nanny_order_mobile;
        }

        public String getNanny_order_mobile() {
            return nanny_order_mobile;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setNanny_order_lat(String nanny_order_lat) {
            this.nanny_order_lat = nanny_order_lat;
        }

        public String getNanny_order_lat() {
            return nanny_order_lat;
        }

        public void setNanny_order_lng(String nanny_order_lng) {
            this.nanny_order_lng = nanny_order_lng;
        }

        public String getNanny_order_lng() {
            return nanny_order_lng;
        }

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

    }

    /**
     * Review of an order; like Address it carries nanny_order_id, plus nanny_id and user_id, and
     * none of these is checked against the enclosing order.
     */
    public static class Evaluate {

        private int id;
        private int nanny_order_id;
        /**
         * evaluate_star is an int with no range enforced; any value is stored as given, and it
         * reads 0 when never set.
         */
        private int evaluate_star;
        private String evaluate_content;
        /**
         * evaluate_images is one String while evaluate_images_array is a List; the two are set
         * separately and nothing keeps them in step, so a reader must pick which one to use.
         */
        private String evaluate_images;
        private int nanny_id;
        private int user_id;
        private String engage_time;
        private String create_time;
        private String update_time;
        /**
         * Reviewer details are held in two places: the nested User, with its own avatar and
         * nickname, and the avatar and nickname fields on this class. The two sets are
         * independent, and either may be null.
         */
        private User user;
        private List<String> evaluate_images_array;
        //头像
        private String avatar;
        //昵称
        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setNanny_order_id(int nanny_order_id) {
            this.nanny_order_id = nanny_order_id;
        }

        public int getNanny_order_id() {
            return nanny_order_id;
        }

        public void setEvaluate_star(int evaluate_star) {
            this.evaluate_star = evaluate_star;
        }

        public int getEvaluate_star() {
            return evaluate_star;
        }

        public void setEvaluate_content(String evaluate_content) {
            this.evaluate_content = evaluate_content;
        }

        public String getEvaluate_content() {
            return evaluate_content;
        }

        public void setEvaluate_images(String evaluate_images) {
            this.evaluate_images = evaluate_images;
        }

        public String getEvaluate_images() {
            return evaluate_images;
        }

        public void setNanny_id(int nanny_id) {
            this.nanny_id = nanny_id;
        }

        public int getNanny_id() {
            return nanny_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setEngage_time(String engage_time) {
            this.engage_time = engage_time;
        }

        public String getEngage_time() {
            return engage_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }

        /**
         * Stores the list reference it is given, not a copy, so later changes to that list show
         * through getEvaluate_images_array.
         */
        public void setEvaluate_images_array(List<String> evaluate_images_array) {
            this.evaluate_images_array = evaluate_images_array;
        }

        public List<String> getEvaluate_images_array() {
            return evaluate_images_array;
        }

    }

    /**
     * Account record nested under Evaluate; its fields are simple values with no further nested
     * objects.
     */
    public static class User {

        private int id;
        private String avatar;
        private String username;
        private String nickname;
        private String mobile;
        /**
         * An int id; it reads 0 when never set.
         */
        private int user_level_id;
        private String openid;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setUser_level_id(int user_level_id) {
            this.user_level_id = user_level_id;
        }

        public int getUser_level_id() {
            return user_level_id;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
