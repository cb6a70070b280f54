/*
 * Runs the game's full-screen portrait activity: it stores the screen size in static fields,
 * embeds the GameDraw view, and layers banner, interstitial, prompt and splash containers over it.
 * On launch it asks for runtime permissions, and it starts the ad SDK and splash ad only once
 * storage and phone-state access are held, either at once or after a grant. A 3-second timer that
 * hideSplashRunnable, showSplashAd and countdownSplash share through splashDelay and splashPaused
 * fades the prompt layer and hides the splash. The back key, pause and resume are routed by the
 * game's current canvas index, and a remote timestamp drives a once-per-day flag kept in
 * preferences.
 */
package com.pellerel.plane;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sdk.ad.dsp.core.common.view.CloseView;
import com.bytedance.bdtracker.AdManager;
import com.bytedance.bdtracker.ArrayUtil;
import com.bytedance.bdtracker.FileLog;
import com.bytedance.bdtracker.GameScene;
import com.bytedance.bdtracker.HttpHelper;
import com.bytedance.bdtracker.LevelSelectMenu;
import com.bytedance.bdtracker.PermissionUtil;
import com.bytedance.bdtracker.ScreenAdapter;
import com.bytedance.bdtracker.WeatherConfig;
import com.yongzhetuji.fj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Other classes read and write the static flags, and they reach the live activity through
 * instance, as setBannerVisible and onStop do.
 */
public class MainActivity extends Activity {
    public static boolean splashEnabled = true;
    public static boolean interstitialEnabled = true;
    public static boolean promptEnabled = true;
    public static boolean musicEnabled = false;

    /**
     * Pixel sizes of the default display, filled in onCreate; they are zero until then.
     */
    public static int screenWidth, screenHeight;
    /**
     * Set in the constructor, so it points at the most recently constructed activity.
     */
    public static MainActivity instance;


    public static boolean adsLoaded = true;
    /**
     * Read from the KEY_NEWSCAN_SHOW preference in onCreate before the timestamp request runs, so
     * a flag that the request sets is seen only on a later launch.
     */
    public static boolean newScanShow = false;
    // Frees memory (System.gc) while the game swaps screens.
    public static boolean gcEnabled = true;
    // Set once the player has seen the newest level's boss; until then the briefing shows "?".
    public static boolean introSeen = false;
    // The crystal shop offers all six video packs instead of the single one.
    public static boolean fullShop = false;
    // Easier damage scaling for the upgrades.
    public static boolean easyMode = false;

    /**
     * Ticks down once per second in countdownSplash. From 6 it takes six ticks (5, 4, 3, 2, 1, 0),
     * about six seconds after onAdReady, before the splash is hidden.
     */
    private static int countdown = 6;


    private GameDraw gameView;

    private LinearLayout bannerLayout;
    public RelativeLayout interstitialLayout; //展示插屏广告

    private LinearLayout promptLayout,splashLayout;

    private long startTime;
    /**
     * Bound to the main looper, so hideSplashRunnable and the animation it starts run on the UI
     * thread whichever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onAdReady replaces this with the time left in the 3000 ms window. A splash ready 1200 ms
     * after startTime leaves 1800; one ready after 3500 ms leaves -500.
     */
    private long splashDelay = 3000; // 默认展示时间
    /**
     * True from onAdReady until onAdComplete. While it is true the fade leaves the splash showing,
     * and the final countdown tick hides the splash only when it is true.
     */
    private boolean splashPaused = false; // 记录开屏是否暂停展示
    
