/*
 * TextView subclass with no behavior beyond its constructor.
 */
package com.ak.torch.core.loader.view;

import android.widget.TextView;

public final class LoaderSubtitleView extends TextView {

    protected LoaderSubtitleView() {
        super(null);
    }
}
