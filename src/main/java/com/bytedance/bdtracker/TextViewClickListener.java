/*
 * Forwards clicks on any view to the wrapped TextView via performClick, which runs that TextView's
 * own click listener.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.widget.TextView;

public final class TextViewClickListener implements View.OnClickListener {
    private TextView textView;

    public TextViewClickListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        textView.performClick();
    }
}
