/*
 * Handles a click on a row's icon, name or download button. It reads the clicked view's tag string
 * to choose a path, and each path except the landing-activity case ends in
 * VideoResource.handleClick with the adapter's activity and the holder's recorded down and up
 * points.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.ak.torch.plak.ui.AppItemView;

final class ItemClickListener implements View.OnClickListener {
	private InstalledAdapter adapter;
	private VideoResource item;
	private AppItemView holder;

	ItemClickListener(InstalledAdapter adapter, VideoResource item, AppItemView holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		String tag = (String) view.getTag();
		int opp = -1;
		// Matches the tag by hash and then by equals: item_name maps to 0, item_icon to 1 and
		// item_dlbtn to 2, and any other tag leaves -1, which takes the default path.
		switch (tag.hashCode()) {
			case -2141491675:
				if (tag.equals("item_icon")) {
					opp = 1;
				}
				break;
			case -2141344713:
				if (tag.equals("item_name")) {
					opp = 0;
				}
				break;
			case -1966094168:
				if (tag.equals("item_dlbtn")) {
					opp = 2;
				}
				break;
		}

		switch (opp) {
			case 0:
			case 1:
				final BaseAd ad = this.item.getAdHandler().getMaterial();
				if (ad != null) {
					// Only the name and icon paths check the material: at level 122 the landing
					// activity opens instead of handleClick, and a null material falls back to
					// handleClick.
					if(ad.adModel.getLevel() == 122) {
						new AppLaunchHelper();
						AppLaunchHelper.startLandingActivity(ad);
					} else {
						this.item.handleClick(this.adapter.activity, this.holder, this.holder.downPoint, this.holder.upPoint);
					}
				} else {
					this.item.handleClick(this.adapter.activity, this.holder, this.holder.downPoint, this.holder.upPoint);
				}
				break;
			case 2:
				this.item.handleClick(this.adapter.activity, this.holder, this.holder.downPoint, this.holder.upPoint);
				break;
			default:
				this.item.handleClick(this.adapter.activity, this.holder, this.holder.downPoint, this.holder.upPoint);
				break;
		}
	}
}
