/*
 * Checks RxBus routing: a subscriber receives a post only when both its code and the posted
 * value's type match what it asked for.
 */
package com.jalvatro.dogtraining.data.bus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class RxBusTest {

    @Test
    public void deliversOnlyToSubscribersOfTheSameCodeAndType() {
        List<String> purchases = new ArrayList<>();
        List<Boolean> logins = new ArrayList<>();
        Disposable a = RxBus.getInstance().toObservable(2, String.class).subscribe(purchases::add);
        Disposable b = RxBus.getInstance().toObservable(0, Boolean.class).subscribe(logins::add);

        RxBus.getInstance().post(2, "card");
        RxBus.getInstance().post(0, true);
        // Code 2 with a Boolean reaches neither subscriber: the code-2 one wants a String, and the
        // Boolean one listens on code 0.
        RxBus.getInstance().post(2, true);
        RxBus.getInstance().post(4, true);
        // An empty string still counts as a String post and is delivered.
        RxBus.getInstance().post(2, "");

        assertEquals(Arrays.asList("card", ""), purchases);
        assertEquals(Arrays.asList(true), logins);
        // Disposing leaves the shared singleton with no subscribers from this test.
        a.dispose();
        b.dispose();
    }
}
