/*
 * Carries one profile record inside the same code, msg and data envelope that the other response
 * beans use, with every value of the record held in the nested Data class. Each field is written
 * and read only through its own setter and getter pair. No method reads another field, so nothing
 * here keeps related values consistent, such as age and birthday or the three money amounts.
 * Numeric fields default to 0 and text fields to null until they are set.
 */
package com.example.mamizhiyi.bean;

/**
 * Outer envelope: code and msg sit beside the payload, so a caller can check them before calling
 * getData(), which stays null when no payload was set.
 */
public class InfoBean {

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
     * A flat record of 46 fields that mixes int ids and flags, String text and money values, and
     * one long; a caller must convert the String amounts before doing arithmetic on them.
     */
    public static class Data {

        /**
         * id, nanny_agent_id and user_id are three independent ints; each defaults to 0, so a 0
         * cannot be told apart from a value that was never set.
         */
        private int id;
        private int nanny_agent_id;
        private String nanny_avatar;
        private String nanny_name;
        /**
         * nanny_age is stored on its own and is not derived from birthday below; setting one
         * leaves the other unchanged.
         */
        private int nanny_age;
        private String nanny_mobile;
        /**
         * Education and speciality are held only as int ids; this class has no text form for
         * either.
         */
        private int nanny_education_id;
        private String nanny_zodiac;
        private String nanny_nation;
        private String nanny_constellation;
        /**
         * nanny_experience and training_experience are two separate Strings; writing one leaves
         * the other unchanged.
         */
        private String nanny_experience;
        private String nanny_native_place;
        /**
         * nanny_label, skills_label, auxiliary_work_label and territory_label are single Strings,
         * not lists, so splitting any of them into items is left to the caller.
         */
        private String nanny_label;
        private int nanny_speciality_id;
        private int nanny_reside;
        private String nanny_introduce;
        private String nanny_exhibition;
        /**
         * status, nanny_type, working_state and examine_status are bare ints with no named values
         * in this class, so the meaning of each number is defined outside it.
         */
        private int status;
        /**
         * create_time and update_time are Strings, unlike the long birthday, so comparing them
         * with birthday means parsing them first.
         */
        private String create_time;
        private String update_time;
        private int nanny_type;
        private int nanny_services_number;
        private int working_state;
        private int orderprice_scale;
        /**
         * The three amounts are Strings while orderprice_scale above is an int, so any arithmetic
         * needs a parse first, e.g. new BigDecimal("12.50").add(new BigDecimal("3.00")) gives
         * 15.50. A null or empty amount reaches the caller unchanged.
         */
        private String balance_price;
        private String freeze_price_order;
        private String cumulative_price;
        private String region_area;
        private String skills_label;
        private String auxiliary_work_label;
        private String territory_label;
        /**
         * birthday is the only long in the record, so it can hold values beyond the int limit of
         * 2147483647; it is stored as given, with no unit or range check.
         */
        private long birthday;
        /**
         * province, city and region are three int ids; region_area above is a separate String, and
         * setting any of the ids does not update it.
         */
        private int province;
        private int city;
        private int region;
        private String password;
        /**
         * card_positive and card_back are two independent Strings; setting one never fills the
         * other.
         */
        private String card_positive;
        private String card_back;
        private int user_id;
        private int examine_status;
        private String card_sn;
        private String training_experience;
        /**
         * is_examination and is_confirm read 0 when never set, which cannot be told apart from an
         * explicit 0.
         */
        private int is_examination;
        private int is_confirm;
        /**
         * is_cloud and cloud_price are Strings, unlike the int is_examination and is_confirm, so
         * tests on is_cloud compare text and cloud_price must be parsed before it is used as a
         * number.
         */
        private String is_cloud;
        private String cloud_price;

        public String getIs_cloud() {
            return is_cloud;
        }

        public void setIs_cloud(String is_cloud) {
            this.is_cloud = is_cloud;
        }

        public String getCloud_price() {
            return cloud_price;
        }

        public void setCloud_price(String cloud_price) {
            this.cloud_price = cloud_price;
        }

        /**
         * Stores and returns the value as is, with no range check, so negative or zero ids are
         * kept unchanged.
         */
        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setNanny_agent_id(int nanny_agent_id) {
            this.nanny_agent_id = nanny_agent_id;
        }

