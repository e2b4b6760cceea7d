/*
 * Checks that two separate DevicesIDsHelper instances each pass a non-empty OAID to their
 * callback, and that both receive the same id on one device.
 */
package com.jalvatro.dogtraining.utils.oaid.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevicesIDsHelperTest {

    @Test
    public void handsTheSameIdToItsUpdater() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ids = new ArrayList<>();
        new DevicesIDsHelper(ids::add).getOAID(app);
        new DevicesIDsHelper(ids::add).getOAID(app);
        // Nothing waits between the two calls, so a size of 2 also shows that each getOAID call
        // delivers its id before it returns.
        assertEquals(2, ids.size());
        assertFalse(ids.get(0).isEmpty());
        assertEquals(ids.get(0), ids.get(1));
    }
}
