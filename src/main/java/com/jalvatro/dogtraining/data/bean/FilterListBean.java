/*
 * Parses a list of recommended videos, each reduced to an id, a title and a cover image URL.
 */
package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for the videos recommended on the pay result page.
 */
public class FilterListBean {

    public Object errorcode;
    public String result;
    public List<ListBean> list;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One recommended video; workId identifies it, as it does in HomeBean.
     */
    public static class ListBean {

        public String workId;
        public String title;
        public String imgUrl;

        public String getWorkId() {
            return workId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
