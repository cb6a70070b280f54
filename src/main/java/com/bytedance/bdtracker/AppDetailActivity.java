/*
 * Builds and drives a full-screen app detail page for one cached ad. The launching intent names
 * the package, the ad's cache key and a cache type; onCreate then builds the whole view tree in
 * code, fills the header from the cached ad's JSON and queues a detail request. Network results
 * come back through the RequestCallback methods, which either hand the parsed JSON to
 * ProgressUpdater or fall back to showNoNetwork, both on the UI thread. The download button's text
 * starts from getDownloadStatus and then follows DetailObserver events from the download and
 * package observables. The logo, the back button and the back key all close the page through
 * closeAndReport, and onDetach drops the request callback and the observer's registrations.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a delegate of a host activity: every window operation goes through the inherited
 * activity field, and views are built with AndroidUtils.getContext() rather than the activity.
 */
public final class AppDetailActivity extends BaseActivityDelegate implements RequestCallback {
    /**
     * Copied from the "cacheType" intent extra, with 0 if the extra is absent. Passed on to the
     * click-tracking event as the page's cache type.
     */
    int cacheType;
    TextView descriptionView;
    Button downloadButton;
    /**
     * Where the last press on the download button went down, in that button's own coordinates.
     * Written by TouchPointListener2 and read by InstallClickListener for click tracking.
     */
    Point downPoint;
    TextView emptyView;
    TextView infoView;
    /**
     * Key into AdCacheStore. Every method looks the ad up again with this key rather than keeping
     * the BaseAd, so each one copes with the ad being gone from the cache.
     */
    String adKey;
    /**
     * Registered with both DownloadObservable and ListenerRegistry in onCreate. onDetach expects
     * it to be set and throws if it is null.
     */
    private DetailObserver observer;
    private String packageName;
    private TextView sizeView;
    private LinearLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    /**
     * Kept so that onDetach can clear the callback, and a response arriving after the page is gone
     * no longer reaches this object.
     */
    private NetworkTask detailRequest;
    /**
     * Horizontal row inside a horizontal scroll view 190dp tall. NoNetworkRunnable puts the
     * empty-state text here, so the message takes the place of the screenshots.
     */
    LinearLayout screenshotContainer;
    /**
     * Where the last press on the download button was released, in the button's own coordinates.
     * It stays null until the first touch ends, so readers must check for null.
     */
    Point upPoint;

