/*
 * Holds one district's int id, its cate_name label and a checkbox flag. The flag's getter is
 * isSelected, and the flag stays false until setSelected(true) is called.
 */
package com.example.mamizhiyi.bean;

/**
 * A district in the order-settings checkbox grid, with its ticked state.
 */
public class CQXBean {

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
