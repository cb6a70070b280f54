/*
 * Abstract RelativeLayout base for display containers; it only passes the Context on to the layout
 * constructor.
 */
package com.ak.torch.core.loader.view.a;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 展示容器的基类
 */
public abstract class BaseView
        extends RelativeLayout {

    public BaseView(Context context) {
        super(context);
    }
}
