package com.example.mamizhiyi.bean;

/**
 * A training entry in the step-2 checkbox list, with its ticked state.
 */
public class CPXBean {

    private int id;
    private String title;
    private boolean isSelected;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getIsSelected() {
        return isSelected;
    }
}
