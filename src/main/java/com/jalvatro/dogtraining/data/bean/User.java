/*
 * Holds the logged-in user's id, nike, icon URL, new-user flag and two purchase records. Each
 * setter just replaces its field, with no checks, so a value set here is what every later getter
 * returns.
 */
package com.jalvatro.dogtraining.data.bean;

/**
 * The logged-in user as UserManager keeps it. A user made at login counts as new until the
 * interest guide has been sent.
 */
public class User {

    public String userId;
    public String nike;
    public String iconUrl;
    /**
     * Starts true, so a User built without a later setIsNewUser(false) counts as new.
     */
    public boolean isNewUser = true;
    /**
     * Both records stay null until their setters run, so a user with no record reads null from
     * getCardBean and getAddBean.
     */
    public BuyCardInfoBean.BuyinfoBean cardBean;
    public BuyCardInfoBean.AddinfoBean addBean;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNike() {
        return nike;
    }

    public void setNike(String nike) {
        this.nike = nike;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public BuyCardInfoBean.BuyinfoBean getCardBean() {
        return cardBean;
    }

    public void setCardBean(BuyCardInfoBean.BuyinfoBean cardBean) {
        this.cardBean = cardBean;
    }

    public BuyCardInfoBean.AddinfoBean getAddBean() {
        return addBean;
    }

    public void setAddBean(BuyCardInfoBean.AddinfoBean addBean) {
        this.addBean = addBean;
    }
}
