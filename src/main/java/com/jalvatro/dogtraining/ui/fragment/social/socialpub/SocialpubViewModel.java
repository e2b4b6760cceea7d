/*
 * Fetches topic pages from ApiService and keeps a separate page counter for each type in one map.
 * resetPage sets a type back to the start, and getTopics takes the next page. Each getTopics call
 * returns a new LiveData that later receives the list, or null for an empty result or an error.
 */
package com.jalvatro.dogtraining.ui.fragment.social.socialpub;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.ApiService;

import java.util.HashMap;
import java.util.List;

public class SocialpubViewModel extends BaseViewModel {

    /**
     * Maps each page type to the zero-based index of its next page; requests send index + 1.
     */
    public HashMap<Integer, Integer> pageNumbers;

    public SocialpubViewModel(@NonNull Application application) {
        super(application);
        pageNumbers = new HashMap<>();
    }

    public void resetPage(int type) {
        pageNumbers.put(type, 0);
    }

    public LiveData<List<SocialpubListBean.SocialTopicBean>> getTopics(int type) {
        MutableLiveData<List<SocialpubListBean.SocialTopicBean>> liveData = new MutableLiveData<>();

        int pageNumber;
        // The first call for a type starts at index 0, so type 2 requests page 1 and stores 1; the
        // next call requests page 2. After resetPage the index is 0 again.
        if (pageNumbers.containsKey(type)) {
            pageNumber = pageNumbers.get(type);
        } else {
            pageNumbers.put(type, 1);
            pageNumber = 0;
        }
        pageNumbers.put(type, pageNumber + 1);

        String href;
        // Types 0, 1 and 2 have their own query value; any other type falls to the default one.
        switch (type) {
            case 0:
                href = "none";
                break;
            case 1:
                href = "金毛犬";
                break;
            case 2:
                href = "泰迪犬";
                break;
            default:
                href = "拉布拉多寻回犬";
                break;
        }

        // With no logged-in user, an empty id is sent.
        String userId = UserManager.getUser() == null ? "" : UserManager.getUser().getUserId();
        addDisposable(ApiService.getTopicList(userId, href, pageNumber + 1)
                .subscribe((listBeans) -> {
                    // A missing or empty list posts null, the same as an error. setValue must run
                    // on the main thread, so the result has to arrive there.
                    if (listBeans != null && listBeans.getList() != null && listBeans.getList().size() > 0) {
                        liveData.setValue(listBeans.getList());
                    } else {
                        liveData.setValue(null);
                    }
                }, (throwable -> {
                    liveData.setValue(null);
                })));

        return liveData;
    }
}
