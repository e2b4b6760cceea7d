/*
 * Each public method takes a call from the lazily built Api and wraps it with on. Api maps each
 * method to a path relative to the base URL: reads are GET with query parameters and writes are
 * form-encoded POST fields. The Observables are cold: nothing is sent until a caller subscribes,
 * and each subscription sends the request again. Arguments are evaluated when a public method is
 * called, not when it is subscribed.
 */
package com.jalvatro.dogtraining.data;

import com.google.gson.JsonElement;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.BuyChannelDetailListBean;
import com.jalvatro.dogtraining.data.bean.BuyChannelListBean;
import com.jalvatro.dogtraining.data.bean.FilterListBean;
import com.jalvatro.dogtraining.data.bean.HomeListBean;
import com.jalvatro.dogtraining.data.bean.HomepubListBean;
import com.jalvatro.dogtraining.data.bean.LiveDataBean;
import com.jalvatro.dogtraining.data.bean.QaBean;
import com.jalvatro.dogtraining.data.bean.RecommendListBean;
import com.jalvatro.dogtraining.data.bean.SearchRecBean;
import com.jalvatro.dogtraining.data.bean.SocialCommentListBean;
import com.jalvatro.dogtraining.data.bean.SocialLabelBean;
import com.jalvatro.dogtraining.data.bean.SocialPrepublishBean;
import com.jalvatro.dogtraining.data.bean.SocialTalkBean;
import com.jalvatro.dogtraining.data.bean.SocialTalkListBean;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;
import com.jalvatro.dogtraining.data.bean.VideoCommentBean;
import com.jalvatro.dogtraining.data.bean.VideoDetailBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's backend calls. Every call runs on the io scheduler and delivers on the main thread; a
 * reply whose "result" is not "ok" still arrives as a value, only transport and parse failures go
 * to the error callback. The base URL is the api_base_url setting.
 */
public class ApiService {

    /**
     * Built on first use and shared by every call after that.
     */
    private static Api api;

