/*
 * Adapts a list of VideoResource ads into AppItemView rows. Each row shows the app name, or the
 * video title when the name is empty, and the logo via ImageLoader2. Touch listeners record the
 * down and up points, and click listeners route the click through ItemClickListener. The list
 * passed in is kept as given and read on every call.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ak.torch.plak.ui.AppItemView;

import java.util.List;

import org.json.JSONObject;

public final class InstalledAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Toggled each time a new view is created for position 0; while it is true, row 0 skips
     * bindView.
     */
    private boolean firstItemFlipped = false;
    private List<VideoResource> items;
    public InstalledAdapter(Activity activity, List<VideoResource> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        AppItemView holder;
        View view;
        if (convertView == null) {
            holder = new AppItemView(activity);
            // The view is its own tag, so a recycled convertView hands the same holder back
            // through getTag.
            holder.setTag(holder);

            view = holder;
            // Only fresh views toggle the flag: the first new row 0 sets it true, and another new
            // row 0 sets it back to false.
            if (pos == 0)  {
                this.firstItemFlipped = !this.firstItemFlipped;
            }
        } else {
            holder = (AppItemView) convertView.getTag();
            view = convertView;
        }
        // 数据注入
        VideoResource item = this.items.get(pos);
        JSONObject video = item.getVideo();
        String appIcon = video.optString("logo");
        String appName = item.getAppInfo().optString("app_name");
        if (TextUtils.isEmpty(appName)) {
            appName = video.optString("title");
        }

        holder.nameView.setText(appName);
        holder.downloadButton.setText("下载");
        ImageLoader2.displayImage(appIcon, holder.iconView);
        // Each bind creates new touch listeners that replace those from the view's previous bind.
        holder.iconView.setOnTouchListener(holder.createTouchListener());
        holder.nameView.setOnTouchListener(holder.createTouchListener());
        holder.downloadButton.setOnTouchListener(holder.createTouchListener());

        // For example, on first layout row 0 is created and the flag becomes true, so bindView is
        // skipped; recycled or non-zero rows always bind.
        if (!(pos == 0 && this.firstItemFlipped)) {
            item.bindView(holder);
        }

        // All three views share one item and holder, and ItemClickListener tells them apart by
        // each view's tag string.
        holder.iconView.setOnClickListener(this.createClickListener(holder, item));
        holder.nameView.setOnClickListener(this.createClickListener(holder, item));
        holder.downloadButton.setOnClickListener(this.createClickListener(holder, item));
        return view;
    }

    private View.OnClickListener createClickListener(AppItemView holder, VideoResource item) {
        return new ItemClickListener(this, item, holder);
    }
}
