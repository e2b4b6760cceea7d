/*
 * Wraps the topic-detail and comment API calls in LiveData for the detail screen and holds the
 * comment page counter. Each getter starts a request, registers its subscription with
 * addDisposable, and returns a new MutableLiveData that is set to the parsed result, or to null on
 * error.
 */
package com.jalvatro.dogtraining.ui.activity.social.socialdetail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.SocialCommentListBean;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import com.jalvatro.dogtraining.data.ApiService;

import java.util.List;

public class SocialDetailViewModel extends BaseViewModel {

    /**
     * The last page requested; 0 means none yet, so the next getComments asks for page 1.
     */
    public int pageIndex = 0;

    public SocialDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void resetPage(){
        pageIndex = 0;
    }

    public MutableLiveData<SocialpubListBean.SocialTopicBean> getTopicDetail(String userId, String topicId) {
        final MutableLiveData<SocialpubListBean.SocialTopicBean> topic = new MutableLiveData<>();
        addDisposable(ApiService.getTopicDetail(userId, topicId).subscribe(jsonObject -> {
            // Takes the "topicdetail" member of the response and converts it into a topic bean
            // through its JSON text.
            JsonElement topicJson = jsonObject.getAsJsonObject().get("topicdetail");
            topic.setValue(new Gson().fromJson(topicJson.toString(), SocialpubListBean.SocialTopicBean.class));
        }, throwable -> topic.setValue(null)));
        return topic;
    }

    public MutableLiveData<List<SocialCommentListBean.ListBean>> getComments(String userId, String topicId) {
        final MutableLiveData<List<SocialCommentListBean.ListBean>> comments = new MutableLiveData<>();
        // Pre-increment: the counter advances before the request, even if it fails; after
        // resetPage the requests go 1, 2, 3 and so on.
        addDisposable(ApiService.getComments(userId, topicId, ++pageIndex).subscribe(bean -> {
            // An empty list becomes null, so callers treat "no more comments" and "request failed"
            // alike.
            if (bean.getList() != null && bean.getList().size() > 0) {
                comments.setValue(bean.getList());
            } else {
                comments.setValue(null);
            }
        }, throwable -> comments.setValue(null)));
        return comments;
    }
}
