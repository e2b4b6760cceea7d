/*
 * Checks that PriceUtils adds and subtracts floats into one-decimal strings without binary float
 * error, for example 99.9f − 99.6f gives "0.3".
 */
package com.jalvatro.dogtraining.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceUtilsTest {

    @Test
    public void sumsAndDifferencesHaveNoFloatError() {
        assertEquals("100.0", PriceUtils.subtract(199f, 99f));
        assertEquals("19.9", PriceUtils.add(0f, 19.9f));
        assertEquals("20.0", PriceUtils.add(19.9f, 0.1f));
        assertEquals("0.3", PriceUtils.subtract(99.9f, 99.6f));
    }
}
