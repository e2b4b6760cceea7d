/*
 * Hands out pages of topics for a talk, keeping a page counter per list type in pageCounters.
 * resetPage sets a type's counter to 0, and each fetchTopics call adds one before sending the
 * request, so pages after a reset go 1, 2, 3. Each call returns a fresh LiveData.
 */
package com.jalvatro.dogtraining.ui.activity.social.talk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;

import java.util.HashMap;
import java.util.List;

public class TalkDetailViewModel extends BaseViewModel {
    public HashMap<Integer, Integer> pageCounters = new HashMap<>();

    public TalkDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void resetPage(int type) {
        pageCounters.put(type, 0);
    }

    public LiveData<List<SocialpubListBean.SocialTopicBean>> fetchTopics(String userId, String talkId, int type) {
        MutableLiveData<List<SocialpubListBean.SocialTopicBean>> liveData = new MutableLiveData<>();
        int pageCount = 0;
        if (pageCounters.containsKey(type)) {
            pageCount = pageCounters.get(type);
        } else {
            pageCounters.put(type, 1);
        }
        pageCounters.put(type, pageCount + 1);
        // With the counter at 2, page 3 is requested, and the counter stays at 3 whatever the
        // response.
        addDisposable(ApiService.getTalkTopicList(userId, talkId, pageCounters.get(type), type).subscribe(socialpubListBean -> {
            // A null body, a null or empty list, or a thrown error all end as a null value.
            if (socialpubListBean == null || socialpubListBean.getList() == null || socialpubListBean.getList().size() <= 0) {
                liveData.setValue(null);
            } else {
                liveData.setValue(socialpubListBean.getList());
            }
        }, throwable -> liveData.setValue(null)));
        return liveData;
    }
}
