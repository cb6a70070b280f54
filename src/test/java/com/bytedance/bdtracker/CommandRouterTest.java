/*
 * Checks that AdServiceClient.call reaches the right handler through CommandRouter. Screen codes
 * return the delegate picked by an optional selector argument. Monitor codes pass their URL, and
 * for display a view, on to MZMonitor, whose records list holds the outcome.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.miaozhen.mzmonitor.MZMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The codes AdServiceClient sends reach their handlers through CommandRouter. */
@RunWith(RobolectricTestRunner.class)
public class CommandRouterTest {
    @Test
    public void screenCodesPickTheDelegateOfTheSelector() {
        AdServiceClient client = AdServiceClient.getInstance();
        // The same code with selector 2 and 3 returns different delegate types.
        assertTrue(client.call(103003, 2) instanceof RewardVideoActivity);
        assertTrue(client.call(103003, 3) instanceof AppDetailActivity);
        // Any other selector, or none, gives the landing page.
        assertTrue(client.call(103003, 9) instanceof LandingPageActivity);
        assertTrue(client.call(103003) instanceof LandingPageActivity);
        assertTrue(client.call(8004) instanceof InstalledActivity);
    }

    @Test
    public void monitorCodesReachTheMonitorOnceThePlatformIsReady() {
        // Loads the platform before the monitor codes are sent.
        PlatformRegistry.load();
        View view = new View(RuntimeEnvironment.getApplication());
        AdServiceClient.getInstance().call(106001, "http://monitor.example/imp", view);
        AdServiceClient.getInstance().call(106004, "http://monitor.example/clk");
        // MZMonitor records each event as its kind, then a space, then the URL.
        assertTrue(MZMonitor.records.contains("display http://monitor.example/imp"));
        assertTrue(MZMonitor.records.contains("click http://monitor.example/clk"));
    }
}
