package com.jalvatro.dogtraining.data.bean;

/**
 * One video in the home, search and history lists. A bean built from a title alone is a section
 * header of the home list.
 */
public class HomeBean {

    public String workId;
    public String title;
    public String imgUrl;
    /**
     * "1" for a free video, as text.
     */
    public String isFree;

    /**
     * Gson builds parsed videos through this constructor.
     */
    public HomeBean() {
    }

    /**
     * A header has no workId, so it must not reach UserManager.saveHistory, which compares
     * workIds.
     */
    public HomeBean(String title) {
        this.title = title;
    }

    public String getWorkId() {
        return workId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsFree() {
        return isFree;
    }
}
