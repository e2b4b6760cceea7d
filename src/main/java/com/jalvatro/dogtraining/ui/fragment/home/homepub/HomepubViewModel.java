/*
 * Fetches home-feed pages for five tabs and flattens them into one list of HomepubBean rows, where
 * type 2 rows are section headers and type 0 rows are videos. loadHomepubList advances that tab's
 * page counter, starts an ApiService request and returns a LiveData that later receives the built
 * list, or null on an empty or failed response. Tab 0 uses the recommend endpoint and adds its
 * headers only on the first page. Tabs 1 to 4 query a channel by a fixed name and page number.
 * resetPageIndex puts a tab back so its next load is page 1.
 */
package com.jalvatro.dogtraining.ui.fragment.home.homepub;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.HomepubListBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomepubViewModel extends BaseViewModel {

    /**
     * Maps tab type to the last page requested; 0 means nothing has been loaded yet.
     */
    public HashMap<Integer, Integer> pageIndexes = new HashMap<>();

    /**
     * Seeds keys 0 to 4 only. loadHomepubList unboxes the stored value, so for any other type get
     * returns null and the unboxing throws NullPointerException.
     */
    public HomepubViewModel(@NonNull Application application) {
        super(application);
        pageIndexes.put(0, 0);
        pageIndexes.put(1, 0);
        pageIndexes.put(2, 0);
        pageIndexes.put(3, 0);
        pageIndexes.put(4, 0);
    }

    public MutableLiveData<HomepubListBean> loadHomepubList(int type) {
        // A new LiveData per call, so each observer sees only the result of its own request.
        MutableLiveData<HomepubListBean> liveData = new MutableLiveData<>();
        // advance this tab's page; the request below uses the new value
        Integer pageIndex = pageIndexes.get(type);
        pageIndexes.put(type, pageIndex + 1);
        // retList is filled inside the subscribe callback, which can run after this method has
        // already returned liveData.
        List<HomepubListBean.HomepubBean> retList = new ArrayList<>();
        if (type == 0) {
            // The user id falls back to the literal "none" when nobody is logged in. This request
            // takes no page number, so here the counter only drives the first-page checks below.
            addDisposable(ApiService.getRecommendList(UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId(), "none")
                    .subscribe(bean -> {
                        List<HomeBean> list = bean.getDatas();
                        List<HomeBean> interestList = bean.getInterest();
                        // An empty or missing main list yields null even when interest items came
                        // back.
                        if (list == null || list.size() == 0) {
                            liveData.setValue(null);
                            return;
                        }
                        // pageIndex is the value before the increment, so pageIndex+1 == 1 holds
                        // only on the first load after construction or a reset. For example, a
                        // first call gives an interest header, the interest videos, a second
                        // header and then the list; the next call gives the list items only.
                        if (interestList != null && pageIndex+1 == 1 && interestList.size() > 0) {
                            retList.add(new HomepubListBean.HomepubBean(2, new HomeBean("兴趣推荐")));
                            for (int i = 0; i < interestList.size(); i++) {
                                retList.add(new HomepubListBean.HomepubBean(0, interestList.get(i)));
                            }
                        }
                        if (pageIndex+1 == 1) {
                            retList.add(new HomepubListBean.HomepubBean(2, new HomeBean("免费视频")));
                        }
                        for (int i = 0; i < list.size(); i++) {
                            retList.add(new HomepubListBean.HomepubBean(0, list.get(i)));
                        }
                        HomepubListBean retBean = new HomepubListBean(retList, 0);
                        liveData.setValue(retBean);
                    }, e -> {
                        liveData.setValue(null);
                    }));
        } else {
            // Types 1 to 3 map to their own channel names; any other type that reaches here uses
            // the last name.
            String name;
            if (type == 1) {
                name = "不良行为";
            } else if (type == 2) {
                name = "行为管理";
            } else if (type == 3) {
                name = "才艺训练";
            } else {
                name = "养宠指南";
            }
            // Channel pages start at 1: the first call after a reset sends 0 + 1 = 1, the next
            // sends 2.
            addDisposable(ApiService.getChannelList(name, pageIndex+1)
                    .subscribe(homepubListBean -> {
                        // Without a non-empty first list the page counts as empty, and null is
                        // delivered.
                        if (homepubListBean.getList1() == null || homepubListBean.getList1().getList().size() == 0) {
                            liveData.setValue(null);
                            return;
                        }
                        List<HomeBean> list1 = homepubListBean.getList1().getList();
                        List<HomeBean> list2 = homepubListBean.getList2() == null ? null : homepubListBean.getList2().getList();
                        String label1 = homepubListBean.getList1().getLabel();
                        retList.add(new HomepubListBean.HomepubBean(2, new HomeBean(label1)));
                        for (int i = 0; i < list1.size(); i++) {
                            retList.add(new HomepubListBean.HomepubBean(0, list1.get(i)));
                        }
                        // The second list may be absent; then only the first one is shown.
                        if (list2 != null && list2.size() > 0) {
                            String label2 = homepubListBean.getList2().getLabel();
                            retList.add(new HomepubListBean.HomepubBean(2, new HomeBean(label2)));
                            for (int i = 0; i < list2.size(); i++) {
                                retList.add(new HomepubListBean.HomepubBean(0, list2.get(i)));
                            }
                        }
                        HomepubListBean retBean = new HomepubListBean(retList, 0);
                        liveData.setValue(retBean);
                    }, e -> {
                        liveData.setValue(null);
                    }));
        }
        return liveData;
    }

    /**
     * Returns the last requested page number. Like loadHomepubList, it throws for a type that was
     * never put in the map.
     */
    public int getPageIndex(int type) {
        return pageIndexes.get(type);
    }

    public void resetPageIndex(int type) {
        pageIndexes.put(type, 0);
    }

    /**
     * Sent only when a user is logged in; both the response and any error are ignored.
     */
    public void reportBehavior(String behavior) {
        if (UserManager.getUser() != null) {
            addDisposable(ApiService.reportEvent(UserManager.getUser().getUserId(), behavior, null)
                    .subscribe(jsonElement -> {
                    }, e -> {
                    }));
        }
    }
}
