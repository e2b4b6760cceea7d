package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for a plain list of videos (search results, videos matching uploaded interests).
 */
public class HomeListBean {

    public Object errorcode;
    public String result;
    /**
     * Gson leaves a missing key unset, so list is null, not empty, when the JSON omits it.
     */
    public List<HomeBean> list;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<HomeBean> getList() {
        return list;
    }
}
