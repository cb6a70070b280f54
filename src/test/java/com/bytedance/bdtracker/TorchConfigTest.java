/*
 * Covers two parts of the torch configuration. TorchConfig.getFingerprint must make a non-empty
 * value once, store it under "finger_print" in the "torch_sdk_config" preferences and return the
 * same value afterwards. NetworkUtil and NetworkUtils must give the same type code for the active
 * network, and NetworkUtils must drop to 0 once ACCESS_NETWORK_STATE is denied.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TorchConfigTest {

    @Test
    public void fingerprintIsMadeOnceAndKept() throws Exception {
        // The cached value outlives an earlier test's application (and its prefs): start without it.
        java.lang.reflect.Field cached = TorchConfig.class.getDeclaredField("fingerprint");
        cached.setAccessible(true);
        // Clears the private static, so the first call must build the value and store it.
        cached.set(null, null);
        String fingerprint = TorchConfig.getFingerprint();
        assertFalse(TextUtils.isEmpty(fingerprint));
        assertEquals(fingerprint, AndroidUtils.getSharedPreferences2("torch_sdk_config").getString("finger_print", ""));
        // The second call must return the same value.
        assertEquals(fingerprint, TorchConfig.getFingerprint());
    }

    @Test
    public void bothNetworkHelpersClassifyTheActiveNetworkAlike() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // The permission is granted before the first read, since NetworkUtils gives 0 without it.
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        // A connected mobile network must give 5 from both helpers.
        assertEquals(5, NetworkUtil.getNetworkType());
        assertEquals(5, NetworkUtils.getNetworkType(app));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // After the switch to Wi-Fi, only NetworkUtils is checked, and it must give 1.
        assertEquals(1, NetworkUtils.getNetworkType(app));

        shadowOf(app).denyPermissions("android.permission.ACCESS_NETWORK_STATE");
        // With the permission denied, NetworkUtils gives 0 even though Wi-Fi is still active.
        assertEquals(0, NetworkUtils.getNetworkType(app));
    }
}
