/*
 * Empty RelativeLayout subclass with no fields or behaviour of its own.
 */
package com.ak.torch.core.loader.view.splash;

import android.widget.RelativeLayout;

public final class SplashRootLayout extends RelativeLayout {
    protected SplashRootLayout() {
        super(null);
    }
}
