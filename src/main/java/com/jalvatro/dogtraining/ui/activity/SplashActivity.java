/*
 * Runs the splash screen, which gates entry on a one-time permission check, collects device
 * identifiers and then opens MainActivity. On first launch, while the "first_pcm" preference is
 * empty, PCM.lunchPC runs; closing it finishes this activity, and passing it starts ID collection,
 * saves the preference and reports installed apps. Later launches go straight to ID collection,
 * which starts the OAID lookup and schedules gotoMain one second later whether or not the lookup
 * answers. OnIdsAvalid stores the IDs on MyApplication and uploads them for a logged-in user.
 */
package com.jalvatro.dogtraining.ui.activity;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.PhoneUtils;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.utils.oaid.helpers.DevicesIDsHelper;
import com.fm.gq.permissioncheck.PCM;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.util.AppInstallUtil;
import com.jalvatro.dogtraining.util.SpUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SplashActivity extends AppCompatActivity implements DevicesIDsHelper.AppIdsUpdater {
    public static final String TAG = "SplashActivity";

    /**
     * Bound to the main looper, so the delayed gotoMain runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public DevicesIDsHelper oaidHelper;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkFirstLaunch();
    }

    public static void onPermissionPassed(SplashActivity activity) {
        activity.requestDeviceIds();
    }

    private void checkFirstLaunch() {
        String isFirstPcm = SpUtil.getString(MyApplication.appContext, "first_pcm");
        Log.e(TAG, " first_pcm:" + isFirstPcm);
        // null and "" both mean the check has not been passed. Only onPass writes "ok", so closing
        // the check leaves the preference empty and the check runs again on the next launch.
        if (isFirstPcm == null || isFirstPcm.equals("")) {
            PCM.lunchPC((Application) MyApplication.appContext, new PCM.Result() {
                @Override
                public void onClose() {
                    finish();
                }

                @Override
                public void onPass() {
                    // These three calls run synchronously, well before the gotoMain that
                    // requestDeviceIds posts for one second later.
                    onPermissionPassed(SplashActivity.this);
                    SpUtil.putString(SplashActivity.this, "first_pcm", "ok");
                    reportInstalledApps();
                }
            });
        } else {
            requestDeviceIds();
        }
    }

    private void gotoMain() {
        MainActivity.start(SplashActivity.this);
        finish();
    }

    private void requestDeviceIds() {
        try {
            MyApplication.initUmeng(false);
            oaidHelper = new DevicesIDsHelper(this);
            oaidHelper.getOAID(this);
        } catch (Exception e) {
            Log.e(TAG, " oaid get:" + e);
        }

        // Sits outside the try, so navigation is scheduled even if initUmeng or the OAID lookup
        // throws; moving to MainActivity never waits for OnIdsAvalid.
        handler.postDelayed(() -> gotoMain(), 1000);
    }

    @Override
    public void OnIdsAvalid(@NonNull String oaid) {
        Log.e(TAG, " oaid:" + oaid);
        String toSendOAid = oaid;
        // Null or empty IDs are replaced with "none", so MyApplication.oaid and imei hold a
        // non-empty string once this callback has run.
        if (oaid == null || oaid.equals("")) {
            toSendOAid = "none";
        }
        String imei = PhoneUtils.getIMEI();
        if (imei == null || imei.equals("")) {
            imei = "none";
        }
        MyApplication.oaid = toSendOAid;
        MyApplication.imei = imei;
        // Uploads only when a user is logged in. The subscription joins disposables, so if the
        // activity is destroyed first its log callbacks never run.
        if (UserManager.getUser() != null) {
            Disposable disposable = ApiService.uploadDeviceInfo(UserManager.getUser().getUserId()).subscribe(jsonElement -> {
                Log.e(TAG, " 已上传deviceInfo:" + jsonElement.toString());
            }, throwable -> {
                Log.e(TAG, " 上传deviceInfo异常:" + throwable);
            });
            disposables.add(disposable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending gotoMain, so a splash destroyed within its first second does not start
        // MainActivity.
        handler.removeCallbacksAndMessages(null);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events, so the default handling that would
        // close the splash never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void reportInstalledApps() {
        String isPostQQWx = SpUtil.getString(MyApplication.appContext, "isPostQQWx");
        // Any non-empty "isPostQQWx" value means an earlier report succeeded, since the flag is
        // written only when the server answers "ok".
        if (isPostQQWx != null && !isPostQQWx.equals("")) {
            return;
        }
        boolean qqInstalled = AppInstallUtil.isQqInstalled(MyApplication.appContext);
        boolean wxInstalled = AppInstallUtil.isWxInstalled(MyApplication.appContext);
        String programType = "0"; // 默认
        // programType packs both checks: "3" when both are installed, "2" for isQqInstalled only,
        // "1" for isWxInstalled only, "0" for neither.
        if (qqInstalled && wxInstalled) {
            programType = "3";
        } else if (qqInstalled) {
            programType = "2";
        } else if (wxInstalled) {
            programType = "1";
        }
        // This subscription is not added to disposables, so onDestroy does not cancel it; a
        // failure reaches the empty error handler and leaves the flag unset.
        ApiService.uploadInstalledApps(programType).subscribe(jsonElement -> {
            String result = jsonElement.getAsJsonObject().get("result").getAsString();
            if (result.equals("ok")) {
                Log.e(TAG, " :已上传qq和wx安装情况");
                SpUtil.putString(MyApplication.appContext, "isPostQQWx", "yes");
            }
        }, e -> {

        });
    }
}
