package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for the live course: its video (isBuy tells whether the user owns it) and the
 * cards on sale.
 */
public class LiveDataBean {

    public Object errorcode;
    public String result;
    /**
     * Reuses VideoDetailBean's and BuyCardInfoBean's types, so field changes there change what
     * parses here.
     */
    public VideoDetailBean.VideoinfoBean videoinfo;
    public List<BuyCardInfoBean.BuyinfoBean> buyinfo;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public VideoDetailBean.VideoinfoBean getVideoinfo() {
        return videoinfo;
    }

    public List<BuyCardInfoBean.BuyinfoBean> getBuyinfo() {
        return buyinfo;
    }
}
