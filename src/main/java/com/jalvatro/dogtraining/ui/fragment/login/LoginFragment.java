/*
 * Shows a login sheet offering WeChat and QQ sign-in, and both buttons refuse with a toast until
 * the agreement checkbox is ticked. The QQ path chains SDK callbacks: login, saving the returned
 * token, fetching nickname and avatar, fetching the union id and openid, then a server qqLogin
 * call. On "ok" that call saves the user and posts true on RxBus channel 0. The sheet listens on
 * that channel, so whatever posts true there leads to loadBuyCardInfo, which attaches a purchased
 * card or VIP to the saved user before onLoginSuccess dismisses the sheet. Subscriptions go into
 * one CompositeDisposable that onDestroy disposes.
 */
package com.jalvatro.dogtraining.ui.fragment.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.ui.activity.guide.InfoActivity;
import com.jalvatro.dogtraining.ui.fragment.commen.SheetFragment;
import com.fm.gq.permissioncheck.AarPdActivity;
import com.google.gson.JsonObject;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bus.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class LoginFragment extends SheetFragment {

    public static final String TAG = "LoginFragment";

    /**
     * Clickable span for the agreement titles. pageType is passed to AarPdActivity as the "witch"
     * extra together with screenType 1, and updateDrawState draws the span in spec_color with no
     * underline.
     */
    public class ProtocolSpan extends ClickableSpan {

        public int pageType;

        public ProtocolSpan(int pageType) {
            this.pageType = pageType;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(getActivity(), AarPdActivity.class);
            intent.putExtra("witch", pageType);
            intent.putExtra("screenType", 1);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.spec_color));
            ds.setUnderlineText(false);
        }
    }

    public Handler mainHandler = new Handler(MyApplication.appContext.getMainLooper());
    public LinearLayout wechatLoginButton;
    public LinearLayout qqLoginButton;
    /**
     * Mirrors the checkbox through its change listener. It starts false, so both login buttons
     * refuse until the user ticks the box.
     */
    public boolean protocolChecked;
    public CompositeDisposable disposables = new CompositeDisposable();
    public CheckBox protocolCheckBox;
    public TextView protocolText;
    /**
     * Used both by the login call and by onActivityResult, so initListener must create it before
     * either one runs.
     */
    public IUiListener qqLoginListener;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void initListener() {
        wechatLoginButton.setOnClickListener(v -> {
            if (!protocolChecked) {
                Toast.makeText(getActivity(), "请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                return;
            }
            // WeChat login here only sends an authorization request with the userinfo scope; this
            // fragment then reacts through the RxBus channel 0 subscription below.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            MyApplication.wxApi.sendReq(req);
        });
        qqLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The SDK response is cast to JSONObject. Its token is stored on the shared
                // Tencent instance before requestQqUserInfo, which reads it back through
                // getQQToken.
                JSONObject object = (JSONObject) response;
                saveQqToken(object);
                requestQqUserInfo();
            }

            @Override
            public void onError(UiError uiError) {
                Log.e(TAG, " uiError:" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, " onCancel:");
            }
        };
        qqLoginButton.setOnClickListener(v -> {
            if (!protocolChecked) {
                Toast.makeText(getActivity(), "请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                return;
            }
            // When a QQ session is already valid, no login is started and the click has no effect.
            if (!MyApplication.tencent.isSessionValid()) {
                MyApplication.tencent.login(getActivity(), "all", qqLoginListener);
            }
        });
        // Channel 0 carries true after loginWithServer succeeds; this subscription turns that into
        // the card lookup and the final success handling.
        Disposable disposable = RxBus.getInstance().toObservable(0, Boolean.class).subscribe(loginSuccess -> {
            if (loginSuccess) {
                loadBuyCardInfo();
            }
        }, e -> {
        });
        disposables.add(disposable);
        protocolCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            protocolChecked = isChecked;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ SDK login / app-bar request codes
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }

    /**
     * Builds the User in two steps: nickname and avatar come from the user info call when present,
     * then the union id becomes the user id and openid is passed on to loginWithServer. A failure
     * at either step, or a JSON error, shows the failure toast; cancelling does nothing.
     */
    private void requestQqUserInfo() {
        QQToken qqToken = MyApplication.tencent.getQQToken();
        UserInfo userInfo = new UserInfo(getActivity(), qqToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject userInfoJo = (JSONObject) response;
                    User loginUser = new User();
                    if (userInfoJo.has("nickname")) {
                        loginUser.setNike(userInfoJo.getString("nickname"));
                    }
                    if (userInfoJo.has("figureurl_qq_2")) {
                        loginUser.setIconUrl(userInfoJo.getString("figureurl_qq_2"));
                    }
                    // loginUser is captured by the nested listener, so the user is complete only
                    // inside the union id callback.
                    UnionInfo unionInfo = new UnionInfo(getActivity(), MyApplication.tencent.getQQToken());
                    unionInfo.getUnionId(new IUiListener() {
                        @Override
                        public void onComplete(Object response) {
                            try {
                                JSONObject qqClientJo = (JSONObject) response;
                                loginUser.setUserId(qqClientJo.getString("unionid"));
                                String openId = qqClientJo.getString("openid");
                                loginWithServer(loginUser, openId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                            Toast.makeText(MyApplication.appContext, "登录失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(MyApplication.appContext, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends the QQ identity to the server. The subscription joins disposables, so it is dropped if
     * the sheet is destroyed before the reply.
     */
    private void loginWithServer(User loginUser, String openId) {
        Disposable disposable = ApiService.qqLogin(loginUser.getUserId(), loginUser.getIconUrl(), openId, loginUser.getNike())
                .subscribe(jsonElement -> {
                    JsonObject asJsonObject = jsonElement.getAsJsonObject();
                    // Only a "result" of "ok" saves the user and posts success; anything else,
                    // like a network error, shows that the login failed.
                    String result = asJsonObject.get("result").getAsString();
                    if (result.equals("ok")) {
                        UserManager.saveUser(loginUser);
                        RxBus.getInstance().post(0, true);
                    } else {
                        Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Only looks up the views; initListener and initData then use these fields, so they must be
     * assigned here first.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_layout, container, false);
        wechatLoginButton = view.findViewById(R.id.login_btn_of_wx);
        qqLoginButton = view.findViewById(R.id.login_btn_of_qq);
        protocolCheckBox = view.findViewById(R.id.ll_cb);
        protocolText = view.findViewById(R.id.ll_protocol);
        return view;
    }

    @Override
    public void initData() {
        // The spans cover the two bracketed titles including their brackets. Because the end index
        // is exclusive, chars 7 to 12 open page type 0 and chars 14 to 19 open page type 1.
        SpannableString spannableString = new SpannableString("我已阅读并同意《隐私政策》和《用户协议》");
        spannableString.setSpan(new ProtocolSpan(0), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProtocolSpan(1), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
        // LinkMovementMethod makes the spans respond to taps, and the transparent highlight hides
        // the pressed color.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Reads the three fields. A missing key throws JSONException, which is swallowed, and any
     * empty value skips the update, so in both cases the Tencent instance keeps whatever token it
     * had.
     */
    private void saveQqToken(JSONObject object) {
        try {
            String token = object.getString("access_token");
            String expires = object.getString("expires_in");
            String openId = object.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                MyApplication.tencent.setAccessToken(token, expires);
                MyApplication.tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expects a logged-in user, which loginWithServer saved just before posting. Every outcome,
     * including a null bean or a failed request, ends in onLoginSuccess.
     */
    private void loadBuyCardInfo() {
        User user = UserManager.getUser();
        Disposable disposable = ApiService.getBuyCardInfo(user.getUserId())
                .subscribe(buyCardInfoBean -> {
                    if (buyCardInfoBean != null) {
                        List<BuyCardInfoBean.BuyinfoBean> cardList = buyCardInfoBean.getList();
                        List<BuyCardInfoBean.VipinfoBean> vipList = buyCardInfoBean.getVipList();
                        // Only the first VIP entry is checked, so vipList must hold at least one
                        // item.
                        if (!vipList.get(0).getIsBuy().equals("1")) {
                            // no VIP: use the most recent purchased card
                            for (int i = cardList.size() - 1; i >= 0; i--) {
                                BuyCardInfoBean.BuyinfoBean buyinfoBean = cardList.get(i);
                                if (buyinfoBean.getIsBuy().equals("1")) {
                                    user.setCardBean(buyinfoBean);
                                    UserManager.saveUser(user);
                                    break;
                                }
                            }
                        } else {
                            user.setCardBean(vipList.get(0).converToCardBean());
                            UserManager.saveUser(user);
                        }
                        onLoginSuccess();
                    } else {
                        onLoginSuccess();
                    }
                }, e -> {
                    onLoginSuccess();
                });
        disposables.add(disposable);
    }

    /**
     * Both branches dismiss the sheet; a new user is also sent to InfoActivity first.
     */
    private void onLoginSuccess() {
        Toast.makeText(MyApplication.appContext, "登录成功", Toast.LENGTH_SHORT).show();
        if (UserManager.getUser().isNewUser()) {
            InfoActivity.start(getActivity());
            dismiss();
        } else {
            dismiss();
        }
    }
}
