/*
 * Checks that several small persistence helpers write through to storage, so a read after
 * in-memory state is dropped still sees what was saved. The values covered are a boolean flag in
 * the "torch_dl_recorder" preferences, cloud switches in their own file, per-space counters that
 * are wiped when the stored clean date is an earlier day, cache-facade keys, and dislike
 * timestamps that filter an ad for three days. Where a helper keeps a static singleton or cache,
 * the test nulls it by reflection, so the next call can only answer from what was stored.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TorchPrefsCacheTest {

    @Test
    public void downloadFlagIsStoredInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag starts false for an unused key. After the set, it is read both through the
        // helper and straight from the "torch_dl_recorder" file, which proves where it lands.
        assertFalse(SharedPrefsUtils.getBoolean(context, "secret-1"));
        // setBoolean takes no value argument; the asserts that follow show it stores true.
        SharedPrefsUtils.setBoolean(context, "secret-1");
        assertTrue(SharedPrefsUtils.getBoolean(context, "secret-1"));
        assertTrue(context.getSharedPreferences("torch_dl_recorder", 0).getBoolean("secret-1", false));
    }

    @Test
    public void cloudSwitchesSurviveInTheirFile() throws Exception {
        CloudSwitchCache.saveSwitches(new JSONObject("{\"install_api\":false,\"notification_time\":3}"));
        // Clearing the static cache field forces the getters to rebuild from what saveSwitches
        // persisted, not from memory.
        Field cache = CloudSwitchCache.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(null, null);

        assertEquals(3, CloudSwitchCache.getInt("notification_time", 6));
        assertFalse(CloudSwitchCache.getBoolean("install_api", true));
        // A key that was never saved falls back to the default passed in.
        assertEquals("a,b", CloudSwitchCache.getString("pre_dl_list", "a,b"));
    }

    @Test
    public void platformCountersFromAnEarlierDayAreWiped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stored clean date is long past, so the 5 counted for space_1 belongs to an earlier
        // day.
        context.getSharedPreferences("queue_torch_platform", 0).edit()
                .putString("key_last_cleantime", "2000-01-01").putFloat("space_1", 5f).commit();
        Field instance = ShareCounterStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Dropping the singleton makes getInstance build a new store, which reads the preferences
        // again.
        instance.set(null, null);

        // The count reads 0, not 5, because building the store wiped the earlier day's counter;
        // increment then starts from 0.
        assertEquals(0f, ShareCounterStore.getInstance().getCount("space_1"), 0f);
        ShareCounterStore.getInstance().increment("space_1");
        assertEquals(1f, ShareCounterStore.getInstance().getCount("space_1"), 0f);
    }

    @Test
    public void cacheFacadeKeysArePersistedAndRemoved() {
        CacheFacade.put("ad-7");
        assertTrue(CacheFacade.contains("ad-7"));
        // A new StringCacheStrategy also sees the key, so the key is not held only in one
        // instance's memory.
        assertTrue(new StringCacheStrategy().contains("ad-7"));

        CacheFacade.remove("ad-7");
        assertFalse(CacheFacade.contains("ad-7"));
        assertFalse(new StringCacheStrategy().contains("ad-7"));
    }

    @Test
    public void recentDislikeFiltersTheAdForThreeDays() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject times = new JSONObject();
        // adid_7 was disliked one second ago and adid_8 four days ago. Within the three-day window
        // only ad 7 is filtered, and ad 9, never disliked, is not.
        times.put("adid_7", now - 1000L);
        times.put("adid_8", now - 4 * 86400000L);
        // The map goes to dislike_ plus the space id in the shared directory, which is where the
        // filter finds it for space1 by the adid_ prefixed id.
        SizeFormatter.writeString(new File(FilePaths.getSharedDir(), "dislike_space1"), times.toString());

        DislikeFilter filter = DislikeFilter.getInstance();
        assertTrue(filter.shouldFilter("7", 0, "space1", 0));
        assertFalse(filter.shouldFilter("8", 0, "space1", 0));
        assertFalse(filter.shouldFilter("9", 0, "space1", 0));
    }
}
