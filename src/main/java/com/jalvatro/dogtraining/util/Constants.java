package com.jalvatro.dogtraining.util;

/**
 * What the last buy attempt came from, reported by the pay check page.
 */
public class Constants {

    /** The entry that opened the buy page, e.g. "wanna_buy_detail_btn". */
    public static String buySource = "";
    /** The title of the video last opened in detail. */
    public static String videoTitle = "";
}
