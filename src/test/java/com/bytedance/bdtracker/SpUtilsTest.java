/*
 * Checks that values stored through SpUtils are read back by a new SpUtils instance for the same
 * context, and that missing or differently typed keys give null and 0. The private static instance
 * is cleared by reflection so that the next call must build a fresh one.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {
    @Test
    public void storedValuesAreReadBackByANewInstance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field instance = SpUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // an earlier test's instance points into that test's files
        SpUtils.put(context, "SPLASH", "SDK_0002");
        SpUtils.putInt(context, "BANNER_COUNT", 3);

        // Cleared again, so the reads below cannot come from the instance that did the writes.
        instance.set(null, null);

        assertEquals("SDK_0002", SpUtils.get(context, "SPLASH"));
        assertEquals(3, SpUtils.getInt(context, "BANNER_COUNT"));
        // NATIVE was never stored, so getString gives null.
        assertNull(SpUtils.getString(context, "NATIVE"));
        // SPLASH holds a string; getInt on it must give 0 rather than throw.
        assertEquals(0, SpUtils.getInt(context, "SPLASH"));
    }
}
