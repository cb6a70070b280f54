/*
 * ImageView subclass with no behavior beyond its constructor.
 */
package com.ak.torch.core.loader.view;

import android.widget.ImageView;

public final class LoaderImageView extends ImageView {

    protected LoaderImageView() {
        super(null);
    }
}
