/*
 * TextView subclass with no behavior beyond its constructor.
 */
package com.ak.torch.core.loader.view;

import android.widget.TextView;

public final class LoaderLabelView extends TextView {

    protected LoaderLabelView() {
        super(null);
    }
}
