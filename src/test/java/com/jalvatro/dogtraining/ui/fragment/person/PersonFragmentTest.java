/*
 * Hosts PersonFragment in a ShowQrActivity and checks three things: the logged-out layout and
 * where each entry leads, the logged-in header with its card state and history, and two custom
 * views, CellView sizing and CircleImageView's shader matrix. setUp swaps MyApplication.wxApi for
 * a Proxy that records WeChat requests, so the shop entry can be checked without the app. buy()
 * creates a WeChat order and marks it paid on the backend, so a later card refresh finds the
 * purchase.
 */
package com.jalvatro.dogtraining.ui.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fm.gq.permissioncheck.AarPcActivity;
import com.google.gson.JsonElement;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.person.buy.BuyActivity;
import com.jalvatro.dogtraining.ui.activity.person.edit.EditInfoActivity;
import com.jalvatro.dogtraining.ui.activity.person.other.ShowQrActivity;
import com.jalvatro.dogtraining.ui.activity.person.other.StaffActivity;
import com.jalvatro.dogtraining.ui.activity.person.other.SuggestActivity;
import com.jalvatro.dogtraining.ui.activity.person.socialrecord.SocialRecordActivity;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;
import com.jalvatro.dogtraining.view.CellView;
import com.jalvatro.dogtraining.view.CircleImageView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the WeChat proxy in setUp, one entry per request the fragment sends.
     */
    private final List<BaseReq> sentToWeChat = new ArrayList<>();
    private ShowQrActivity host;

    @Before
    public void setUp() {
        Backend.start();
        // isWXAppInstalled answers true. Any other call is taken as a send: its first argument is
        // cast to BaseReq and recorded, and the call returns the true from List.add.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("isWXAppInstalled") || sentToWeChat.add((BaseReq) args[0]));
        host = Robolectric.buildActivity(ShowQrActivity.class).setup().get();
    }

    private PersonFragment show() {
        PersonFragment fragment = PersonFragment.newInstance();
        // commitNow attaches the fragment synchronously, and the idle that follows runs whatever
        // its views posted while being created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    private String nextStarted() {
        // Each call consumes the next recorded start, so successive calls read the pages in the
        // order they were opened.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void sheetShown(String tag) {
        // Sheets appear through a posted transaction, so the looper is idled before the tag
        // lookup.
        ShadowLooper.idleMainLooper();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Buys an offer as its payment service would confirm it. */
    private static void buy(String userId, String buyId) {
        List<JsonElement> order = new ArrayList<>();
        ApiService.createWxOrder(userId, buyId, "", "", "", 0).subscribe(order::add);
        Backend.await(() -> !order.isEmpty());
        // Marking the order paid stands for the payment confirmation. The assertion also checks
        // that an order with that number exists.
        assertTrue(BackendStandIn.markOrderPaid(order.get(0).getAsJsonObject().get("orderNo").getAsString()));
    }

    @Test
    public void loggedOutShowsTheLoginRowAndEachEntryOpensItsPage() {
        // With no saved user, the fragment takes its logged-out path.
        UserManager.clear();
        PersonFragment fragment = show();
        assertEquals(View.VISIBLE, fragment.userTitleView.unloginLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.buyCardButton.getVisibility());
        assertEquals(View.GONE, fragment.cardLayout.getVisibility());
        fragment.buyCardButton.performClick();
        sheetShown("LoginFragment");

        fragment.channelView.getChildAt(2).performClick();
        Intent records = shadowOf(app).getNextStartedActivity();
        assertEquals(SocialRecordActivity.class.getName(), records.getComponent().getClassName());
        // The records page receives the tapped channel index as its "type" extra, here 2.
        assertEquals(2, records.getIntExtra("type", -1));
        fragment.suggestContainer.performClick();
        assertEquals(SuggestActivity.class.getName(), nextStarted());
        fragment.concatContainer.performClick();
        assertEquals(ShowQrActivity.class.getName(), nextStarted());
        fragment.staffContainer.performClick();
        assertEquals(StaffActivity.class.getName(), nextStarted());
        fragment.alreadyBuyContainer.performClick();
        assertEquals(BuyActivity.class.getName(), nextStarted());
        fragment.protocolContainer.performClick();
        assertEquals(AarPcActivity.class.getName(), nextStarted());
        fragment.shopContainer.performClick();
        // The shop entry launches a mini program through wxApi instead of opening an activity, so
        // the proxy's first recorded request is inspected.
        assertEquals("pages/usercenter/dashboard/index", ((WXLaunchMiniProgram.Req) sentToWeChat.get(0)).path);
        fragment.giftContainer.performClick();
        // The gift entry opens a sheet even while logged out.
        sheetShown("ConcatBtnFragment");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cellSizesFromTheLayoutAreScaledOnce() {
        // Under xhdpi one dp or sp equals 2 px, so 20sp should give 40 px and 50dp should give 100
        // px. Scaling twice would give 80 and 200.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.cellTextSize, "20sp")
                .addAttribute(R.attr.cellHeight, "50dp").build();
        TextView text = new CellView(host, attrs).findViewById(R.id.vce_tv);
        assertEquals(40f, text.getTextSize(), 0.01f);
        assertEquals(100, text.getLayoutParams().height);
    }

    @Test
    public void aWideAvatarIsClippedToTheCircleNotSqueezed() {
        CircleImageView icon = new CircleImageView(host, null);
        // The bitmap is 200×100 and the view is 100×100. Cropping to the circle keeps scale 1 on
        // both axes, while squeezing the image to fit would give scale x 0.5.
        icon.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        icon.layout(0, 0, 100, 100);
        icon.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        float[] m = new float[9];
        icon.shaderMatrix.getValues(m);
        assertEquals(1f, m[Matrix.MSCALE_X], 0.01f);
        assertEquals(1f, m[Matrix.MSCALE_Y], 0.01f);
    }

    @Test
    public void loggedInShowsTheUserTheCardStateAndTheHistory() {
        List<Object> reply = new ArrayList<>();
        // The backend account must exist before the fragment asks it for this user's cards.
        ApiService.qqLogin("person-1", "", "open-person-1", "豆豆").subscribe(reply::add);
        Backend.await(() -> !reply.isEmpty());
        User user = new User();
        user.setUserId("person-1");
        user.setNike("豆豆");
        // A card kept from before that the server no longer reports
        user.setCardBean(new BuyCardInfoBean.BuyinfoBean());
        UserManager.saveUser(user);
        HomeBean watched = new HomeBean();
        watched.workId = "w-history";
        watched.title = "坐下训练";
        // This saved entry is what the history list shows first.
        UserManager.saveHistory(watched);

        PersonFragment fragment = show();
        assertEquals(View.VISIBLE, fragment.userTitleView.loginLayout.getVisibility());
        assertEquals("豆豆", fragment.userTitleView.nikeView.getText().toString());
        Backend.await(() -> UserManager.getUser().getCardBean() == null);
        assertEquals(null, UserManager.getUser().getCardBean());
        assertEquals(View.VISIBLE, fragment.buyCardButton.getVisibility());

        // A nickname saved on the edit page shows in the header.
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        edit.nikeEdit.setText("豆豆二号");
        edit.backTitle.backButton.performClick();
        // The check runs right after the click, without idling, so the header has to change during
        // the click itself.
        assertEquals("豆豆二号", fragment.userTitleView.nikeView.getText().toString());

        buy("person-1", "card4");
        // Posting code 2 with "card" on the bus is what makes the fragment reload the card state.
        // The purchase alone shows nothing until this event is sent.
        RxBus.getInstance().post(2, "card");
        Backend.await(() -> fragment.cardLayout.getVisibility() == View.VISIBLE);
        assertEquals("课程会员", fragment.cardNameText.getText().toString());
        // The expiry must read as a date with a four-digit year, for example "到期时间: 2030-01-31".
        assertTrue(fragment.cardTimeText.getText().toString().matches("到期时间: \\d{4}-\\d{2}-\\d{2}"));
        assertEquals(View.GONE, fragment.buyCardButton.getVisibility());
        // The gift entry stays visible once a card is held.
        assertEquals(View.VISIBLE, fragment.giftContainer.getVisibility());

        // A VIP card goes before the bought cards.
        buy("person-1", "h5_vip");
        RxBus.getInstance().post(2, "card");
        Backend.await(() -> fragment.cardNameText.getText().toString().equals("超级会员"));
        assertEquals("超级会员", fragment.cardNameText.getText().toString());

        // The adapter's index 0 is the saved history item, while the views of the recycler start
        // with the header.
        assertEquals("坐下训练", fragment.historyAdapter.getItemData(0).getTitle());
        // The first row is the header the list starts with.
        fragment.historyRecycler.getChildAt(1).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
