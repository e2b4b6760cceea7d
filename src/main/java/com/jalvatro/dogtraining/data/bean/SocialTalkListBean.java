/*
 * Holds one page of topics as SocialpubListBean.SocialTopicBean items, together with an error
 * code, a result string and a sum kept as a string. It is a plain holder with getters and setters
 * and no logic.
 */
package com.jalvatro.dogtraining.data.bean;

import java.util.List;

public class SocialTalkListBean {

    public Object errorcode;
    public String result;
    public List<SocialpubListBean.SocialTopicBean> list;
    public String sum;

    public Object getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(Object errorcode) {
        this.errorcode = errorcode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<SocialpubListBean.SocialTopicBean> getList() {
        return list;
    }

    public void setList(List<SocialpubListBean.SocialTopicBean> list) {
        this.list = list;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
