/*
 * Loads live-course data for a user id through ApiService and hands it to the activity as
 * LiveData, turning any failure into a null value. Each request's subscription is registered with
 * BaseViewModel through addDisposable.
 */
package com.jalvatro.dogtraining.ui.activity.other.live;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.bean.LiveDataBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

public class LiveViewModel extends BaseViewModel {

	public LiveViewModel(@NonNull Application application) {
		super(application);
	}

	public MutableLiveData<LiveDataBean> loadLiveData(String userId) {
		MutableLiveData<LiveDataBean> result = new MutableLiveData<>();
		addDisposable(ApiService.getLiveData(userId)
				.subscribe(
				result::setValue,
				throwable-> result.setValue(null))
		);
		// The LiveData is returned before the request finishes, so observers receive the result or
		// null later.
		return result;
	}
}
