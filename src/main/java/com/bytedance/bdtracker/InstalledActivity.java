/*
 * Runs a post-install screen for one package. onCreate reads the package name and key from the
 * intent, builds a PromoInfo from PackageManager data, registers a close broadcast receiver and
 * shows an InstalledView. Meanwhile PreloadTask2 runs on the background executor and calls loadAds
 * twice; each ListLoadCallback stores its list in loadedItems under slot 0 or 1 and counts down a
 * shared latch. When both loads have reported, LoadResultCallback fills the recommend and history
 * lists on the UI executor using excludeInstalled and sortByPackage. onDetach unregisters the
 * receiver.
 */
package com.bytedance.bdtracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.ak.torch.plak.ui.InstalledView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

public final class InstalledActivity extends BaseActivityDelegate {
    private InstalledActivity.CloseReceiver closeReceiver;
    /**
     * Cache key taken from the intent; OpenClickListener uses it to look up the ad whose app it
     * opens.
     */
    String packageKey;
    InstalledView installedView;
    PromoInfo appInfo;
    /**
     * Slot 0 holds recommend results and slot 1 holds history results. ListLoadCallback writes the
     * slots, and LoadResultCallback reads them after the latch has released.
     */
    SparseArray<List<VideoResource>> loadedItems = new SparseArray();

    public InstalledActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = this.activity.getIntent().getStringExtra("extra_package");
        this.packageKey = this.activity.getIntent().getStringExtra("key");
        // Continues only when testMode is on, a package name was passed and hosts is non-null and
        // non-empty, because PreloadTask2 indexes hosts[0] without checking.
        if(!TorchConfig.testMode || TextUtils.isEmpty(pkg) || TorchConfig.hosts == null) {
            this.activity.finish();
            return;
        }
        if(TorchConfig.hosts.length == 0) {
            this.activity.finish();
            return;
        }

        try {
            // Lets a "sdk.action.close.installed" broadcast finish this screen; if registration
            // throws, the error is printed and the screen carries on without the receiver.
            this.closeReceiver = new InstalledActivity.CloseReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("sdk.action.close.installed");
            this.activity.registerReceiver(this.closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageManager packageManager = AndroidUtils.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
            this.appInfo = new PromoInfo();
            this.appInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);
            this.appInfo.title = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            // PromoInfo.action holds the version name here, and the subtitle shows it as the
            // version.
            this.appInfo.action = packageInfo.versionName;
            // The size shown is the byte length of the installed package file at sourceDir,
            // formatted by SizeFormatter and kept in desc.
            long fileLen = (new File(packageInfo.applicationInfo.sourceDir)).length();
            String fileSize = SizeFormatter.format(fileLen);
            this.appInfo.desc = fileSize;
        } catch (PackageManager.NameNotFoundException e) {
            this.activity.finish();
            // without package info there is nothing to show
            return;
        }
        // The second slot's keyword is the app's title, so the ad loads start once it is known.
        Dispatcher.call(new PreloadTask2(this), Dispatcher.backgroundExecutor).continueWith(new LoadResultCallback(this), Dispatcher.uiExecutor);

        // The view is built right away on this thread while the ads load, and LoadResultCallback
        // later shows or hides its two lists.
        this.installedView = new InstalledView(this.activity);
        this.installedView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.activity.setContentView(this.installedView);
        InstalledView installedView = this.installedView;
        PromoInfo data = this.appInfo;
        installedView.titleView.setText(data.title);
        installedView.subtitleView.setText(String.format("版本：%s  大小：%s", data.action, data.desc));
        installedView.badgeView.setText("安装完成");
        installedView.installButton.setText("打开");
        installedView.openButton.setText("完成");
        installedView.historyTitle.setText(String.format("安装了%s的用户还会安装", data.title));
        installedView.iconView.setImageDrawable(data.icon);

        // openButton carries the "完成" label and closes the screen, while installButton carries
        // "打开" and opens the app through OpenClickListener.
        this.installedView.openButton.setOnClickListener(new CloseClickListener4(this));
        this.installedView.installButton.setOnClickListener(new OpenClickListener(this));
    }

    @Override
    public final void onDetach() {
        // closeReceiver stays null when onCreate finished early, so no unregister is attempted in
        // that case.
        if (this.closeReceiver != null) {
            try {
                this.activity.unregisterReceiver(this.closeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDetach();
    }

    /**
     * Removes from attach, in place, every item whose app_pkg equals one found in installed, with
     * a missing app_pkg read as "", and returns the same list. If either list is empty, attach is
     * returned untouched; for example, installed [a, b] and attach [b, c] give [c].
     */
    static List<VideoResource> excludeInstalled(List<VideoResource> installed, List<VideoResource> attach) {
        if (installed.size() != 0 && attach.size() != 0) {
            List<VideoResource> duplicates = new ArrayList();

            int i;
            int j;
            for(i = 0; i < attach.size(); ++i) {
                for(j = 0; j < installed.size(); ++j) {
                    String pkgInstalled = installed.get(j).getAppInfo().optString("app_pkg", "");
                    String pkgAttach = attach.get(i).getAppInfo().optString("app_pkg", "");
                    if (pkgInstalled.equals(pkgAttach)) {
                        duplicates.add(attach.get(i));
                        break;
                    }
                }
            }

            // Removal is done after the scan so the index-based loop over attach never shifts
            // while it runs.
            attach.removeAll(duplicates);

            return attach;
        } else {
            return attach;
        }
    }

    /**
     * Returns a new list ordered by app_pkg, built through a TreeSet, so items whose app_pkg
     * compares equal collapse to the first one added. For example, [b, a, b2], where b2 shares b's
     * package, gives [a, b]; an empty input gives an empty copy.
     */
    static List<VideoResource> sortByPackage(List<VideoResource> list) {
        if(list.size() == 0) {
            return new ArrayList(list);
        }
        Comparator comparator = new PackageNameComparator();
        Set<VideoResource> treeSet = new TreeSet(comparator);
        treeSet.addAll(list);
        List<VideoResource> sorted = new ArrayList(treeSet);
        return sorted;
    }

    @Override
    public final boolean onKeyDown(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; the screen finishes on its release and consumes the event,
        // while other keys and the press itself fall through.
        if (event.getKeyCode() == 4 && event.getAction() == KeyEvent.ACTION_UP) {
            this.activity.finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Issues one AdListRequest for a single 200x200 ad space, with its request type set before
     * load. The ListLoadCallback stores the result under index and counts down latch on both
     * success and failure.
     */
    static void loadAds(InstalledActivity owner, String adSpaceId, int index, CountDownLatch latch) {
        AdListRequest request = new AdListRequest(owner.activity, new ListLoadCallback(owner, latch, index), new AdSpace2(adSpaceId).addSize(200, 200));
        request.requestType = 12;
        // the second slot is keyed by the installed app's title
        if (index == 1) {
            request.setKeyword(owner.appInfo.title);
        }
        request.load();
    }

    /**
     * Finishes the owner's activity on the close action, unless the activity is gone or already
     * finishing.
     */
    final class CloseReceiver extends BroadcastReceiver {
        private InstalledActivity owner = InstalledActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("sdk.action.close.installed".equals(intent.getAction()) && this.owner.activity != null && !this.owner.activity.isFinishing()) {
                this.owner.activity.finish();
            }
        }
    }
}
