/*
 * Checks ApiService calls end to end against the BackendStandIn server, comparing either the
 * parameters the server recorded for a path or the fields of the bean a reply parsed into. Each
 * test logs in its own user id through login, then makes calls through get, which subscribes,
 * drives the main looper through Backend.await and returns the delivered value or fails with the
 * delivered error. The last test stops the server and starts it again in a finally block, so tests
 * that run after it still reach it.
 */
package com.jalvatro.dogtraining.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.HomepubListBean;
import com.jalvatro.dogtraining.data.bean.SocialCommentListBean;
import com.jalvatro.dogtraining.data.bean.SocialPrepublishBean;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.data.bean.VideoDetailBean;
import com.jalvatro.dogtraining.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import io.reactivex.Observable;

/**
 * ApiService against the backend stand-in: what each call sends, and each reply shape parsed into
 * its bean.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    /**
     * Starts the backend through Backend.start before every test, so each call below has a server
     * to reach.
     */
    @Before
    public void setUp() {
        Backend.start();
    }

    /** The value the call delivers on the main thread; fails on its error callback. */
    @SuppressWarnings("unchecked")
    private static <T> T get(Observable<T> call) {
        // Both callbacks store into this one slot, so the wait only has to check it for non-null
        // and the type check below tells a value from an error.
        AtomicReference<Object> box = new AtomicReference<>();
        call.subscribe(box::set, box::set);
        // Returns when something arrived or when Backend.await gives up after about 10 s; replies
        // come on the paused main looper, which await drives.
        Backend.await(() -> box.get() != null);
        // An error is rethrown with the original as its cause, so the failure shows the network or
        // parse exception's own stack.
        if (box.get() instanceof Throwable) throw new AssertionError((Throwable) box.get());
        // Reached only when the wait timed out with nothing delivered.
        assertNotNull("no reply", box.get());
        // The unchecked cast meets only values, because errors were turned into failures above.
        return (T) box.get();
    }

    /**
     * Reads the string member result of a JSON object reply; callers expect "ok" on success.
     */
    private static String result(JsonElement reply) {
        return reply.getAsJsonObject().get("result").getAsString();
    }

    /**
     * Logs userId in through qqLogin with an open id built from it and fails unless the result is
     * "ok"; the id is returned so a test can write uid = login(...).
     */
    private static String login(String userId) {
        assertEquals("ok", result(get(ApiService.qqLogin(userId, "http://127.0.0.1/icon.png", "open-" + userId, "小白"))));
        return userId;
    }

    @Test
    public void sendsWhatTheCallerGives() {
        // lastParams gives the parameters of the latest request to a path, so comparing whole maps
        // checks the names ApiService uses and that no extra parameter is sent.
        login("api-send");
        assertEquals(Map.of("userid", "api-send", "iconurl", "http://127.0.0.1/icon.png", "openid", "open-api-send", "nickname", "小白"),
                BackendStandIn.lastParams("user/qqlogin"));

        get(ApiService.uploadInfo("api-send", "13800000000", "公", "2岁", "金毛犬"));
        // The five arguments map, in order, to userid, phone, sex, age and dogtype.
        assertEquals(Map.of("userid", "api-send", "phone", "13800000000", "sex", "公", "age", "2岁", "dogtype", "金毛犬"),
                BackendStandIn.lastParams("user/info"));

        // Device ids come from what the splash screen stored on MyApplication.
        MyApplication.oaid = "oaid-1";
        // Both statics are set before the call because it takes only the user id; the expected map
        // shows they are sent as they are, the literal none included.
        MyApplication.imei = "none";
        get(ApiService.uploadDeviceInfo("api-send"));
        assertEquals(Map.of("userid", "api-send", "oaid", "oaid-1", "imei", "none"), BackendStandIn.lastParams("user/device"));

        // A null value is left out rather than sent as text.
        assertEquals("ok", result(get(ApiService.reportEvent("api-send", "open_vip", null))));
        // The expected map has two entries, so the third argument's key is absent from the
        // request, not sent empty.
        assertEquals(Map.of("userid", "api-send", "eventid", "open_vip"), BackendStandIn.lastParams("user/event"));
    }

    @Test
    public void parsesVideoReplies() {
        String uid = login("api-video");
        // Its first entry's work id is compared with the recommend reply's interest list below.
        HomeBean interest = get(ApiService.uploadInterest(uid, "握手", "每天10分钟")).getList().get(0);
        assertEquals("握手与击掌", interest.getTitle());

        var recommend = get(ApiService.getRecommendList(uid, "none"));
        // isFree is held as a string, "1", not as a boolean.
        assertEquals("1", recommend.getDatas().get(0).getIsFree());
        assertEquals(interest.getWorkId(), recommend.getInterest().get(0).getWorkId());

        // A channel reply holds two labelled sublists, list1 and list2, each with its own label
        // and items.
        HomepubListBean channel = get(ApiService.getChannelList("才艺训练", 2));
        assertEquals("握手", channel.getList1().getLabel());
        assertEquals("装死游戏训练", channel.getList1().getList().get(0).getTitle());
        assertEquals("坐下等待", channel.getList2().getLabel());

        assertEquals("定点排便入门", get(ApiService.searchVideos("排便", 1)).getList().get(0).getTitle());
        assertFalse(get(ApiService.getSearchRecommend()).getList().get(0).getVideos().isEmpty());

        // The detail reads renamed keys: "teacher", "butyinfo" and "shopinfo".
        VideoDetailBean detail = get(ApiService.getVideoDetail(uid, "w101"));
        assertEquals("狗狗乱叫怎么办", detail.getVideoinfo().getTitle());
        assertEquals("0", detail.getVideoinfo().getIsBuy());
        // freeMax parses to an int, unlike string flags such as isBuy.
        assertEquals(40, detail.getVideoinfo().getFreeMax());
        assertNotNull(detail.getVideoinfo().getTeacherBean().getName());
        assertEquals("card4", detail.getBuyinfo().get(0).getBuyid());
        assertEquals("shopid2", detail.getAddinfo().get(0).getBuyid());
        // Vip entries are a separate bean; converToCardBean turns one into the card bean whose
        // buyid is read.
        assertEquals("h5_vip", detail.getVipinfo().get(0).converToCardBean().getBuyid());
        assertFalse(detail.getTypeinfo().isEmpty());
        assertFalse(detail.getPopinfo().isEmpty());

        assertNotNull(get(ApiService.getVideoComments(uid, "w101")).getList().get(0).getTime());
        // Index 1 is read, so the live reply must carry at least two cards.
        assertEquals("card5", get(ApiService.getLiveData(uid)).getBuyinfo().get(1).getBuyid());
        assertFalse(get(ApiService.getFilterList(uid)).getList().isEmpty());
    }

    @Test
    public void parsesSocialReplies() {
        String uid = login("api-social");
        assertEquals("推荐", get(ApiService.getSocialLabels()).getList().get(0).getLabel());
        // Counts such as topic_num and sum are held as strings.
        assertEquals("2", get(ApiService.getSocialTalks()).getList().get(0).getTopic_num());
        assertEquals("t1", get(ApiService.getTopicList(uid, "w301")).getListTopic().get(0).getTopicId());
        assertEquals("2", get(ApiService.getTalkTopicList(uid, "k1", 1, 1)).getSum());
        assertFalse(get(ApiService.getSocialRecordList(3, "u_seed1", 1)).getList().isEmpty());

        // Liking a topic shows in the next list, as its count and the user's flag.
        JsonObject detail = get(ApiService.getTopicDetail(uid, "t1")).getAsJsonObject();
        // The detail reply stays raw JSON, so its topicdetail member is parsed by hand into the
        // same bean the topic lists use, letting before and after be compared field by field.
        SocialpubListBean.SocialTopicBean before = new Gson().fromJson(detail.get("topicdetail"), SocialpubListBean.SocialTopicBean.class);
        assertEquals("0", before.getIsLike());
        assertEquals("ok", result(get(ApiService.likeTopic(uid, "t1", "1"))));
        // The topic is found by id, not position, and get() fails the test if t1 is missing from
        // the list.
        SocialpubListBean.SocialTopicBean topic = get(ApiService.getTopicList(uid, "泰迪犬", 1)).getList().stream()
                .filter(t -> t.getTopicId().equals("t1")).findFirst().get();
        assertEquals("1", topic.getIsLike());
        assertEquals(before.getLikeNum() + 1, topic.getLikeNum());

        // A comment with two images: prepublish names them and the comment is stored with them.
        SocialPrepublishBean pre = get(ApiService.prepublish(1, uid, 2));
        assertEquals(2, pre.getListImgName().size());
        assertEquals("http://127.0.0.1:18080/oss/", pre.getAliyun().getEndpoint());
        // Images travel as one string joined by |; split below takes a regex, hence the escaped
        // \\|.
        String imgs = pre.getListImgName().get(0) + "|" + pre.getListImgName().get(1);
        assertEquals("ok", result(get(ApiService.publishComment(uid, "t2", pre.getCommentid(), "好样的", imgs))));
        SocialCommentListBean.ListBean comment = get(ApiService.getComments(uid, "t2", 1)).getList().get(0);
        assertEquals(pre.getCommentid(), comment.getCommentId());
        assertEquals(2, comment.getImgs().split("\\|").length);
        // Comment c1 on t1 must carry exactly two nested replies.
        assertEquals(2, get(ApiService.getComments(uid, "t1", 1)).getList().stream()
                .filter(c -> c.getCommentId().equals("c1")).findFirst().get().getReplyList().size());
    }

    @Test
    public void parsesCardAndOrderReplies() {
        String uid = login("api-card");
        BuyCardInfoBean cards = get(ApiService.getBuyCardInfo(uid));
        assertEquals("card4", cards.getList().get(0).getBuyid());
        // The first card starts not bought.
        assertEquals("0", cards.getList().get(0).getIsBuy());
        assertEquals("h5_vipexp", cards.getVipList().get(1).converToCardBean().getBuyid());
        assertEquals("shopid2", cards.getAddList().get(0).getBuyid());

        // No add-on is given (null); the returned orderInfo string must carry total_amount=99 for
        // card5.
        JsonObject ali = get(ApiService.createAliOrder(uid, "card5", "none", null, "1", 0)).getAsJsonObject();
        assertTrue(ali.get("orderInfo").getAsString().contains("total_amount=99"));
        JsonObject wx = get(ApiService.createWxOrder(uid, "card4", "none", "shopid2", "1", 0)).getAsJsonObject();
        assertNotNull(wx.get("prepayid").getAsString());
        // The order number is kept to query the order and then to pay it.
        String orderNo = wx.get("orderNo").getAsString();
        assertEquals("unpaid", get(ApiService.queryOrder(orderNo)).getAsJsonObject().get("status").getAsString());
        // With no paid order the bought-channel list is empty.
        assertTrue(get(ApiService.getBuyChannelList(uid)).getList().isEmpty());

        // Only a test pays an order; the card then opens every channel.
        assertTrue(BackendStandIn.markOrderPaid(orderNo));
        assertEquals("paid", get(ApiService.queryOrder(orderNo)).getAsJsonObject().get("status").getAsString());
        var channels = get(ApiService.getBuyChannelList(uid));
        // After card4 with add-on shopid2 is paid, four channels are listed and the add-on appears
        // in buyaddlist.
        assertEquals(4, channels.getList().size());
        assertEquals("shopid2", channels.getBuyaddlist().get(0).getId());
        var detail = get(ApiService.getBuyChannelDetailList(uid, "行为管理")).getList();
        assertEquals("定点排便", detail.get(0).getLabel());
        // Each bought item carries a non-empty end time.
        assertFalse(detail.get(0).getList().get(0).getEnd_time().isEmpty());
    }

    @Test
    public void stoppedServerEndsInErrorBranch() {
        BackendStandIn.stop();
        try {
            AtomicReference<Throwable> error = new AtomicReference<>();
            // Subscribed directly, not through get, because get would turn the error into a test
            // failure.
            ApiService.getSocialLabels().subscribe(bean -> {
            }, error::set);
            Backend.await(() -> error.get() != null);
            // String.valueOf puts the actual error, or null when none came in time, into the
            // failure message.
            assertTrue(String.valueOf(error.get()), error.get() instanceof java.io.IOException);
        } finally {
            // In finally, so the server is back even when the assertion fails.
            Backend.start();
        }
    }
}
