package com.example.mamizhiyi.bean;

/**
 * A skill or expertise tag in the step-2 checkbox lists, with its ticked state.
 */
public class CServiceBean {

    private int id;
    private String cate_name;
    private boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
