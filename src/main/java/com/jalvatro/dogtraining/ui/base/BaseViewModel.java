package com.jalvatro.dogtraining.ui.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's view models: requests added with addDisposable are cancelled when the view
 * model is cleared.
 */
public class BaseViewModel extends AndroidViewModel {

    public String TAG = getClass().getSimpleName();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A subscription not added here is not cancelled when the view model is cleared.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        // Cancels pending requests so none calls back into a cleared view model.
        disposables.clear();
        super.onCleared();
    }
}
