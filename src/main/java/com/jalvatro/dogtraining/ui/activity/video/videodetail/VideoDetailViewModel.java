/*
 * Wraps ApiService requests for the video detail page: each getter subscribes to a call, registers
 * the subscription with addDisposable and returns a new MutableLiveData that receives the result,
 * or null when the call fails or the list is missing. recordWatch sends events and ignores the
 * response. The two checkNoMore methods keep "don't show again" flags in shared preferences under
 * separate keys.
 */
package com.jalvatro.dogtraining.ui.activity.video.videodetail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.data.bean.QaBean;
import com.jalvatro.dogtraining.data.bean.VideoCommentBean;
import com.jalvatro.dogtraining.data.bean.VideoDetailBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.util.SpUtil;

import java.util.List;

public class VideoDetailViewModel extends BaseViewModel {

    public VideoDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<QaBean.ListTopicBean>> getTopics(String userId, String workId) {
        MutableLiveData<List<QaBean.ListTopicBean>> data = new MutableLiveData<>();
        // Posts null when the response has no topic list or the call fails, so observers must
        // check for null.
        addDisposable(ApiService.getTopicList(userId, workId).subscribe(result -> {
            if (result.getListTopic() == null) {
                data.setValue(null);
                return;
            }
            data.setValue(result.getListTopic());
        }, throwable -> {
            data.setValue(null);
        }));
        return data;
    }

    public MutableLiveData<VideoDetailBean> getVideoDetail(String userId, String workId) {
        MutableLiveData<VideoDetailBean> data = new MutableLiveData<>();
        addDisposable(ApiService.getVideoDetail(userId, workId).subscribe(result -> {
            // setValue only works on the main thread, so this relies on the ApiService result
            // being delivered there.
            data.setValue(result);
        }, throwable -> {
            data.setValue(null);
        }));
        return data;
    }

    public MutableLiveData<List<VideoCommentBean.ListBean>> getComments(String userId, String workId) {
        MutableLiveData<List<VideoCommentBean.ListBean>> data = new MutableLiveData<>();
        // Posts null for a missing list or a failed call; the activity treats null as nothing to
        // show.
        addDisposable(ApiService.getVideoComments(userId, workId).subscribe(result -> {
            if (result.getList() == null) {
                data.setValue(null);
                return;
            }
            data.setValue(result.getList());
        }, throwable -> {
            data.setValue(null);
        }));
        return data;
    }

    /**
     * With isDisplay true, stores "yes" when ticked and returns true; with isDisplay false,
     * returns true only while the "nomoreofs" key is unset or empty. After one ticked call, later
     * false-mode calls return false.
     */
    public boolean checkNoMoreOfs(boolean isDisplay, boolean isTick) {
        if (isDisplay) {//显示
            if (isTick) SpUtil.putString(MyApplication.appContext, "nomoreofs", "yes");
            return true;
        } else {
            String nomore = SpUtil.getString(MyApplication.appContext, "nomoreofs");
            return nomore == null || nomore.equals("");
        }
    }

    public void recordWatch(String state, String workName) {
        // Nothing is sent for logged-out users, and both results and errors are ignored.
        if (UserManager.getUser() != null) {
            addDisposable(ApiService.recordWatch(UserManager.getUser().getUserId(), state, workName).subscribe(result -> {
            }, throwable -> {
            }));
        }
    }

    /**
     * Same logic as checkNoMoreOfs but under the "nomore" key, so the two flags are independent.
     */
    public boolean checkNoMore(boolean isDisplay, boolean isTick) {
        if (isDisplay) {//显示
            if (isTick) SpUtil.putString(MyApplication.appContext, "nomore", "yes");
            return true;
        } else {
            String nomore = SpUtil.getString(MyApplication.appContext, "nomore");
            return nomore == null || nomore.equals("");
        }
    }
}