    /**
     * Fades promptLayout out over 500 ms; if promptLayout is null it does nothing at all.
     */
    private Runnable hideSplashRunnable = new Runnable() {
        @Override
        public void run() {
            if (promptLayout != null) {
                // 造成一个透明度从 1.0 到 0.0 的渐变
                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(500); // 设定动画持续时间

                // 动画开始时隐藏未暂停的开屏
                alpha.setAnimationListener(new AlphaAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (splashLayout.getVisibility() == View.VISIBLE && !splashPaused) {
                            splashLayout.setVisibility(View.GONE);
                            Log.e("AD","<开屏>展示开屏广告超时, 停止展示.");
                        }
                    }

                    // 动画结束时隐藏提示层
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (null != promptLayout) {
                            promptLayout.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // The alpha animation does not keep its end state, so the GONE set in
                // onAnimationEnd is what stops the layer reappearing at full opacity.
                promptLayout.startAnimation(alpha);
            }
        }
    };

    /**
     * Full-screen overlay for the interstitial. A click listener that swallows taps and the close
     * button are attached in onCreate, and it is hidden by that button, the back key and
     * closeAdReceiver.
     */
    public RelativeLayout interstitialRoot;

    public MainActivity() {
        instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //设备竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //构造游戏图层视图
        gameView = new GameDraw(this);
        // Music always starts off on launch, whatever state was left in GameDraw.soundEnabled.
        gameView.setKeepScreenOn(true);
        if (GameDraw.soundEnabled) {
            GameDraw.soundEnabled = false;
        }

        // The views below are looked up only after the layout is set, and the game view is added
        // into game_layout beneath the ad layers.
        setContentView(R.layout.main_layout);
        ViewGroup game_layout = (ViewGroup) findViewById(R.id.game_layout);
        game_layout.addView(gameView);
        //横幅广告
        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);

        //插页式广告
        interstitialLayout = (RelativeLayout) findViewById(R.id.interstitial_layout);
        interstitialRoot = (RelativeLayout) findViewById(R.id.interstitial_root);
        promptLayout = (LinearLayout) findViewById(R.id.prompt_layout);
        splashLayout = (LinearLayout) findViewById(R.id.splash_layout);

        // Stays true below API 23 or when storage and phone-state are already held; missing
        // location is requested but never blocks ad start-up.
        boolean initDspAdSdk = true;
        // 权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (!PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                initDspAdSdk = false;
            }
            if (!PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                initDspAdSdk = false;
            }
            if (!PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (permissions.size() > 0) {
                // Answered in onRequestPermissionsResult, which does not check this request code
                // of 100.
                ActivityCompat.requestPermissions(MainActivity.this, ArrayUtil.toStringArray(permissions), 100);
            }
        }
        // When false, AdManager.init and the splash wait for a permission grant.
        if (initDspAdSdk) {
            AdManager.init(this);
            showSplashAd();
        }

        //注册监听
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.CLOSE_DSP_AD");
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(closeAdReceiver, filter);