    /**
     * Synchronized so that two threads calling at once build a single instance;
     * MyApplication.appContext must already be set by MyApplication.onCreate, or getString fails
     * with a NullPointerException.
     */
    private static synchronized Api api() {
        if (api == null) {
            // Retrofit requires the base URL to end in a slash; a relative path such as
            // video/recommend is then appended to the base's own path.
            api = new Retrofit.Builder()
                    .baseUrl(MyApplication.appContext.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    private static <T> Observable<T> on(Observable<T> call) {
        // subscribeOn puts the request on the io scheduler and observeOn moves delivery to the
        // main thread, so subscribers can touch views.
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // Videos

    public static Observable<RecommendListBean> getRecommendList(String userId, String kw) {
        // Retrofit leaves out a @Query whose value is null, so a null kw sends only userid.
        return on(api().getRecommendList(userId, kw));
    }

    /**
     * page is an int, so it is always sent; a null name is dropped.
     */
    public static Observable<HomepubListBean> getChannelList(String name, int page) {
        return on(api().getChannelList(name, page));
    }

    /**
     * Search results share HomeListBean with the interest upload further down.
     */
    public static Observable<HomeListBean> searchVideos(String kw, int page) {
        return on(api().searchVideos(kw, page));
    }

    public static Observable<SearchRecBean> getSearchRecommend() {
        return on(api().getSearchRecommend());
    }

    /**
     * userid and workid travel in the URL's query string.
     */
    public static Observable<VideoDetailBean> getVideoDetail(String userId, String workId) {
        return on(api().getVideoDetail(userId, workId));
    }

    public static Observable<VideoCommentBean> getVideoComments(String userId, String workId) {
        return on(api().getVideoComments(userId, workId));
    }

    public static Observable<LiveDataBean> getLiveData(String userId) {
        return on(api().getLiveData(userId));
    }

    public static Observable<FilterListBean> getFilterList(String userId) {
        return on(api().getFilterList(userId));
    }

    // Social

    public static Observable<QaBean> getTopicList(String userId, String workId) {
        // Despite the shared name, this overload calls social/videotopics and returns QaBean,
        // while the three-argument overload lists topics by href.
        return on(api().getVideoTopics(userId, workId));
    }

    public static Observable<SocialpubListBean> getTopicList(String userId, String href, int page) {
        return on(api().getTopicList(userId, href, page));
    }

    /**
     * The reply carries the topic under "topicdetail".
     */
    public static Observable<JsonElement> getTopicDetail(String userId, String topicId) {
        // Left as a raw JsonElement, so the caller reads the fields itself.
        return on(api().getTopicDetail(userId, topicId));
    }

    public static Observable<SocialCommentListBean> getComments(String userId, String topicId, int page) {
        return on(api().getComments(userId, topicId, page));
    }

    /**
     * type: 0 liked, 1 collected, 2 commented, 3 published topics of the user.
     */
    public static Observable<SocialpubListBean> getSocialRecordList(int type, String userId, int page) {
        // type, userid and page are all sent, and page is never omitted because it is an int.
        return on(api().getSocialRecordList(type, userId, page));
    }

    public static Observable<SocialLabelBean> getSocialLabels() {
        return on(api().getSocialLabels());
    }

    /**
     * Takes no arguments, so every caller receives the same list.
     */
    public static Observable<SocialTalkBean> getSocialTalks() {
        return on(api().getSocialTalks());
    }

    /**
     * type: 1 most liked first, 2 newest first.
     */
    public static Observable<SocialTalkListBean> getTalkTopicList(String userId, String talkId, int page, int type) {
        // page and type are both ints, so both always appear in the query.
        return on(api().getTalkTopicList(userId, talkId, page, type));
    }

    /**
     * type: 0 a topic, 1 a comment, 2 a reply; imgNum names are reserved for its images.
     */
    public static Observable<SocialPrepublishBean> prepublish(int type, String userId, int imgNum) {
        // imgNum is sent as the imgnum form field, with type and userid.
        return on(api().prepublish(type, userId, imgNum));
    }

    /**
     * Publish, like and collect replies are raw JsonElements, so callers must check "result"
     * themselves; a non-ok result does not arrive as an error.
     */
    public static Observable<JsonElement> publishSocial(String userId, String topicId, String content, String imgs) {
        return on(api().publishSocial(userId, topicId, content, imgs));
    }

    public static Observable<JsonElement> publishComment(String userId, String topicId, String commentId, String content, String imgs) {
        return on(api().publishComment(userId, topicId, commentId, content, imgs));
    }

    /**
     * replyId is sent as the replyid field; a null value drops the field.
     */
    public static Observable<JsonElement> publishReply(String userId, String topicId, String commentId, String content, String replyId) {
        return on(api().publishReply(userId, topicId, commentId, content, replyId));
    }

    /**
     * isLike, like isCollect below, goes as a string exactly as passed.
     */
    public static Observable<JsonElement> likeTopic(String userId, String topicId, String isLike) {
        return on(api().likeTopic(userId, topicId, isLike));
    }

    public static Observable<JsonElement> likeComment(String userId, String topicId, String commentId, String isLike) {
        return on(api().likeComment(userId, topicId, commentId, isLike));
    }

    public static Observable<JsonElement> collectTopic(String userId, String topicId, String isCollect) {
        return on(api().collectTopic(userId, topicId, isCollect));
    }

    // Cards and purchases

    public static Observable<BuyCardInfoBean> getBuyCardInfo(String userId) {
        // Returns the parsed BuyCardInfoBean, unlike the raw replies of the card calls that
        // follow.
        return on(api().getBuyCardInfo(userId));
    }

    /**
     * The code goes in the form body, not in the URL.
     */
    public static Observable<JsonElement> activateCdk(String userId, String code) {
        return on(api().activateCdk(userId, code));
    }

    public static Observable<BuyChannelListBean> getBuyChannelList(String userId) {
        return on(api().getBuyChannelList(userId));
    }

    /**
     * type here is a String, not an int as in the social calls.
     */
    public static Observable<BuyChannelDetailListBean> getBuyChannelDetailList(String userId, String type) {
        return on(api().getBuyChannelDetailList(userId, type));
    }

    /**
     * The reply holds "orderNo" and WeChat's pay request fields: "appid", "partnerid", "prepayid",
     * "package", "noncestr", "timestamp", "sign".
     */
    public static Observable<JsonElement> createWxOrder(String userId, String buyId, String workId, String addBuyId, String discount, int redpackNum) {
        // redpackNum is an int and always sent, for example 0; null Strings such as addBuyId are
        // dropped from the form.
        return on(api().createWxOrder(userId, buyId, workId, addBuyId, discount, redpackNum));
    }

    /**
     * The reply holds "orderNo" and "orderInfo", the signed order string for Alipay's PayTask.
     */
    public static Observable<JsonElement> createAliOrder(String userId, String buyId, String workId, String addBuyId, String discount, int redpackNum) {
        // Takes the same arguments as the WeChat order and sends them to pay/ali.
        return on(api().createAliOrder(userId, buyId, workId, addBuyId, discount, redpackNum));
    }

    /**
     * The reply holds "status": "paid" or "unpaid"; an unknown order answers "result" "fail".
     */
    public static Observable<JsonElement> queryOrder(String orderNo) {
        // A GET, so orderNo travels in the URL's query string.
        return on(api().queryOrder(orderNo));
    }

    // Users and reports

    public static Observable<JsonElement> qqLogin(String userId, String iconUrl, String openId, String nickname) {
        // openId and nickname are sent as form fields next to userid and iconurl.
        return on(api().qqLogin(userId, iconUrl, openId, nickname));
    }

    public static Observable<JsonElement> destroyAccount(String userId) {
        return on(api().destroyAccount(userId));
    }

    /**
     * sex, age and dogType are Strings, each dropped when null.
     */
    public static Observable<JsonElement> uploadInfo(String userId, String phone, String sex, String age, String dogType) {
        return on(api().uploadInfo(userId, phone, sex, age, dogType));
    }

    /**
     * The reply to an interest upload is parsed as a video list.
     */
    public static Observable<HomeListBean> uploadInterest(String userId, String tags, String time) {
        return on(api().uploadInterest(userId, tags, time));
    }

    /**
     * Sends the device ids the splash screen stored on MyApplication.
     */
    public static Observable<JsonElement> uploadDeviceInfo(String userId) {
        // MyApplication.oaid and imei are read when this method is called, not at subscription; a
        // field that is still null is left out.
        return on(api().uploadDeviceInfo(userId, MyApplication.oaid, MyApplication.imei));
    }

    public static Observable<JsonElement> uploadInstalledApps(String programType) {
        // Only programtype is sent; this call carries no userid field.
        return on(api().uploadInstalledApps(programType));
    }

    public static Observable<JsonElement> uploadUserData(String userId, String key, String value) {
        return on(api().uploadUserData(userId, key, value));
    }

    /**
     * Same key and value shape as uploadUserData, posted to user/buyrecord.
     */
    public static Observable<JsonElement> recordBuy(String userId, String key, String value) {
        return on(api().recordBuy(userId, key, value));
    }

    /**
     * state and workName are sent as the state and workname fields.
     */
    public static Observable<JsonElement> recordWatch(String userId, String state, String workName) {
        return on(api().recordWatch(userId, state, workName));
    }

    /**
     * value may be null; it is then left out.
     */
    public static Observable<JsonElement> reportEvent(String userId, String eventId, String value) {
        return on(api().reportEvent(userId, eventId, value));
    }

    /**
     * Retrofit implements this interface at runtime in api(); each annotation names the method and
     * the relative path.
     */
    private interface Api {

        @GET("video/recommend")
        Observable<RecommendListBean> getRecommendList(@Query("userid") String userId, @Query("kw") String kw);

        @GET("video/channel")
        Observable<HomepubListBean> getChannelList(@Query("name") String name, @Query("page") int page);

        @GET("video/search")
        Observable<HomeListBean> searchVideos(@Query("kw") String kw, @Query("page") int page);

        @GET("video/searchrec")
        Observable<SearchRecBean> getSearchRecommend();

        @GET("video/detail")
        Observable<VideoDetailBean> getVideoDetail(@Query("userid") String userId, @Query("workid") String workId);

        @GET("video/comments")
        Observable<VideoCommentBean> getVideoComments(@Query("userid") String userId, @Query("workid") String workId);

        @GET("video/live")
        Observable<LiveDataBean> getLiveData(@Query("userid") String userId);

        @GET("video/filter")
        Observable<FilterListBean> getFilterList(@Query("userid") String userId);

        /**
         * Backs the two-argument getTopicList overload.
         */
        @GET("social/videotopics")
        Observable<QaBean> getVideoTopics(@Query("userid") String userId, @Query("workid") String workId);

        @GET("social/topics")
        Observable<SocialpubListBean> getTopicList(@Query("userid") String userId, @Query("href") String href, @Query("page") int page);

        @GET("social/topic")
        Observable<JsonElement> getTopicDetail(@Query("userid") String userId, @Query("topicid") String topicId);

        @GET("social/comments")
        Observable<SocialCommentListBean> getComments(@Query("userid") String userId, @Query("topicid") String topicId, @Query("page") int page);

        @GET("social/records")
        Observable<SocialpubListBean> getSocialRecordList(@Query("type") int type, @Query("userid") String userId, @Query("page") int page);

        @GET("social/labels")
        Observable<SocialLabelBean> getSocialLabels();

        @GET("social/talks")
        Observable<SocialTalkBean> getSocialTalks();

        @GET("social/talktopics")
        Observable<SocialTalkListBean> getTalkTopicList(@Query("userid") String userId, @Query("talkid") String talkId, @Query("page") int page, @Query("type") int type);

        @FormUrlEncoded
        @POST("social/prepublish")
        Observable<SocialPrepublishBean> prepublish(@Field("type") int type, @Field("userid") String userId, @Field("imgnum") int imgNum);

        @FormUrlEncoded
        @POST("social/publish")
        Observable<JsonElement> publishSocial(@Field("userid") String userId, @Field("topicid") String topicId, @Field("content") String content, @Field("imgs") String imgs);

        @FormUrlEncoded
        @POST("social/comment")
        Observable<JsonElement> publishComment(@Field("userid") String userId, @Field("topicid") String topicId, @Field("commentid") String commentId, @Field("content") String content, @Field("imgs") String imgs);

        @FormUrlEncoded
        @POST("social/reply")
        Observable<JsonElement> publishReply(@Field("userid") String userId, @Field("topicid") String topicId, @Field("commentid") String commentId, @Field("content") String content, @Field("replyid") String replyId);

        @FormUrlEncoded
        @POST("social/like")
        Observable<JsonElement> likeTopic(@Field("userid") String userId, @Field("topicid") String topicId, @Field("islike") String isLike);

        @FormUrlEncoded
        @POST("social/likecomment")
        Observable<JsonElement> likeComment(@Field("userid") String userId, @Field("topicid") String topicId, @Field("commentid") String commentId, @Field("islike") String isLike);

        @FormUrlEncoded
        @POST("social/collect")
        Observable<JsonElement> collectTopic(@Field("userid") String userId, @Field("topicid") String topicId, @Field("iscollect") String isCollect);

        /**
         * Card reads are GET like the video reads; activation below is a POST.
         */
        @GET("card/info")
        Observable<BuyCardInfoBean> getBuyCardInfo(@Query("userid") String userId);

        @FormUrlEncoded
        @POST("card/cdk")
        Observable<JsonElement> activateCdk(@Field("userid") String userId, @Field("code") String code);

        @GET("card/channels")
        Observable<BuyChannelListBean> getBuyChannelList(@Query("userid") String userId);

        @GET("card/channeldetail")
        Observable<BuyChannelDetailListBean> getBuyChannelDetailList(@Query("userid") String userId, @Query("type") String type);

        /**
         * The six order fields are sent in the order declared, with redpacknum as an int.
         */
        @FormUrlEncoded
        @POST("pay/wx")
        Observable<JsonElement> createWxOrder(@Field("userid") String userId, @Field("buyid") String buyId, @Field("workid") String workId, @Field("addbuyid") String addBuyId, @Field("discount") String discount, @Field("redpacknum") int redpackNum);

        @FormUrlEncoded
        @POST("pay/ali")
        Observable<JsonElement> createAliOrder(@Field("userid") String userId, @Field("buyid") String buyId, @Field("workid") String workId, @Field("addbuyid") String addBuyId, @Field("discount") String discount, @Field("redpacknum") int redpackNum);

        /**
         * The only pay path that uses GET.
         */
        @GET("pay/order")
        Observable<JsonElement> queryOrder(@Query("orderno") String orderNo);

        @FormUrlEncoded
        @POST("user/qqlogin")
        Observable<JsonElement> qqLogin(@Field("userid") String userId, @Field("iconurl") String iconUrl, @Field("openid") String openId, @Field("nickname") String nickname);

        @FormUrlEncoded
        @POST("user/destroy")
        Observable<JsonElement> destroyAccount(@Field("userid") String userId);

        @FormUrlEncoded
        @POST("user/info")
        Observable<JsonElement> uploadInfo(@Field("userid") String userId, @Field("phone") String phone, @Field("sex") String sex, @Field("age") String age, @Field("dogtype") String dogType);

        /**
         * Posts the tags and time, and parses the reply as HomeListBean.
         */
        @FormUrlEncoded
        @POST("user/interest")
        Observable<HomeListBean> uploadInterest(@Field("userid") String userId, @Field("tags") String tags, @Field("time") String time);

        @FormUrlEncoded
        @POST("user/device")
        Observable<JsonElement> uploadDeviceInfo(@Field("userid") String userId, @Field("oaid") String oaid, @Field("imei") String imei);

        @FormUrlEncoded
        @POST("user/apps")
        Observable<JsonElement> uploadInstalledApps(@Field("programtype") String programType);

        @FormUrlEncoded
        @POST("user/data")
        Observable<JsonElement> uploadUserData(@Field("userid") String userId, @Field("key") String key, @Field("value") String value);

        @FormUrlEncoded
        @POST("user/buyrecord")
        Observable<JsonElement> recordBuy(@Field("userid") String userId, @Field("key") String key, @Field("value") String value);

        @FormUrlEncoded
        @POST("user/watch")
        Observable<JsonElement> recordWatch(@Field("userid") String userId, @Field("state") String state, @Field("workname") String workName);

        /**
         * eventid carries the behaviour name that Analytics passes in.
         */
        @FormUrlEncoded
        @POST("user/event")
        Observable<JsonElement> reportEvent(@Field("userid") String userId, @Field("eventid") String eventId, @Field("value") String value);
    }
}
