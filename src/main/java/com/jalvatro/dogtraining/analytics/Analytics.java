/*
 * Each public method sends one fixed behaviour name through report, which checks for a user and
 * subscribes. The subscription is what sends the request, because the Retrofit Observable does
 * nothing until it is subscribed. The empty error consumer keeps a failed request away from
 * RxJava's default error handler, which would otherwise receive it.
 */
package com.jalvatro.dogtraining.analytics;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;

/**
 * App events, each reported to the backend as a behaviour with an optional extra text. As with
 * the view models' own reports, only a logged-in user's events are sent, and the reply and any
 * error are dropped.
 */
public class Analytics {

    private static void report(String behavior, String extra) {
        // With no user, no request is built at all.
        if (UserManager.getUser() != null) {
            ApiService.reportEvent(UserManager.getUser().getUserId(), behavior, extra)
                    .subscribe(jsonElement -> {
                    }, e -> {
                    });
        }
    }

    public static void onPageView(String page) {
        report("page_view", page);
    }

    public static void onSearch(String keyword) {
        report("search", keyword);
    }

    public static void reportSuggestion(String text) {
        report("suggestion", text);
    }

    public static void trackActivityStack(String stack) {
        report("activity_stack", stack);
    }

    public static void logVideoDetail(String title) {
        report("video_detail", title);
    }

    /**
     * These events send only the behaviour name, with null as the extra.
     */
    public static void logFreeVideoStart() {
        report("free_video_start", null);
    }

    public static void logPaidVideoStart() {
        report("paid_video_start", null);
    }

    public static void logDetailBuyClick() {
        report("detail_buy_click", null);
    }

    public static void logAutoBuyPrompt() {
        report("auto_buy_prompt", null);
    }

    public static void logPurchaseRefresh() {
        report("purchase_refresh", null);
    }

    public static void logContactClick() {
        report("contact_click", null);
    }

    public static void trackWxClick() {
        report("wx_click", null);
    }

    /**
     * Method names and behaviour names differ here and below: trackHeaderClick sends
     * buy_header_click and clickBuy sends home_buy_click, so search by the string when tracing an
     * event.
     */
    public static void trackHeaderClick() {
        report("buy_header_click", null);
    }

    public static void trackFooterClick() {
        report("buy_footer_click", null);
    }

    public static void onBuyCardClick() {
        report("buy_card_click", null);
    }

    public static void onGiftClick() {
        report("gift_click", null);
    }

    public static void clickBuy() {
        report("home_buy_click", null);
    }
}