        //事件监听器
        interstitialRoot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //空实现(起到屏蔽作用)
            }
        });

        //关闭按钮
        closeButton = new CloseView(this);
        // Closing hides only interstitialRoot; interstitialLayout and its children are left as
        // they are.
        closeButton.setOnClickListener(new TextView.OnClickListener(){
            @Override
            public void onClick(View v) {
                interstitialRoot.setVisibility(View.GONE);
            }
        });
        //根据屏幕宽度适配广告资源大小
        final int aSize = ScreenAdapter.scaleWidth(this, 40);
        // A square of 40 scaled to the screen width, pinned to the overlay's top-right corner.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(aSize, aSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        // Looks up the platform's status_bar_height dimension by name so the button's top margin
        // equals that height in pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        //设置顶部边距
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(resourceId),0,0);
        closeButton.setLayoutParams(layoutParams);
        interstitialRoot.addView(closeButton);

        // 开启开屏展示计时
        startTime = System.currentTimeMillis();
        // 计时事件
        handler.postDelayed(hideSplashRunnable, splashDelay);

        //读取是否展示新扫描标记
        WeatherConfig.getInstance(this);
        // getInstance is called first because it is what makes WeatherConfig.prefs usable here.
        newScanShow = WeatherConfig.prefs.getBoolean("KEY_NEWSCAN_SHOW", false);
        
        // Fetches the server time asynchronously; the result only updates preferences and never
        // changes newScanShow during this run.
        HttpHelper.getAsync(this, null, timestampUrl, new HttpHelper.Callback() {
            @Override
            public void onSuccess(Object rst) {
                JSONObject json = (JSONObject)rst;
                try{
                    JSONObject data = json.getJSONObject("data");
                    //远程系统时间戳
                    Long serverTime = 0L;
                    try{
                        // optString gives an empty string when t is missing, and parseLong then
                        // throws, so serverTime stays 0.
                        String t = data.optString("t");
                        serverTime = Long.parseLong(t);

                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A zero from a missing or unparsable t falls back to the device clock.
                    if(serverTime == 0L){
                        serverTime = System.currentTimeMillis();
                    }
                    FileLog.logError("服务器当前时间戳:"+serverTime);
                    //获取本地时间缓存
                    WeatherConfig.getInstance(MainActivity.this);
                    // 0 means no first-seen time is stored yet, so the current server time is
                    // saved. sys_time itself stays 0, so the one-day check below cannot pass on
                    // that same run.
                    Long sys_time = WeatherConfig.prefs.getLong("KEY_SYS_TIME", 0L);
                    if (sys_time == 0L){
                        WeatherConfig.getInstance(MainActivity.this);
                        SharedPreferences.Editor editor = WeatherConfig.prefs.edit();
                        editor.putLong("KEY_SYS_TIME", serverTime);
                        editor.commit();
                    }
                    //距首次记录时间超过一天,则标记展示
                    if (serverTime - sys_time >= 24*60*60*1000 && sys_time != 0L){
                        // Reached once a day has passed. Stored 1,000,000 with server 87,400,000
                        // gives 86,400,000, exactly 24*60*60*1000, so the flag is set; nothing
                        // here ever sets it back to false.
                        WeatherConfig.getInstance(MainActivity.this);
                        SharedPreferences.Editor editor = WeatherConfig.prefs.edit();
                        editor.putBoolean("KEY_NEWSCAN_SHOW", true);
                        editor.commit();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onEmpty(Object t) {
                FileLog.logError((String)t);
            }

            @Override
            public void onFailure(String t) {
                FileLog.logError(t);
            }
        });
    }

    /**
     * Called from onCreate when permissions are already held, or from onRequestPermissionsResult.
     * The listener pauses and resumes the shared splash timer around the ad's lifetime.
     */
    private void showSplashAd() {
        AdManager.showSplashAd(this, splashLayout, new AdManager.AdListener() {
            @Override
            public void onAdReady(View adView) {

                // Starts the six-tick countdown and pauses the timer. The pending hide is
                // cancelled only when time is left; with none left it has already run at 3000 ms.
                countdownSplash();
                splashPaused = true;
                splashDelay = 3000 - (System.currentTimeMillis() - startTime);
                // 计时事件
                if (splashDelay > 0) {
                    handler.removeCallbacks(hideSplashRunnable);
                }
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdLoaded(String sdkId) {
                FileLog.logError("[开屏]onLoadSucc");
            }
            @Override
            public void onAdShowFailed() {
                FileLog.logError("[开屏]onShowFail");
            }
            @Override
            public void onAdComplete() {
                // 在广告播放完成时隐藏 splashLayout
                splashPaused = false;
                // Marking the timer unpaused first means the last countdown tick no longer hides
                // the splash or posts the fade again.
                if (splashLayout.getVisibility() == View.VISIBLE) {
                    splashLayout.setVisibility(View.GONE);
                }
                // 开屏广告播放完后开始任务倒计划检测
                if (splashDelay > 0) {
                    // Resumes the fade with the time left from onAdReady, for example 1800 ms.
                    handler.postDelayed(hideSplashRunnable, splashDelay);
                } else {
                    // With no time left there is no fade; the prompt is hidden at once.
                    if (null != promptLayout && promptLayout.getVisibility() == View.VISIBLE) {
                        promptLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onAdClosed() {
                // 在广告关闭时隐藏 splashLayout
                if (splashLayout != null) {
                    // Closing changes neither splashPaused nor the timer, so a running countdown
                    // still acts later.
                    if(splashLayout.getVisibility() == View.VISIBLE)
                        splashLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single granted permission, even location alone, starts the ad SDK and splash. break
        // stops the loop so this happens at most once per result; if every request is denied, ads
        // never start.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                AdManager.init(this);
                showSplashAd();
                break;
            }
        }
    }
    /**
     * Cached requested state, true at start. setBannerVisible returns early when asked for the
     * state already cached, and it reads the view's visibility on the caller's thread while
     * posting the change to the UI thread.
     */
    private boolean bannerVisible = true;
    public static void setBannerVisible(final boolean visible){
        if ( instance != null && instance.bannerLayout != null ){
            if( instance.bannerVisible==visible ){
                return;
            }
            instance.bannerVisible = visible;

            if( visible && instance.bannerLayout.getVisibility() != View.VISIBLE){
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.bannerLayout.setVisibility(View.VISIBLE);
                    }
                });
            }else if( !visible && instance.bannerLayout.getVisibility() == View.VISIBLE){
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.bannerLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Logs on every call, printing NULL when there is no activity or banner yet.
        Log.e("AD", "<横幅>主页切换:"+visible+", "+(
            ((null != instance) && (null != instance.bannerLayout)) ? instance.bannerLayout.getVisibility() : "NULL"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Becomes true only for the back key, so back is always consumed and never reaches the
        // default handling that would finish the activity.
        boolean flag = false;

        //按back键后，关闭插屏广告.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back always hides the interstitial and is then also passed on to the current screen.
            interstitialRoot.setVisibility(View.GONE);
        }

        switch(keyCode){
            /**游戏-返回按键事件分支*/
            case KeyEvent.KEYCODE_BACK:
                // Each case replays a touch at fixed coordinates on the current screen, so these
                // numbers are tied to that screen's layout. Screens not listed ignore back. Case 8
                // sends one touch, case 10 only a touch-down at (-100,-100), and the rest send a
                // down followed by an up.
                switch(gameView.getCanvasIndex()){
                    case 7:
                        gameView.itemPreview.b();
                        break;
                    case 8:
                        gameView.rewardScreen.onTouch(240,700);
                        break;
                    case 10:
                        gameView.gameStatus.onTouchDown(-100,-100);
                        break;
                    case 14:
                        gameView.bossBattleScreen.onTouchDown(15,900);
                        gameView.bossBattleScreen.onTouchUp(15,900);
                        break;
                    case 15:
                        gameView.levelMenu.onTouchDown(100,800);
                        gameView.levelMenu.onTouchUp(100,800);
                        break;
                    case 16:
                        gameView.gameState.a(-100,-100);
                        gameView.gameState.b(-100,-100);
                        break;
                    case 20:
                        gameView.gameScene.onTouchDown(450,20);
                        gameView.gameScene.onTouchUp(450, 20, false);
                        break;
                    case 25:
                        gameView.levelSelectMenu.a(240, 200);
                        gameView.levelSelectMenu.b(240, 200);
                        break;
                }
                flag = true;
                break;
        }
        //返回键已处理，不再交给Activity
        if( flag )
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause(){
        super.onPause();

        //切到后台时暂停音频
        if( GameDraw.soundEnabled ){
            // Gated by soundEnabled; each player is paused only if it is playing.
            if( GameDraw.gameMusic.isPlaying() )
                GameDraw.gameMusic.pause();
            if( GameDraw.bossMusic.isPlaying() )
                GameDraw.bossMusic.pause();
            if( GameDraw.menuMusic.isPlaying() )
                GameDraw.menuMusic.pause();
        }


        if(gameView.getCanvasIndex() == 20){
            //战斗界面切到后台时显示暂停界面
            gameView.levelSelectMenu.b();

            //恢复初始的阶段状态.
            LevelSelectMenu.f = 1;
            LevelSelectMenu.g = 0;
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // On screens 20 and 25, bossMusic is passed last when GameScene.bossBarOffset is above 0,
        // otherwise gameMusic. Other non-zero screens pass menuMusic last, and screen 0 starts no
        // music.
        if( GameDraw.soundEnabled ){
            if(gameView.getCanvasIndex() == 20 ||gameView.getCanvasIndex() == 25){
                //进入游戏的音频
                if( GameScene.bossBarOffset > 0 ){
                    GameDraw.switchMusic(GameDraw.menuMusic, GameDraw.gameMusic, GameDraw.bossMusic);
                }else{
                    GameDraw.switchMusic(GameDraw.menuMusic, GameDraw.bossMusic, GameDraw.gameMusic);
                }
            }else if(gameView.getCanvasIndex() != 0){
                GameDraw.switchMusic(GameDraw.gameMusic, GameDraw.bossMusic, GameDraw.menuMusic);
            }
        }
        // Cleared in onStop only when this process is no longer in the foreground.
        if(!inForeground){
            inForeground = true;
        }

    }

    @Override
    protected void onStart(){
        super.onStart();
    }
    @Override
    protected void onStop(){
        super.onStop();
        // If the app's own process still reports IMPORTANCE_FOREGROUND, for example when another
        // of its screens covers this one, the flag stays true.
        ActivityManager activityManager = (ActivityManager) instance.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String packageName = instance.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // 前台
                    return;
                }
            }
        }
        //后台
        MainActivity.inForeground = false;
    }

    /**
     * Starts true and is restored by onResume.
     */
    public static boolean inForeground = true;

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Ends the process, so on the next launch every static field, including countdown and
        // instance, starts again from its initial value.
        System.exit(0);

    }

    //关闭插屏广告
    BroadcastReceiver closeAdReceiver = new BroadcastReceiver() {
        // The intent's action is ignored, so a finished download hides the interstitial just as
        // the close-ad action does.
        public void onReceive(Context context, Intent intent) {
            //隐藏插屏
            interstitialRoot.setVisibility(View.GONE);
        }
    };

    TextView closeButton;

    /**
     * The response must be JSON whose data object holds the time in milliseconds as string t.
     */
    String timestampUrl = "http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp";

    /**
     * Each call posts one tick 1000 ms later on a Handler for the calling thread's looper and
     * calls itself until countdown reaches 0. The final tick hides the splash and posts the fade
     * only while splashPaused is true; a splashDelay at or below 0 makes the fade run at once.
     */
    public void countdownSplash() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                // 如果倒计时还没有结束，则继续执行倒计时
                if (countdown > 0) {
                    countdownSplash();
                } else if(splashLayout != null && splashPaused) {
                    splashLayout.setVisibility(View.GONE);
                    // 在倒计时结束后执行后续的操作
                    handler.postDelayed(hideSplashRunnable, splashDelay);
                }
            }
        }, 1000);
    }
}
