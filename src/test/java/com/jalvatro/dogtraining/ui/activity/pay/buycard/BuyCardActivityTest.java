/*
 * Exercises BuyCardActivity. It lists cards either from the server or from an intent, prices the
 * selected card with and without the add-on, and passes ids to the PayFragment sheet. It also
 * reacts to the "card" and back events on RxBus channel 2 and opens the protocol page. setUp
 * starts Backend and saves user buycard-1 before each test. open() builds the screen, records its
 * controller so tearDown can destroy it, and waits for the cards and the delayed first selection.
 * The helpers read back card order, which background a card shows, and the sheet that a buy tap
 * adds.
 */
package com.jalvatro.dogtraining.ui.activity.pay.buycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.person.other.ProtocolActivity;
import com.jalvatro.dogtraining.ui.fragment.pay.PayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class BuyCardActivityTest {

    /**
     * Controllers of every screen opened in a test; a screen left alive would keep its bus
     * subscription and react to a later test's events.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The server is started before the screen opens, because open() waits on the card list it
        // requests.
        Backend.start();
        User user = new User();
        user.setUserId("buycard-1");
        UserManager.saveUser(user);
    }

    /** Destroyed screens drop their bus subscriptions, so no later test's "card" reaches them. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) controller.destroy();
    }

    /** Opens the screen and waits for its cards and the first card's delayed selection. */
    private BuyCardActivity open(Intent intent) {
        // setup() runs the lifecycle through resume and makes the screen visible, so the card
        // request has already been sent when the await begins.
        ActivityController<BuyCardActivity> controller = Robolectric.buildActivity(BuyCardActivity.class, intent).setup();
        opened.add(controller);
        BuyCardActivity activity = controller.get();
        Backend.await(() -> activity.buyCardView.buyinfoBeanList != null);
        // The first card is selected after a delay on the main looper, so 300 ms of looper time is
        // idled before any test reads the selection.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * Maps cards to their buy ids in list order, so order and content can be compared as one list.
     */
    private static List<String> ids(List<BuyCardInfoBean.BuyinfoBean> cards) {
        List<String> ids = new ArrayList<>();
        for (BuyCardInfoBean.BuyinfoBean card : cards) ids.add(card.getBuyid());
        return ids;
    }

    private static int background(View card) {
        // Compares the resource id the background drawable was created from, which is how
        // card_select is told apart from card_unselect.
        return Shadows.shadowOf(card.findViewById(R.id.ivc_bg_root).getBackground()).getCreatedFromResId();
    }

    private static PayFragment paySheet(BuyCardActivity activity) {
        // The buy tap adds the sheet through a fragment transaction, so the looper is idled before
        // looking it up by its "PayFragment" tag; a null result would mean the sheet was never
        // added.
        activity.buyButton.performClick();
        ShadowLooper.idleMainLooper();
        return (PayFragment) activity.getSupportFragmentManager().findFragmentByTag("PayFragment");
    }

    @Test
    public void buysACardFromTheServerList() {
        BuyCardActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class));

        // card4 first, then the unbought VIP entry 1, then VIP entry 0; the first is selected.
        assertEquals(List.of("card4", "h5_vipexp", "h5_vip"), ids(activity.buyCardView.buyinfoBeanList));
        assertEquals("card4", activity.selectedBuyInfo.getBuyid());
        assertEquals(R.drawable.card_select, background(activity.buyCardView.cardViews.get(0)));
        assertEquals(R.drawable.card_unselect, background(activity.buyCardView.cardViews.get(1)));
        // 69.0 is card4's sale price; the next test charges its original 99.0, so the shown saving
        // is 99.0 - 69.0 = 30.0.
        assertEquals("69.0", activity.buyCostView.getText());
        assertEquals("元购买，立省30.0元", activity.buyTipView.getText());

        // The add-on row: checking it adds its cost, and the sheet gets its id.
        assertEquals(View.VISIBLE, activity.buyCardView.addContainer.getVisibility());
        activity.buyCardView.addCheckBox.performClick();
        // The add-on costs 19.9: 69.0 + 19.9 = 88.9, and the next test shows the same step as 99.0
        // + 19.9 = 118.9.
        assertEquals("88.9", activity.buyCostView.getText());
        PayFragment pay = paySheet(activity);
        assertEquals("card4", pay.buyId);
        assertEquals("shopid2", pay.addBuyId);
        // With no work id in the intent the sheet gets "none"; the video test below shows one that
        // is passed on.
        assertEquals("none", pay.workId);

        // "card" saves the bought card and the add-on on the user, and closes.
        RxBus.getInstance().post(2, "card");
        User user = UserManager.getUser();
        assertEquals("card4", user.getCardBean().getBuyid());
        assertEquals("1", user.getCardBean().getIsBuy());
        assertEquals("shopid2", user.getAddBean().getBuyid());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pricesFollowTheDiscountAndTheAddOn() {
        BuyCardActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class));
        // card4 is kept so it can be selected again later with a discount argument the test
        // chooses.
        BuyCardInfoBean.BuyinfoBean card4 = activity.selectedBuyInfo;

        // Without an original price the sale cost is charged as a special price.
        activity.buyCardView.cardViews.get(1).performClick();
        assertEquals("19.9", activity.buyCostView.getText());
        assertEquals("元特惠价购买", activity.buyTipView.getText());

        // A discount of 0 charges the original price and shows no saving.
        activity.buyCardView.eventListener.onCardSelected(card4, 0, 0);
        assertEquals("99.0", activity.buyCostView.getText());
        assertEquals("元购买", activity.buyTipView.getText());

        // The add-on is added, then taken off again, and the sheet then gets no add-on id.
        activity.buyCardView.addCheckBox.performClick();
        assertEquals("118.9", activity.buyCostView.getText());
        // A second click unchecks the add-on, and the cost falls from 118.9 back to 99.0.
        activity.buyCardView.addCheckBox.performClick();
        assertEquals("99.0", activity.buyCostView.getText());
        assertEquals("none", paySheet(activity).addBuyId);
    }

    @Test
    public void trialCardIsNotSavedAndBackCancels() {
        List<String> events = new ArrayList<>();
        // Subscribed before either screen opens, so both the "card" post and whatever the back
        // press posts are recorded in order.
        Disposable listener = RxBus.getInstance().toObservable(2, String.class).subscribe(events::add);

        BuyCardActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class));
        activity.buyCardView.cardViews.get(1).performClick();
        RxBus.getInstance().post(2, "card");
        // After the trial entry is selected, "card" saves no card on the user, yet the screen
        // still finishes.
        assertNull(UserManager.getUser().getCardBean());
        assertTrue(activity.isFinishing());

        BuyCardActivity other = open(new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class));
        // Backing out posts an empty string on channel 2, which is the second entry the assertion
        // expects.
        other.onBackPressed();
        // Disposed before the assertion so that nothing posted later can reach the list.
        listener.dispose();
        assertEquals(List.of("card", ""), events);
        assertTrue(other.isFinishing());
    }

    @Test
    public void usesTheListsAndWorkIdAVideoPasses() {
        // card5 has no prices and does not appear in the resulting list, which starts with card4.
        BuyCardInfoBean.BuyinfoBean card5 = new BuyCardInfoBean.BuyinfoBean();
        card5.buyid = "card5";
        BuyCardInfoBean.BuyinfoBean card4 = new BuyCardInfoBean.BuyinfoBean();
        card4.buyid = "card4";
        card4.cost = "59";
        card4.originalcost = "99";
        card4.cost_flag = "";
        BuyCardInfoBean.VipinfoBean vip = new BuyCardInfoBean.VipinfoBean();
        vip.buyid = "h5_vip";
        vip.cost = "199";
        vip.originalcost = "";
        vip.cost_flag = "";
        vip.isBuy = "0";
        // A plain Activity is enough to call startWithData from; the intent it starts is then
        // given to open().
        Activity video = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are, in order: the host, 1, the card list, the work id w102, an empty
        // list, and the VIP list.
        BuyCardActivity.startWithData(video, 1, new ArrayList<>(List.of(card5, card4)),
                "w102", new ArrayList<>(), new ArrayList<>(List.of(vip)));
        Intent intent = Shadows.shadowOf(video).getNextStartedActivity();

        BuyCardActivity activity = open(intent);
        assertEquals(List.of("card4", "h5_vip"), ids(activity.buyCardView.buyinfoBeanList));
        // 59.0 is the cost set on card4 in this intent rather than the server's 69.0, so the
        // passed lists take the place of the server's.
        assertEquals("59.0", activity.buyCostView.getText());
        assertEquals(View.GONE, activity.buyCardView.addContainer.getVisibility());
        assertEquals("w102", paySheet(activity).workId);
    }

    @Test
    public void protocolTextOpensTheProtocolPage() {
        BuyCardActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class));
        // The protocol link starts ProtocolActivity. The test then builds that page from the same
        // intent to check its title and that its back button finishes it.
        activity.buyCardView.protocolText.performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());

        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals("购买服务协议", protocol.backTitle.titleText.getText());
        protocol.backTitle.backButton.performClick();
        assertTrue(protocol.isFinishing());
    }
}
