/*
 * Finishes the host activity of an InstalledActivity when clicked; InstalledActivity attaches it
 * to openButton.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class CloseClickListener4 implements View.OnClickListener {
	private InstalledActivity activity;
	CloseClickListener4(InstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.activity.finish();
	}
}