    /**
     * Order matters here: the intent fields are read first, then the views are built and set as
     * content, then the cached ad fills them and the network request starts. The button label and
     * the observers come last, because both need downloadButton and packageName to exist.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = this.activity.getIntent();
        // All three extras are required. If any is missing the page finishes, but the layout below
        // is still built with null packageName and adKey.
        if (intent.hasExtra("packageName") && intent.hasExtra("key") && intent.hasExtra("cacheType")) {
            this.packageName = intent.getStringExtra("packageName");
            this.adKey = intent.getStringExtra("key");
            this.cacheType = intent.getIntExtra("cacheType", 0);
        } else {
            this.activity.finish();
        }
        // Orientation 1 is LinearLayout.VERTICAL. From top to bottom the children are: logo,
        // header row, top divider, scrolling body, bottom divider and button bar.
        this.rootLayout = new LinearLayout(AndroidUtils.getContext());
        this.rootLayout.setOrientation(1);
        ImageView logoView = new ImageView(AndroidUtils.getContext());
        // Inline base64 PNG, decoded with flag 0 (Base64.DEFAULT) so that the embedded line breaks
        // are accepted.
        byte[] logoBytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAYAAAAeP4ixAAAABHNCSVQICAgIfAhkiAAABzJJREFU\naIHVml9oVOkZxn/v900mM86Ok7Hx30p1210hNavduelNlQYxK9QWii2Ca8RYVlIaSinFXp97S2hz\nUUjZVtgLl85AaTFGs2lxKF12Lyy125qi1V1jFHZr1j8Zx0zmzPneXpyJzsbpNurMxD4wMBw+znce\n3ud93+d7zxGahJGRkRXRaHRNEASvG2NWAG/Mzc1dGxwcvNeM/UwzbprNZuPRaPTFIAi+IyKvqOpW\nVf1WLBbrGhkZWdGMPRtNRDzPixQKhY3OuR4R+SHQA3wVGAR2tbW1vZDNZqOANHLjhhIZHh6Obtq0\nqRPYX/11AjEgCqwC9jrnDpVKpXVjY2PRRu4dadSNstlsvFgsvhQEwW5gN/CyiMRqllgRWQusK5fL\ncvny5UZtDTSGiHieZwuFwkZgQU6fA+I1awLAd85NG2OuxGKx2evXr/sN2PvhQzztDYaGhuLpdDrl\nnPse8CqQAdoAW7PsjohcBY6LyNvlcvnKwMDAs0Mkm83GC4VCt6r2AN8mlNNzi5Z9AvxNRE47586s\nXLnyn/v27QueZt96eGJpeZ4XKZVKq4HtxpgfqGonUFtaHRCIyFXn3NlkMvlr4G4zSMATRmRoaCie\nTCbXGWMOAV8HtlJfTleAN0XkdLlcvtpoOdXisSNy/PjxWKVS2WyM2amqO0Wki7DE1uIWMKmqp4wx\nf0okEh8cPny4KZFYwGMR8TwvYq1d45zbCfxYRFZRX06XnHPj1tqfJRIJv1lyqsWSG+LQ0FB8w4YN\nn/d9/7vAa4TNrn3RslkReR/4lbX2N1NTU+VWkIAl5kg1JxbktFdEXgGSi5bdAiaBU86536dSqUut\nIgFLkJbneZFqYi9ZTtPT0+UjR464Zj10PXwmkWw2Gy+VSqt93z9UTexVhL6pFneAaRE5Ya3NT01N\nlT3PaykJ+O/SkqGhoVgqleoGthPmRBeflpMjJHEemFgOOdWibrJ7nmfT6XRKVXtE5EeEfWJxTgTA\nNDCRTCZ/fuPGjYvLRQLqSKtqOzY65/YDu6sdu23RslsicklETlQqlT9MTk7OL4ecalFLRIaHh6PF\nYvElwsPQq8DLPJrYBWCymtj5VCp1qdWJXQ8PpOV5nk0mk+nqeeInQKaOAQyAq8Apa+1Pp6amLiyn\nnGoh8FBOwH5V3S0iXyasTrXeSYF5EXkP+IuqXiSM0DMBqU47XnTO9RAS2VonEhASKRM2vY9EpNLK\nB/1fiFRHNrurJ7vORcfTWgihJckAqGqrnnFJiARB8HrVcqR5tDr938BUh2ftNGnG1SoY4A3gLHAb\naNrBp9mIzM3NXYvFYm8TVqC9wBYgUWetAr6IXFTVm8AzlewC4ZxWRL5grT2kqr3Al4A2EamVmwLz\nwLsicp6wnzjnno0K/MA0Dg8Pt8fj8eetta+p6vcJJ4O1FUyBiqpeEJGcMeYX1lp/ZmbmmWBS635r\nHe8u6svsgeMVkdEgCM4sp+OtRW3nZnx8vLJnz547qvpvY0yHqnaISIeqGhERQuJxYCWw2hhzq1wu\n385kMnfz+fyyNha7+MLo6Kjf29s7G4lELlprLbBFRNr5tMGMAWtE5Hkg6Ojo+Gsmk3HLSeYRIgBj\nY2Pu3Llz89bakoh8oqprRCTJw9OhqKolJBRX1ZXpdPrWgQMH7uZyuWUhU7cJiogODAzc933/fBAE\nJ0RkgtBjlQgdMNWKthr4iogcUtWvFYvFL3qetyyNtW5EFnDy5MnKO++8c99aO22MccA2wqjUWpko\n4fQ97ZyzXV1d5zZv3qytltmSxkEjIyMrIpHIFhHZ7Zz7hohs5dGmeRP4O/A7Y8yZRCLxQSur2WdG\nZAGjo6N+T0/P7ba2tg+NMc8BHYRREB7KMwGkRWQjMOP7/mwmk7nTqsgsiQjA+Ph40Nvbez8ajV6v\nXqonszbCRtpymT32NH7hnchSZaaqZ5v1TqQWS47IAnK5XKWvr+92qVS6RngQ6wTSqirVpgkhsRSw\nwVp7s1wuf5zJZO7n8/mm2ZnHJgKQy+WCXbt2FaPR6IeELrhbROpVs07n3FpVjaxdu/bCtm3bys2S\n2RMRATh9+rTbsWPHXDQanTfGzIpImjAKC03TEDroOBCrVCrRVCp1t6+v704zmuYTEwGYmJjwDx48\nOFMulydVdQ1h1Vq1WGYiskpEXjDGzPi+P5PJZO41WmZPRQSgu7vbzc7OltLp9MciMgdsq8rsgTdT\n1TbCkp1S1Vg6nf5HJpNpqMyemkg+n9d8Ph9s37690N7eXhCRe4tlJiKmSs4CxUgk8u769evv53K5\nhlWyhvmio0ePFiORyAXgl865P6rqvwjnYIGquur/WaAwPz9vi8ViQz1ZQ2/W398/Pz09PWOtfcsY\n8xYwQzidLBO+0fot8GahUPiov79/vpF7N/QLnQUcO3Ys0dHR0WWM+Sbhl0FR4M9BEJzyff/9wcHB\nIuHRuWFoChFo/Ydn/wHAoA0rbS9V5QAAAABJRU5ErkJggg==\n", 0);
        logoView.setImageBitmap(BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length));
        logoView.setScaleType(ImageView.ScaleType.CENTER);
        // Sizes are dp values scaled by screen density and truncated to int. At density 3.0 the
        // 44dp square becomes 132 pixels.
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams((int) (44.0 * ScreenUtil.getDensity()), (int) (44.0 * ScreenUtil.getDensity()));
        // Tapping the logo closes the page the same way as the back button and the back key,
        // including the close tracking event.
        logoView.setOnClickListener(new CloseClickListener3(this));
        this.rootLayout.addView(logoView, logoLayoutParams);
        LinearLayout horizontalLayout = new LinearLayout(AndroidUtils.getContext());
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout verticalLayout = new LinearLayout(AndroidUtils.getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        this.iconView = new ImageView(AndroidUtils.getContext());
        this.titleView = new TextView(AndroidUtils.getContext());
        this.titleView.setMaxLines(1);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.titleView.setTextColor(-14342875);
        this.sizeView = new TextView(AndroidUtils.getContext());
        this.sizeView.setMaxLines(1);
        this.sizeView.setEllipsize(TextUtils.TruncateAt.END);
        this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        this.sizeView.setTextColor(-11908534);
        this.infoView = new TextView(AndroidUtils.getContext());
        this.infoView.setMaxLines(1);
        this.infoView.setEllipsize(TextUtils.TruncateAt.END);
        this.infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        this.infoView.setTextColor(-11908534);
        verticalLayout.addView(this.titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayout.addView(this.sizeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayout.addView(this.infoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Default divider height is a single dp (the density truncated to pixels). It is replaced
        // below on SDK 16 and above, and this one object is shared by both dividers.
        LinearLayout.LayoutParams splitViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtil.getDensity());
        View topChildView = new View(AndroidUtils.getContext());
        // On SDK 16 and above each divider gets a vertical gradient and 2dp height. Older versions
        // get a flat colour and keep the 1dp height.
        if (IdUtils.getSdkVersion() >= 16) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{-1715157820, 1048575});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            topChildView.setBackgroundDrawable(gradientDrawable);
            splitViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (2.0 * ScreenUtil.getDensity()));
        } else {
            topChildView.setBackgroundColor(-1715157820);
        }
        View bottomChildView = new View(AndroidUtils.getContext());
        if (IdUtils.getSdkVersion() >= 16) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{-1715157820, 1048575});
            // BOTTOM_TOP mirrors the top divider, so both gradients start at the edge nearest the
            // button bar and the header.
            gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
            bottomChildView.setBackgroundDrawable(gradientDrawable);
        } else {
            bottomChildView.setBackgroundColor(-1715157820);
        }
        // The 72dp icon sets the row's height, and the header row's layout params below use the
        // same 72dp height.
        LinearLayout.LayoutParams childViewLayoutParams = new LinearLayout.LayoutParams((int) (72.0 * ScreenUtil.getDensity()), (int) (72.0 * ScreenUtil.getDensity()));
        horizontalLayout.addView(this.iconView, childViewLayoutParams);
        LinearLayout.LayoutParams horizontalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        horizontalLayoutParams.leftMargin = (int) (10.0 * ScreenUtil.getDensity());
        horizontalLayout.addView(verticalLayout, horizontalLayoutParams);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72.0 * ScreenUtil.getDensity()));
        rootLayoutParams.leftMargin = (int) (14.0 * ScreenUtil.getDensity());
        rootLayoutParams.bottomMargin = (int) (18.0 * ScreenUtil.getDensity());
        rootLayoutParams.topMargin = (int) (9.0 * ScreenUtil.getDensity());
        this.rootLayout.addView(horizontalLayout, rootLayoutParams);
        // The top divider goes after the header row and before the scrolling body.
        this.rootLayout.addView(topChildView, splitViewLayoutParams);
        ScrollView scrollView = new ScrollView(AndroidUtils.getContext());
        LinearLayout linearLayout = new LinearLayout(AndroidUtils.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(AndroidUtils.getContext());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        this.screenshotContainer = new LinearLayout(AndroidUtils.getContext());
        // Height is fixed at 190dp while the width wraps its content, so screenshots added to the
        // container can scroll sideways past the screen edge.
        horizontalScrollView.addView(this.screenshotContainer, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (ScreenUtil.getDensity() * 190.0));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (15.0 * ScreenUtil.getDensity());
        linearLayout.addView(horizontalScrollView, layoutParams);
        this.descriptionView = new TextView(AndroidUtils.getContext());
        this.descriptionView.setTextColor(-14013910);
        this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (ScreenUtil.getDensity() * 15.0);
        layoutParams.rightMargin = (int) (ScreenUtil.getDensity() * 14.0);
        layoutParams.leftMargin = (int) (ScreenUtil.getDensity() * 14.0);
        linearLayout.addView(this.descriptionView, layoutParams);
        scrollView.addView(linearLayout);
        // Zero height with weight 1 makes the scroll view take all the vertical space that the
        // fixed-height header, dividers and button bar leave free.
        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        scrollLayoutParams.weight = 1.0f;
        this.rootLayout.addView(scrollView, scrollLayoutParams);
        FrameLayout frameLayout = new FrameLayout(AndroidUtils.getContext());
        Button backButton = new Button(AndroidUtils.getContext());
        backButton.setText("\u8fd4\u56de");
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextColor(-6447715);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, the same unit used for the other text sizes.
        backButton.setTextSize(2, 14.0f);
        backButton.setBackgroundDrawable(null);
        backButton.setGravity(Gravity.CENTER);
        backButton.setOnClickListener(new BackClickListener(this));
        // The back button sits at the left edge of the button bar's frame, 60dp wide and as tall
        // as the bar.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) (60.0 * ScreenUtil.getDensity()), ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(backButton, frameLayoutParams);
        this.downloadButton = new Button(AndroidUtils.getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-12999692);
        gradientDrawable.setCornerRadius((int) (ScreenUtil.getDensity() * 19.0));
        this.downloadButton.setBackgroundDrawable(gradientDrawable);
        this.downloadButton.setText("\u4e0b\u8f7d\u5b89\u88c5");
        this.downloadButton.setTextColor(-1);
        this.downloadButton.setTextSize(2, 15.0f);
        // The touch listener only records the down and up points and returns false, so the click
        // listener set next still fires and can read them.
        this.downloadButton.setOnTouchListener(new TouchPointListener2(this));
        this.downloadButton.setOnClickListener(new InstallClickListener(this));
        // Leaves 60dp on each side, matching the back button's width, so the centred download
        // button never overlaps it. On a 1080px screen at density 3.0 the width is 1080 - 360 =
        // 720 pixels.
        int screenWidth2 = ScreenUtil.getScreenWidth() - (int) (ScreenUtil.getDensity() * 120.0);
        frameLayoutParams = new FrameLayout.LayoutParams(screenWidth2, (int) (ScreenUtil.getDensity() * 38.0));
        frameLayoutParams.gravity = Gravity.CENTER;
        this.downloadButton.setLayoutParams(frameLayoutParams);
        frameLayout.addView(this.downloadButton);
        LinearLayout.LayoutParams frameLayoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50.0 * ScreenUtil.getDensity()));
        // The bottom divider reuses the top divider's layout params, so both share one height.
        this.rootLayout.addView(bottomChildView, splitViewLayoutParams);
        this.rootLayout.addView(frameLayout, frameLayoutLayoutParams);
        this.activity.setContentView(this.rootLayout);
        // Created here but only attached and styled later, by NoNetworkRunnable when the request
        // fails.
        this.emptyView = new TextView(AndroidUtils.getContext());
        // With no cached ad the header stays empty and no detail request is sent, so the body
        // stays empty with no error text.
        BaseAd baseAd = AdCacheStore.loadFromCache(this.adKey);
        if (baseAd != null) {
            try {
                // One JSONException aborts the rest of this block, so the header may be only
                // partly filled: a missing "ad_info" leaves the size text empty as well, because
                // that key is read before any text is set.
                JSONObject jSONObject = baseAd.getJson().getJSONObject("action");
                JSONObject jSONObject2 = baseAd.getJson().getJSONObject("ad_info");
                this.sizeView.setText(SizeFormatter.formatSize(jSONObject.getInt("app_size")));
                ImageLoader2.displayImage(jSONObject2.getString("logo"), this.iconView);
                this.titleView.setText(jSONObject2.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The device identifiers and package name go into the query string as given, without
            // URL encoding.
            String androidId = IdUtils.getAndroidId();
            String serialNo = IdUtils.getSerialNo();
            String imei = IdUtils.getImei();
            AdStore requestInfo = new AdStore(String.format("http://openbox.mobilem.360.cn/Iservice/GetAppDetail?pname=%s&from=%s&ch=%s&androidId=%s&serialNo=%s&imei=%s", this.packageName, "shangyehuaSDK", "300317", androidId, serialNo, imei), "");
            // The response is delivered to onResponse or onStatusError on this object, which is
            // why onDetach must clear the callback.
            this.detailRequest = new NetworkTask(requestInfo);
            this.detailRequest.setCallback(this);
            RequestQueue.getInstance().add(this.detailRequest);
        }
        // The ad is looked up again for the display tracking event. It is sent even when the
        // lookup above failed and the lookup here succeeds.
        baseAd = AdCacheStore.loadFromCache(this.adKey);
        if (baseAd != null) {
            new AdTrackBuilder(baseAd.getDataInfo(), 120, 0, 0).send();
        }
        // Progress 0 makes state 1 show the plain downloading label with no percentage, because
        // the real progress is not known yet.
        this.updateDownloadButton(this.getDownloadStatus(), 0);
        // The observer holds the page through a WeakReference, so registration with the
        // observables does not by itself keep the page alive.
        this.observer = new DetailObserver(new WeakReference<>(this), this.packageName);
        DownloadObservable.getInstance().addObserver(this.observer);
        ListenerRegistry.getInstance().addObserver(this.observer);
    }

    /**
     * Called when the page goes away. It stops the pending request from reaching this object and
     * empties the observer's registration set in DownloadObservable.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        // Null when onCreate found no cached ad and never built a request.
        if (this.detailRequest != null) {
            this.detailRequest.setCallback(null);
        }
        Observable observable = DownloadObservable.getInstance();
        DetailObserver detailObserver = this.observer;
        // Fails if onCreate never created the observer.
        if (detailObserver == null) {
            throw new NullPointerException("QHObserver == null");
        }
        // Clears the registrations held for this observer
        synchronized (observable) {
            if (observable.observers.containsKey(detailObserver)) {
                observable.observers.get(detailObserver).clear();
            }
        }
        ListenerRegistry.getInstance().addObserver(this.observer);
    }

    /**
     * Always two decimals with the half-even rounding of DecimalFormat: 1.5 gives "1.50" and 2.345
     * gives "2.34".
     */
    private static String formatDecimal(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * Turns a count string into a user-count label with a unit suffix. Text that does not parse as
     * a long falls back to the default label with a count of 0.
     */
    static String formatUserCount(String countText) {
        String defaultText = "0\u4eba\u5728\u7528";

        try {
            long count = Long.parseLong(countText);
            // Counts from one hundred million up use the largest unit. The division is done in
            // float, so for "123456789" it gives about 1.2345679, which formats as "1.23".
            if (count >= 100000000L) {
                return formatDecimal(count / 1.0E8F) + "\u4ebf\u4eba\u5728\u7528";
            }

            // For "25000" the result is 2.5, which formats as "2.50" before the middle unit
            // suffix.
            if (count >= 10000L) {
                return formatDecimal(count / 10000.0F) + "\u4e07\u4eba\u5728\u7528";
            }

            // Below ten thousand the raw count is used, so "9999" keeps all its digits. Negative
            // counts such as "-5" also land here.
            return count + "\u4eba\u5728\u7528";
        } catch (NumberFormatException e) {
            return defaultText;
        }
    }

    /**
     * Network callbacks may arrive off the main thread, so the view change is posted to the UI
     * thread.
     */
    private void showNoNetwork() {
        this.activity.runOnUiThread(new NoNetworkRunnable(this));
    }

    /**
     * Only a 200 status whose JSON has errno "0" and a positive "total" leads to the detail
     * content. Every other path, including unparsable JSON or a non-numeric total, shows the
     * no-network message.
     */
    @Override
    public final void onResponse(int code, byte[] body) {
        if (code == HttpURLConnection.HTTP_OK) {
            try {
                // Bytes are decoded with the platform default charset.
                JSONObject json = new JSONObject(new String(body));
                if ("0".equals(json.getString("errno"))) {
                    String total = json.getString("total");
                    if (TextUtils.isEmpty(total)) {
                        this.showNoNetwork();
                        return;
                    }

                    // Parsing "abc" throws NumberFormatException, which the empty catch below
                    // absorbs before falling through to showNoNetwork.
                    int totalCount = Integer.parseInt(total);
                    if (totalCount <= 0) {
                        this.showNoNetwork();
                        return;
                    }

                    // The whole response JSON goes to ProgressUpdater on the UI thread, and the
                    // early return skips the fallback below.
                    this.activity.runOnUiThread(new ProgressUpdater(this, json));
                    return;
                }
            } catch (JSONException e) {
            } catch (NumberFormatException e) {
            }
        }

        // Reached for non-200 codes, a non-"0" errno and any caught parse exception.
        this.showNoNetwork();
    }

    /**
     * A status error is shown the same way as a failed response.
     */
    @Override
    public final void onStatusError(Request request, int errorCode) {
        this.showNoNetwork();
    }

    /**
     * Acts on the key's up event only, so one press of the back key closes the page once. The down
     * event returns false and goes on to the host.
     */
    @Override
    public final boolean onKeyDown(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            closeAndReport();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared close path for the logo, the back button and the back key. It sends close event 121
     * when the ad is still cached, then finishes the host activity.
     */
    public final void closeAndReport() {
        BaseAd ad = AdCacheStore.loadFromCache(adKey);
        if (ad != null) {
            new AdTrackBuilder(ad.getDataInfo(), 121, 0, 0).send();
        }
        activity.finish();
    }

    /**
     * Start and error callbacks do nothing here, so a request error reported through onError shows
     * no message on the page.
     */
    @Override
    public final void onStart(Request request) {
    }

    @Override
    public final void onError(Request request, Throwable error, String message) {
    }

    /**
     * Maps a page-level state to the button label. States 0 and 5 share the idle label, state 6
     * comes only from getDownloadStatus, and any value outside 0 to 6 leaves the current text
     * unchanged.
     */
    final void updateDownloadButton(int state, int progress) {
        switch (state) {
            case 0:
            case 5:
                this.downloadButton.setText("\u4e0b\u8f7d\u5b89\u88c5");
                break;
            // Progress 0 shows the label without a number. Otherwise the percent is appended, so
            // progress 42 gives the label followed by " 42%".
            case 1:
                if (progress == 0) {
                    this.downloadButton.setText("\u4e0b\u8f7d\u4e2d");
                } else {
                    this.downloadButton.setText("\u4e0b\u8f7d\u4e2d " + progress + "%");
                }
                break;
            case 2:
                this.downloadButton.setText("\u70b9\u51fb\u7ee7\u7eed");
                break;
            case 3:
                this.downloadButton.setText("\u70b9\u51fb\u5b89\u88c5");
                break;
            case 4:
                this.downloadButton.setText("\u70b9\u51fb\u91cd\u8bd5");
                break;
            case 6:
                this.downloadButton.setText("\u70b9\u51fb\u6253\u5f00");
                break;
        }

    }

    /**
     * Asks AppStatusChecker for the current state using the cached ad's secret and this page's
     * package name. The result is the same state numbering that updateDownloadButton and
     * InstallClickListener use.
     */
    final int getDownloadStatus() {
        BaseAd ad = AdCacheStore.loadFromCache(adKey);
        // A missing ad gives an empty key, and the check still runs with the package name.
        String downloadKey = ad == null ? "" : ad.adModel.getSecret();
        int status = AppStatusChecker.check(downloadKey, packageName);
        return status;
    }

    /**
     * Listens on two observables for this page's package and turns their events into button
     * updates. It reaches the page only through a weak reference, so every call checks that the
     * page still exists.
     */
    static final class DetailObserver implements EventObserver {

        WeakReference<AppDetailActivity> activityRef;
        private String packageName;

        public DetailObserver(WeakReference<AppDetailActivity> activityRef, String packageName) {
            this.activityRef = activityRef;
            this.packageName = packageName;
        }

        @Override
        public final boolean isEnabled() {
            return false;
        }

        /**
         * The observable tells which payload type arrives. ListenerRegistry delivers an Intent,
         * and DownloadObservable delivers a DownloadStatus.
         */
        @Override
        public final void onEvent(Observable observable, EventPayload payload) {
            // -1990 marks a download state with no button text
            int status = -1990;
            if (observable instanceof ListenerRegistry) {
                Intent intent = (Intent) payload.data;
                // Acts only on an install broadcast whose package matches this page. The action
                // and the data URI are assumed non-null.
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                        && intent.getData().getSchemeSpecificPart().equals(this.packageName) && this.activityRef.get() != null) {
                    this.activityRef.get().activity.runOnUiThread(new ShowAdRunnable(this));
                    return;
                }
            } else if (observable instanceof DownloadObservable) {
                // Downloader states -1, 1, 2 and 5 all count as downloading (1). 3, 6, 7 and 8 map
                // to 2, 3, 4 and 5. For example, downloader state 6 makes the button show the
                // state-3 label.
                DownloadStatus downloadStatus = (DownloadStatus) payload.data;
                switch (downloadStatus.status) {
                    case -1:
                    case 1:
                    case 2:
                    case 5:
                        status = 1;
                        break;
                    case 3:
                        status = 2;
                        break;
                    case 6:
                        status = 3;
                        break;
                    case 7:
                        status = 4;
                        break;
                    case 8:
                        status = 5;
                        break;
                    default:
                        status = -1990;
                        break;
                }
                // Unmapped states and a page that has already been collected are ignored. This
                // call is made on the thread that delivered the event.
                if (status != -1990 && this.activityRef.get() != null) {
                    this.activityRef.get().updateDownloadButton(status, downloadStatus.progress);
                    return;
                }
            }
        }
    }
}
