/*
 * Checks that main_layout, set as the content of a bare Activity under Robolectric, holds a
 * ViewGroup game_layout, a LinearLayout banner_layout and a RelativeLayout interstitial_layout.
 */
package com.pellerel.plane;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yongzhetuji.fj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
    @Test
    public void mainLayoutHoldsTheViewsMainActivityLooksUp() {
        // A plain Activity inflates the layout alone, without MainActivity's own start-up running.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.main_layout);
        // instanceof is false for null, so a missing id fails as surely as a wrong view type.
        assertTrue(activity.findViewById(R.id.game_layout) instanceof ViewGroup);
        assertTrue(activity.findViewById(R.id.banner_layout) instanceof LinearLayout);
        assertTrue(activity.findViewById(R.id.interstitial_layout) instanceof RelativeLayout);
    }
}
