package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for the home recommendation: free videos and videos matching the user's
 * interests.
 */
public class RecommendListBean {

    public Object errorcode;
    public String result;
    /**
     * Either list is null, not empty, when the server leaves it out.
     */
    public List<HomeBean> datas;
    public List<HomeBean> interest;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<HomeBean> getDatas() {
        return datas;
    }

    public List<HomeBean> getInterest() {
        return interest;
    }
}
