/*
 * Holds the search page counter and wraps three `ApiService` calls. `searchResults` pre-increments
 * the counter, so after `resetPage` the first call asks for page 1 and each later call asks for
 * the next page. `recommend` fetches the recommendation groups. `saveHistory` uploads the keyword
 * for a logged-in user. Each fetch returns its own LiveData and reports failures as null.
 */
package com.jalvatro.dogtraining.ui.activity.search;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.SearchRecBean;
import com.jalvatro.dogtraining.ui.base.BaseViewModel;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;

import java.util.List;

public class SearchViewModel extends BaseViewModel {

    /**
     * Page number of the last search request; `getPage` exposes it unchanged.
     */
    public int pageIndex = 0;

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    public int getPage(){
        return pageIndex;
    }

    public MutableLiveData<List<HomeBean>> searchResults(String kw){
        MutableLiveData<List<HomeBean>> mutableLiveData = new MutableLiveData<>();
        addDisposable(ApiService.searchVideos(kw, ++pageIndex)
                .subscribe(searchList->{
                    // The list is passed on as returned, so an empty list reaches the activity,
                    // which shows its empty view for it.
                    mutableLiveData.setValue(searchList.getList());
                }, e->mutableLiveData.setValue(null)));
        return mutableLiveData;
    }

    public void resetPage(){
        this.pageIndex = 0;
    }

    public MutableLiveData<List<SearchRecBean.ListBean>> recommend(){
        MutableLiveData<List<SearchRecBean.ListBean>> mutableLiveData = new MutableLiveData<>();
        addDisposable(ApiService.getSearchRecommend().subscribe(bean->{
            // An empty or missing recommendation list is reported as null, the same as an error.
            if(bean.getList() != null && bean.getList().size() > 0) mutableLiveData.setValue(bean.getList());
            else mutableLiveData.setValue(null);
        },e->mutableLiveData.setValue(null)));
        return mutableLiveData;
    }

    public void saveHistory(String kw){
        // Only logged-in users have history saved. The upload's result and any error are both
        // discarded, so a failure has no effect on the screen.
        if(UserManager.getUser() != null){
            addDisposable(ApiService.uploadUserData(UserManager.getUser().getUserId(),
                    "search_content", kw).subscribe(res->{},e->{}));
        }
    }
}
