/*
 * Creates each child view for a ViewSwitcher: an ImageView that stretches its image to fill a
 * match-parent frame with zero margins.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

final class ImageViewFactory implements ViewSwitcher.ViewFactory {
	private Context context;

	ImageViewFactory(Context c) {
		this.context = c;
	}

	@Override
	public final View makeView() {
		ImageView iv = new ImageView(context);
		// FIT_XY scales the image to the view's exact size and does not keep its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		iv.setLayoutParams(lp);
		return iv;
	}
}
