/*
 * Runs on the UI executor after PreloadTask2 and turns InstalledActivity.loadedItems into the
 * screen's two lists: slot 0 feeds the recommend list and slot 1 feeds the history list. Each list
 * keeps only items with action type 2 whose app_pkg is not installed, then sortByPackage sorts and
 * deduplicates them. History also drops packages already shown in recommend. A section with
 * nothing left is hidden, and no view is touched once the activity is finishing.
 */
package com.bytedance.bdtracker;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LoadResultCallback implements Continuation<Void, Object> {
	private InstalledActivity activity;

	LoadResultCallback(InstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object continueWith(Dispatcher<Void> task) {
        SparseArray<List<VideoResource>> list = activity.loadedItems;
		// Skips all view work once the activity is finishing.
		if(!activity.activity.isFinishing()) {
            InstalledAdapter installedAdapter;
            // Neither load stored a result, so both sections are hidden.
            if(list.size() == 0) {
                this.activity.installedView.setRecommendVisible(false);
                this.activity.installedView.setHistoryVisible(false);
            } else {
                List<VideoResource> recommend = list.get(0);
                List<VideoResource> filtered = new ArrayList<>();
                if (recommend != null && recommend.size() > 0) {
                    Iterator recommendIterator = recommend.iterator();

                    while(recommendIterator.hasNext()) {
                        VideoResource item = (VideoResource)recommendIterator.next();
                        // Keeps only items with action type 2 whose package is not yet on the
                        // device.
                        if(item.getActionType() == 2 && !PackageUtil.isInstalled(item.getAppInfo().optString("app_pkg"))) {
                            filtered.add(item);
                        }
                    }

                    // Sorting also drops items that share an app_pkg, keeping the first one seen.
                    filtered = InstalledActivity.sortByPackage(filtered);
                    if(filtered.size() > 0) {
                        installedAdapter = new InstalledAdapter(this.activity.activity, filtered);
                        this.activity.installedView.recommendList.setAdapter(installedAdapter);
                        this.activity.installedView.setRecommendVisible(true);
                        this.activity.installedView.recommendList.refresh();
                    } else {
                        this.activity.installedView.setRecommendVisible(false);
                    }
                }  else {
                    this.activity.installedView.setRecommendVisible(false);
                }

                // Slot 1 is handled even when recommend came back empty; filtered is then an empty
                // list and removes nothing from history.
                List<VideoResource> history = list.get(1);

                if (history != null && history.size() > 0) {
                    List<VideoResource> filtered2 = new ArrayList<>();
                    Iterator historyIterator = history.iterator();
					// Loops until the iterator is exhausted. The inner do-while skips items whose
					// action type is not 2, and the exhausted branch always returns from the
					// method.
					while(true) {
                        VideoResource item;
                        do
						{
							if (!historyIterator.hasNext()) {
								// History is sorted first, then entries whose package appears in
								// the recommend list are removed; for example, recommend [a, b]
								// and history [c, b, c] sort to [b, c] and end as [c].
								filtered2 = InstalledActivity.excludeInstalled(filtered, InstalledActivity.sortByPackage(filtered2));
								if (filtered2.size() > 0) {
                                    installedAdapter = new InstalledAdapter(this.activity.activity, filtered2);
                                    this.activity.installedView.historyList.setAdapter(installedAdapter);
                                    this.activity.installedView.setHistoryVisible(true);
                                    this.activity.installedView.historyList.refresh();
                                    return null;
                                } else {
                                    this.activity.installedView.setHistoryVisible(false);
                                    return null;
                                }
                            }

                            item = (VideoResource)historyIterator.next();
                        } while(item.getActionType() != 2);

                        String appKey = item.getAppInfo().optString("app_pkg");
                        // Drops packages already installed, the same rule the recommend list uses.
                        if(!PackageUtil.isInstalled(appKey)) {
                            filtered2.add(item);
                        }
                    }
                } else {
                    this.activity.installedView.setHistoryVisible(false);
                }
            }
		}

		return null;
	}
}