        public int getNanny_agent_id() {
            return nanny_agent_id;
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

        public void setNanny_age(int nanny_age) {
            this.nanny_age = nanny_age;
        }

        public int getNanny_age() {
            return nanny_age;
        }

        public void setNanny_mobile(String nanny_mobile) {
            this.nanny_mobile = nanny_mobile;
        }

        public String getNanny_mobile() {
            return nanny_mobile;
        }

        public void setNanny_education_id(int nanny_education_id) {
            this.nanny_education_id = nanny_education_id;
        }

        public int getNanny_education_id() {
            return nanny_education_id;
        }

        public void setNanny_zodiac(String nanny_zodiac) {
            this.nanny_zodiac = nanny_zodiac;
        }

        public String getNanny_zodiac() {
            return nanny_zodiac;
        }

        public void setNanny_nation(String nanny_nation) {
            this.nanny_nation = nanny_nation;
        }

        public String getNanny_nation() {
            return nanny_nation;
        }

        public void setNanny_constellation(String nanny_constellation) {
            this.nanny_constellation = nanny_constellation;
        }

        public String getNanny_constellation() {
            return nanny_constellation;
        }

        public void setNanny_experience(String nanny_experience) {
            this.nanny_experience = nanny_experience;
        }

        public String getNanny_experience() {
            return nanny_experience;
        }

        public void setNanny_native_place(String nanny_native_place) {
            this.nanny_native_place = nanny_native_place;
        }

        public String getNanny_native_place() {
            return nanny_native_place;
        }

        public void setNanny_label(String nanny_label) {
            this.nanny_label = nanny_label;
        }

        public String getNanny_label() {
            return nanny_label;
        }

        public void setNanny_speciality_id(int nanny_speciality_id) {
            this.nanny_speciality_id = nanny_speciality_id;
        }

        public int getNanny_speciality_id() {
            return nanny_speciality_id;
        }

        public void setNanny_reside(int nanny_reside) {
            this.nanny_reside = nanny_reside;
        }

        public int getNanny_reside() {
            return nanny_reside;
        }

        public void setNanny_introduce(String nanny_introduce) {
            this.nanny_introduce = nanny_introduce;
        }

        public String getNanny_introduce() {
            return nanny_introduce;
        }

        public void setNanny_exhibition(String nanny_exhibition) {
            this.nanny_exhibition = nanny_exhibition;
        }

        public String getNanny_exhibition() {
            return nanny_exhibition;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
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

        public void setNanny_type(int nanny_type) {
            this.nanny_type = nanny_type;
        }

        public int getNanny_type() {
            return nanny_type;
        }

        public void setNanny_services_number(int nanny_services_number) {
            this.nanny_services_number = nanny_services_number;
        }

        public int getNanny_services_number() {
            return nanny_services_number;
        }

        public void setWorking_state(int working_state) {
            this.working_state = working_state;
        }

        public int getWorking_state() {
            return working_state;
        }

        public void setOrderprice_scale(int orderprice_scale) {
            this.orderprice_scale = orderprice_scale;
        }

        public int getOrderprice_scale() {
            return orderprice_scale;
        }

        public void setBalance_price(String balance_price) {
            this.balance_price = balance_price;
        }

        public String getBalance_price() {
            return balance_price;
        }

        public void setFreeze_price_order(String freeze_price_order) {
            this.freeze_price_order = freeze_price_order;
        }

        public String getFreeze_price_order() {
            return freeze_price_order;
        }

        public void setCumulative_price(String cumulative_price) {
            this.cumulative_price = cumulative_price;
        }

        public String getCumulative_price() {
            return cumulative_price;
        }

        public void setRegion_area(String region_area) {
            this.region_area = region_area;
        }

        public String getRegion_area() {
            return region_area;
        }

        public void setSkills_label(String skills_label) {
            this.skills_label = skills_label;
        }

        public String getSkills_label() {
            return skills_label;
        }

        public void setAuxiliary_work_label(String auxiliary_work_label) {
            this.auxiliary_work_label = auxiliary_work_label;
        }

        public String getAuxiliary_work_label() {
            return auxiliary_work_label;
        }

        public void setTerritory_label(String territory_label) {
            this.territory_label = territory_label;
        }

        public String getTerritory_label() {
            return territory_label;
        }

        /**
         * Takes a full long; an int argument widens automatically, so no value is lost.
         */
        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public long getBirthday() {
            return birthday;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public int getProvince() {
            return province;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public int getCity() {
            return city;
        }

        public void setRegion(int region) {
            this.region = region;
        }

        public int getRegion() {
            return region;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public void setCard_positive(String card_positive) {
            this.card_positive = card_positive;
        }

        public String getCard_positive() {
            return card_positive;
        }

        public void setCard_back(String card_back) {
            this.card_back = card_back;
        }

        public String getCard_back() {
            return card_back;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setExamine_status(int examine_status) {
            this.examine_status = examine_status;
        }

        public int getExamine_status() {
            return examine_status;
        }

        public void setCard_sn(String card_sn) {
            this.card_sn = card_sn;
        }

        public String getCard_sn() {
            return card_sn;
        }

        public void setTraining_experience(String training_experience) {
            this.training_experience = training_experience;
        }

        public String getTraining_experience() {
            return training_experience;
        }

        public void setIs_examination(int is_examination) {
            this.is_examination = is_examination;
        }

        public int getIs_examination() {
            return is_examination;
        }

        public void setIs_confirm(int is_confirm) {
            this.is_confirm = is_confirm;
        }

        public int getIs_confirm() {
            return is_confirm;
        }
    }
}
