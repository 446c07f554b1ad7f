package com.privenex.selfcamerashot.tafQuickMenu;

/**
 * One entry of a quick menu: an id, the value it stands for and the text it shows.
 */
public class Action {

    private final int mId;
    private final Object mValue;
    private final String mTitle;

    public Action(int id, Object value, String title) {
        mId = id;
        mValue = value;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public Object getValue() {
        return mValue;
    }

    public String getTitle() {
        return mTitle;
    }
}
