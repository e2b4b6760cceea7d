package com.jalvatro.dogtraining.util;

import java.math.BigDecimal;

/**
 * Prices added and subtracted in decimal, from each float's shortest text, so 0 + 19.9 gives
 * "19.9" and not 19.899999.
 */
public class PriceUtils {

    public static String add(float a, float b) {
        // NaN or an infinite value throws NumberFormatException; whole numbers keep one decimal,
        // so 1 + 2 gives "3.0".
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).toPlainString();
    }

    public static String subtract(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).toPlainString();
    }
}
