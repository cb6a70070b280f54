/*
 * Builds an in-app browser for an ad landing page. It has a WebView, a thin progress bar at the
 * top and a bottom toolbar with back, forward, refresh and close icons. The constructor passes
 * this view to each WebView client and button listener, and those listeners read and write its
 * fields through the public static accessors. Loading a URL sets the status to 2 and, when the
 * adBean key resolves to a cached ad, sends tracking event 92 and shows the ad model; page-view
 * and link-click events (130, 131) carry the current and source URLs. Closing tears down the
 * WebView, broadcasts an INNER_CLOSED intent with the adBean and package name, and finishes the
 * hosting Activity when the original context is still an Activity.
 */
package com.ak.torch.landingpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.AdCacheStore;
import com.bytedance.bdtracker.AdTrackBuilder;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.BackKeyListener;
import com.bytedance.bdtracker.BaseAd;
import com.bytedance.bdtracker.CloseClickListener2;
import com.bytedance.bdtracker.DownloadStartListener;
import com.bytedance.bdtracker.GoBackClickListener;
import com.bytedance.bdtracker.GoForwardClickListener;
import com.bytedance.bdtracker.ImageUtil;
import com.bytedance.bdtracker.JsonUtils;
import com.bytedance.bdtracker.LandingWebChromeClient;
import com.bytedance.bdtracker.LandingWebViewClient;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.PageCloseCallback;
import com.bytedance.bdtracker.ReloadClickListener;
import com.bytedance.bdtracker.ScreenUtil;

import java.lang.ref.WeakReference;

/**
 * Holds one internal RelativeLayout wrapper with the WebView, progress bar and toolbar; the status
 * values set in this class are 1 after reset, 2 after loadUrl and 4 after markFinished.
 */
public final class LandingPageView extends RelativeLayout {
    /**
     * Base64 image data for the back button, decoded into its ImageView by
     * ImageUtil.setBase64Image in the constructor; the four icons share one try block, so if one
     * decode throws, the error is logged and the icons after it stay unset.
     */
    private static String backIconBase64 = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6ODA1RUY0MjI4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0E1MDBEQkU4NDYxMTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4MDVFRjQyMDg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4MDVFRjQyMTg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjuPE6QAAAIaSURBVHjazJi9S5tRFIcTyShubiLu4h+gVKuSaKNYoyLoUoVqsndzEdxcO0YH66IoYqLEUtuqUEVt96J0KTjrZhX8Sp9LT8vry70UNXrugR8H3pO8PDmXnI8bLRaLEZ+tLOK5eQ8Ye+gLMpmMcePoNWpGP+/y/Ww2++gZTKMJVI2+ohpvjpjsjZokBB5VSgar1AGBG8FNWUIb6FwVELhh3LQltIDi6EQNELgh3IwltIQGVMsMcK9w7yyhHOpXrYPADeJmLaFV1KtaqIEzRzfngOtW7SQCN28JFSiyjwr3X0Dg+h1wH4DrUu3FwPXhFi2hdeCSqsMCcCkpG2H7BNwL1WkGuG4pG2FbAa5NddwC7iUu7zjWlMa4Ff07UQPXgVtzfO47ukIVT8j2i6TUxQQuHZpKwlarPVEPeThMnwYBW9BnzwDL/438nPUFLsFRm1mu1fLh9+itTM3RJwK8vPUnCfyTNyWjQTtC7fyQQ8dOcm+7807CF0wGt0KPTeYOgOnxYu0UyC+W0LJ0Gf29GMjnDsicdBv9xV0gty2hPJCdXtwsANnkgCxI99G/+hDIHUvItMakOqBANuL2HTUyrg4okPW4Pduc6CjwKov7M7TruFFoUQckizcC+c0SNl0ooZ1BA2n6Y70D8qN0Hj3AQCZtkJPoWB0wANmAfsijN2gMnZUKMFaCd1xH/tysNjt26NLsJL6a95fovwUYAGiaotGME5WGAAAAAElFTkSuQmCC";
    /**
     * Base64 image data for the forward button, set right after the back icon.
     */
    private static String forwardIconBase64 = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6ODA1RUY0MUU4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6ODA1RUY0MUY4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4MDVFRjQxQzg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4MDVFRjQxRDg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PqiiMaUAAAIKSURBVHja7Jg5S0NBFIUTURtFEEVcUcGldosItlpo4c+IoESMYsREjWiC4hLBQtJY+C/EWgW3xkaQKCGYuOBWCmo8AxMZhnnkZXnv3cILH4TzyHCY5d47Y08mkzbKUWAjHuQNFuY6gNPpVMnXIAKG0/0/HA6bOoNF4Ai0gyGwa/kMClEMrkCboI2CbzBOYQ/+gAOFPgZ2KBj8Ai7gVXxjM7hN5RQHwbxCnwBbVNLMCvAr9EmwQSUPLnHkmAKrVBK1n8+mHB69Js2oJGw/BrI1aVap84E1lUlUogCVWjwL1hX6HEz6qTQLM2BToS9qmbSim5kGy3pNWtVuLYCQhkmfKNhZRw1xH7/7TTT4CT5Ar8Z3L9qwoGjwEr87iPWqIZh0p5b4hWAz7RL3YAMxc3HQLDasblBnsoEB3uGovnVieR//9qABdxI9cQz6JC0BumAuYUTLrzfYfeUClChmziGasyIPtoJzhbkHbu7eyEtTumjh5kol/Zkva9zKUsdO5Ckoy8ScWQabwBkol3R2SntgLmZlu9XIzVVI+hMvc1EzL+5y1PNlrZR0VrW6QczKlr+Wp5IqSX9le06vOaMM1miYS81cNJPBCgxKJdWS/sbyHLjLdMB8Px6dKPbcOzut4JbC24xHYY4tayTbQfP9urUHBgXNkYs5o9LMIRjhJ/Ym18Hs/6/8OcavAAMAjwWGGlD/V14AAAAASUVORK5CYII=";
    /**
     * Base64 image data for the refresh button.
     */
    private static String refreshIconBase64 = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6M0E1MDBEQzE4NDYxMTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0E1MDBEQzI4NDYxMTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDozQTUwMERCRjg0NjExMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDozQTUwMERDMDg0NjExMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PrzZHrwAAAMQSURBVHja7JjbS1VBFIePZhmSYKEpSVJZpg8RBWF0TCrsIgldUEQrLCIOIfQHRA9R9CcYnejFoqCILpRd6IaC0FNZEQSVRZSQXYzqIYo6fQPrwDTs7Z59nF0SZ8HH7Jk9s89vz9ozs9bJSaVSsfFsubFxblmB/73AvLEMTiQSZRT1sBDmQDGoVfcBBuEB9MJbv2ckk0n3AhG2kqITmiA/oPs3uAJdcDvSGURYKcVh2Bxi2GTpr7gIe+CVc4GIK6F4BCU+XZ7BsLhYvchcjz4bYDVshfOuF8lsD3E3YLt8f/MgDnVyrfp3wDVjTAGcg52uBQ7AZbl+COv4wNdQdsMLj/4v4Tg0QoPMvm7HYH3Qj+aEPepwdSXCnmv1MMNPQrvRVsrzhp3tg7q4DGwLnDHaTmfkYmZmHxyKYO9thadafQW/Ew8lkAFTKA7CXq6LIxDZbNQPhJ1B3Q0XIhCoFtlNrb6KiZhuJZCObbLy0hanbVcEIruMemOgQHHtCY9+RyNwtZrB71p9kc0MqrNygs8D+xwL/AqPtXrFqAKZoRaKJfAZfml9fsAXqKFPhwNhM6EICkVk2sp4fiEUQYXXDN6FqVAuIVLa7sMMeegdBwJVJDQCb2Cp1l4rbSNy8vifJLyBvuM/YXOuGWW/zHQVL/C598fv+W0zr7XrqggWSL1EPX73AvfBe0afBscCP8EOj/bdzN47G4HXjXpnBPtgt/FN9yPuiNVJQkf1hj1aUx1uro1ApB6ZbwobUe834jUVdcyKwNXqzM83XWsVDzJrKhpeqzWd5UEtDlaxdVYXFA+2G6utGUGnxqAntAdyA97uowrtjeY2RA5I6mlrKk/pl9TgkkWqGi7kR8w2yS9M65Ewvk9OAd1UUr9cvLDRuKe2rVs2LrbOSRDZJAulwOP2T1CpwHupT5NMb5JPkDAfhlx8g7q7VUZXLSmjaSoCqoJlQrWPuKtyxA05dbHHbCoXJSQRn2gxRH13SWNvjTl1sY/Qcjk7F0OlJOt5shgGJZfu9cmboxf4Nyz7B2ZW4L+23wIMAE+24bWDqhhbAAAAAElFTkSuQmCC";
    /**
     * Base64 image data for the close button, set last of the four.
     */
    private static String closeIconBase64 = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6ODA1RUY0MUE4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6ODA1RUY0MUI4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4MDVFRjQxODg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4MDVFRjQxOTg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pias3kQAAAJeSURBVHja7JhLLwNRFMe1sZFo2dsQyoqFx9pS7Il6P4IKCxILNjZ2iMQGqVeF1vMD+AASC9omEmtlK0FCYmNR/5EjmRz3Vu+9QyuZm/xzO6czc38598w5Z8aTTqcL8nl4C/J8uIAuYK5HYaY/Q6FQGaYlaCocDj9IzjFZfx4K4N6dyh7EwuWYziHr4gscFzvsnGFoDgri3is6W3wIVdDvSiiBG/kdhNu0HU/qAE5DT7bjaugSkCWGcIMMzhpryoCIiwtMDdCzzVxDkLqeHIB2vi8VntB6inHhHaZGgSfjgPQpwg1BEWZbxxpjRmkGN7gVQAYI0q+wrdscDhp3JA8CMiXY7s+YhH6KyV7Btm5mA6eUqGm7G5gnrZiMQ7IU1A/tMdsGNPorlYQ82cQgq6Ak5BPA7TLblpVif7XUZYpJqMi2rSK4kT+pxRli8oxia88JOKNmQRKTzdAqOzWiC2fczdg8eSX4+x1apPyX03bL8mRUYH+DZvKhHwxCywK7lR+vIX/OAFFJuqjrkfWVdfR0+/4cEHBWnxhj5gWoFnpkKehK15NeTbh2TAfMvA/NQjeUJ791QVmURXNAwHVgOmFmK+/1sQdHtSyaAxLcETNHqazx8VUWH1lZTKjEpFcBrk0At09lTTZuBbW7mjxZ4hggwZ1yzyFR92VxeaZWzW8MKIE7BFyvYjKvl3TmxdqAErgY4Lo0K06jIAUlsU6pznvxlADuAHA9Brk9JWnVkjoebGXHx4Drdqh285is0HntbKEy9koPRNDBrwpfkPfQC9QiO9HjfmF1AV3Afw74IcAA0n+/84karWcAAAAASUVORK5CYII=";
    public boolean active = true;
    /**
     * Set to true as the first step of close(), before anything that can throw, so it stays true
     * even when the teardown fails partway.
     */
    public boolean closed;
    /**
     * Written by outside code through setStayTime; this class only stores it.
     */
    public long stayTime;
    /**
     * Written through setCurrentUrl and read at call time by reportPageView and reportLinkClick as
     * "current_url"; it is null until first set.
     */
    public String currentUrl;
    /**
     * Created and reset in the constructor, so it starts with status 1 and ready true.
     */
    public StateHolder state;
    /**
     * Lazily filled cache of the ad looked up from adBean; read it only through getAdInfo so the
     * lookup happens.
     */
    private BaseAd adInfo;
    /**
     * Written through setSourceUrl and sent only by reportPageView as "source_url".
     */
    private String sourceUrl;
    /**
     * Keeps the caller's context weakly while the views are built on the application context;
     * close() uses it only to finish the Activity.
     */
    private WeakReference<Context> contextRef;
    private ProgressBar progressBar;
    private LandingWebView webView;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView closeButton;
    /**
     * Key string used both to look up the ad in AdCacheStore and as the "key_adbean" extra of the
     * close broadcast.
     */
    private String adBean;

    // 以下静态方法供外部监听器访问本视图的状态
    public static long setStayTime(LandingPageView view, long stayTime) {
        // Returns the value it stores, like the other static setters here, so a listener can
        // assign and use it in one expression.
        view.stayTime = stayTime;
        return stayTime;
    }

    /**
     * Gives listeners the WebView; it is null if the layout block of the constructor threw before
     * creating it.
     */
    public static LandingWebView getWebView(LandingPageView view) {
        return view.webView;
    }

    public static String setSourceUrl(LandingPageView view, String sourceUrl) {
        view.sourceUrl = sourceUrl;
        return sourceUrl;
    }

    public static StateHolder getState(LandingPageView view) {
        return view.state;
    }

    public static String setCurrentUrl(LandingPageView view, String currentUrl) {
        view.currentUrl = currentUrl;
        return currentUrl;
    }

    public static ProgressBar getProgressBar(LandingPageView view) {
        return view.progressBar;
    }

    /**
     * Lets listeners refresh back/forward visibility after navigation has changed the WebView
     * history.
     */
    public static void refreshNavButtons(LandingPageView view) {
        view.updateNavButtons();
    }

    public static String getCurrentUrl(LandingPageView view) {
        return view.currentUrl;
    }

    public static String getAdBean(LandingPageView view) {
        return view.adBean;
    }

    public LandingPageView(Context context, String adBean) {
        // The views are created on the application context, so this view does not hold the
        // Activity strongly. Layout, WebView settings and button listeners sit in three separate
        // try blocks, so a failure in one is logged and the later blocks still run.
        super(context.getApplicationContext());
        contextRef = new WeakReference<>(context);
        this.adBean = adBean;
        state = new StateHolder();
        // Sets status 1 and ready true, the same values the StateHolder initializer already
        // assigns.
        state.reset();

        try {
            // 构建内部容器
            RelativeLayout internalWrapper = new RelativeLayout(getContext());
            // 创建进度条
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // 屏幕密度
            double ratio = ScreenUtil.getDensity();
            // 进度条布局
            RelativeLayout.LayoutParams progressLytParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ratio * 5);
            // The progress bar is pinned to the top, and its height is the density cast to int,
            // then times 5 pixels; for example, density 2.75 gives 2 * 5 = 10 px.
            progressLytParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // 控制条高度
            int controlSize = (int) (40 * ratio);
            // 构造WebView
            webView = new LandingWebView(getContext());
            // 长宽填满父容器，bottomMargin用于给工具栏留空间
            RelativeLayout.LayoutParams webviewLytParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // 底边距离 控制条高的距离
            webviewLytParams.bottomMargin = controlSize;
            // controlSize is 40 * density, so at density 2.5 both the toolbar height and this
            // bottom margin are 100 px, and the toolbar never covers page content. The progress
            // bar is added after the WebView, so it is drawn over the top of the page.
            webviewLytParams.addRule(RelativeLayout.BELOW, 1);
            // 将WebView加到Wrapper中
            internalWrapper.addView(webView, webviewLytParams);
            // 将进度条加到Wrapper中
            internalWrapper.addView(progressBar, progressLytParams);
            // 构造底部控制栏本身
            LinearLayout ctrlBarLyt = new LinearLayout(getContext());
            // 底部控制条布局
            RelativeLayout.LayoutParams ctrlBarLytParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, controlSize);
            // 设置横向
            ctrlBarLyt.setOrientation(LinearLayout.HORIZONTAL);
            // 设置控制条背景颜色
            ctrlBarLyt.setBackgroundColor(Color.parseColor("#EAEAEC"));
            // 设置控制条内容垂直居中
            ctrlBarLyt.setGravity(Gravity.CENTER_VERTICAL);
            // 控制条对齐父容器底部
            ctrlBarLytParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 左侧返回按钮
            backButton = new ImageView(getContext());
            // Back icon: 40 px left padding, 20 px right padding and a 40 px right margin that
            // separates it from the forward icon.
            addIconView(ctrlBarLyt, backButton, controlSize, 40, 20, 40);
            // 前进按钮
            forwardButton = new ImageView(getContext());
            // The forward icon has no right margin, so the placeholder starts right after it.
            addIconView(ctrlBarLyt, forwardButton, controlSize, 20, 40, 0);
            // 中间占位，将后面的按钮推到右侧
            View placeholder = new View(getContext());
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 makes the placeholder take all leftover width, which keeps back/forward at
            // the left and pushes refresh/close to the right edge.
            lParams.weight = 1;
            ctrlBarLyt.addView(placeholder, lParams);
            // 刷新按钮
            refreshButton = new ImageView(getContext());
            // Refresh and close repeat the back/forward padding pattern as the right-hand pair.
            addIconView(ctrlBarLyt, refreshButton, controlSize, 40, 20, 40);
            // 关闭按钮
            closeButton = new ImageView(getContext());
            addIconView(ctrlBarLyt, closeButton, controlSize, 20, 40, 0);
            // 将工具栏加到Wrapper中
            internalWrapper.addView(ctrlBarLyt, ctrlBarLytParams);
            // 将Wrapper加到自己中
            addView(internalWrapper, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // 为四个按钮设置图标
            try {
                ImageUtil.setBase64Image(backIconBase64, backButton);
                ImageUtil.setBase64Image(forwardIconBase64, forwardButton);
                ImageUtil.setBase64Image(refreshIconBase64, refreshButton);
                ImageUtil.setBase64Image(closeIconBase64, closeButton);
            } catch (Exception e) {
                Logger.error(e);
            }

            // On a fresh WebView with no history, this hides and disables both back and forward.
            updateNavButtons();
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            // Wide viewport together with overview mode lets pages lay out at their declared width
            // and scale to fit the screen; built-in zoom controls are turned off.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            // Every client and listener gets this view, and reaches its URL, progress bar and
            // state through the static accessors above.
            webView.setWebChromeClient(new LandingWebChromeClient(this));
            webView.setWebViewClient(new LandingWebViewClient(this));
            webView.setOnKeyListener(new BackKeyListener(this));
            webView.setDownloadListener(new DownloadStartListener(this));
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            // If the layout block failed, these buttons are null; the resulting exception is
            // caught and logged, so the view is left without working controls.
            refreshButton.setOnClickListener(new ReloadClickListener(this));
            closeButton.setOnClickListener(new CloseClickListener2(this));
            backButton.setOnClickListener(new GoBackClickListener(this));
            forwardButton.setOnClickListener(new GoForwardClickListener(this));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Fixes each icon to a size-by-size box through both minimum and maximum bounds, and
     * FIT_CENTER scales the image inside the padding. With size 120, the 20 px top and bottom
     * padding leaves 80 px of image height. Padding and margin values are raw pixels, not scaled
     * by density.
     */
    private static void addIconView(LinearLayout group, ImageView iv, int size, int paddingLeft, int paddingRight, int rightMargin) {
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setMinimumWidth(size);
        iv.setMinimumHeight(size);
        iv.setMaxWidth(size);
        iv.setMaxHeight(size);
        iv.setPadding(paddingLeft, 20, paddingRight, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = rightMargin;
        group.addView(iv, params);
    }

    /**
     * Returns early when construction did not create these views. INVISIBLE is used instead of
     * GONE so a hidden button keeps its width and the right-hand buttons do not shift as history
     * changes.
     */
    private void updateNavButtons() {
        try {
            if (webView == null || backButton == null || forwardButton == null) {
                return;
            }

            // 根据WebView的历史记录显示或隐藏前进/后退按钮
            boolean canForward = webView.canGoForward();
            forwardButton.setVisibility(canForward ? VISIBLE : INVISIBLE);
            forwardButton.setEnabled(canForward);
            boolean canBack = webView.canGoBack();
            backButton.setVisibility(canBack ? VISIBLE : INVISIBLE);
            backButton.setEnabled(canBack);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Status becomes 2 only if webView.loadUrl returns without throwing. Tracking event 92 and
     * adModel.show() happen only when getAdInfo resolves an ad; the second getAdInfo call returns
     * the cached object.
     */
    public final void loadUrl(String loadUrl) {
        try {
            webView.loadUrl(loadUrl);
            state.status = 2;
            if (getAdInfo() == null) {
                return;
            }

            new AdTrackBuilder(getAdInfo().getDataInfo(), 92, 0, 0).send();
            getAdInfo().adModel.show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * With no page to go back to, the back action closes the whole landing page, which can also
     * finish the hosting Activity.
     */
    public final void goBack() {
        try {
            if (webView == null) {
                return;
            }

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Each back key release routed through this view triggers goBack() once. The event is still
     * passed on to the superclass afterwards.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            goBack();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The order matters: release, load a blank page, detach all views, broadcast, and destroy the
     * WebView only after it has been removed from the hierarchy.
     */
    public final void close() {
        closed = true;
        try {
            webView.release();
            webView.loadUrl("about:blank");
            removeAllViews();

            // 发送内部浏览器关闭广播
            Intent innerCloseActivity = new Intent("torch.intent.action.INNER_CLOSED");
            // A null or empty adBean is sent as "", so the extra is never null.
            innerCloseActivity.putExtra("key_adbean", TextUtils.isEmpty(adBean) ? "" : adBean);
            innerCloseActivity.putExtra("key_package_name", AndroidUtils.getContext()
                    .getPackageName());
            // The broadcast goes through AndroidUtils.getContext() instead of contextRef, so it is
            // still sent after the Activity has been collected.
            AndroidUtils.getContext().sendBroadcast(innerCloseActivity);
            webView.destroy();

            // If the reference holds a non-Activity context or has been cleared, nothing is
            // finished and the caller must dismiss the view itself.
            if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
                Activity activity = (Activity) contextRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * An empty adBean always gives null, which turns off all tracking in this class. A null cache
     * result is not stored, so the lookup is retried on the next call.
     */
    public final BaseAd getAdInfo() {
        if (adInfo == null && !TextUtils.isEmpty(adBean))
            adInfo = AdCacheStore.loadFromCache(adBean);
        return adInfo;
    }

    // 将状态置为4，首次进入时触发回调
    public static void markFinished(LandingPageView view) {
        // Nothing changes when no ad resolves. Trace: status 2 with ready true becomes status 4
        // with ready false, and onComplete runs; a second call sees status 4 and does nothing.
        // After reset(), the next call fires again.
        if (view.getAdInfo() != null) {
            StateHolder holder = view.state;
            Callback callback = new PageCloseCallback(view);
            if (holder.status != 4) {
                holder.status = 4;
                if (holder.ready) {
                    holder.ready = false;
                    callback.onComplete();
                }
            }
        }
    }

    /**
     * Sends event 130 with the current time in milliseconds and the current and source URLs as
     * they are at call time.
     */
    public static void reportPageView(LandingPageView view) {
        if (view.getAdInfo() != null) {
            AdTrackBuilder tracker = new AdTrackBuilder(view.getAdInfo().getDataInfo(), 130, 0, 0);
            String currentUrl = view.currentUrl;
            String sourceUrl = view.sourceUrl;
            JsonUtils.put(tracker.params, "action_time", Long.valueOf(System.currentTimeMillis()));
            JsonUtils.put(tracker.params, "current_url", currentUrl);
            JsonUtils.put(tracker.params, "source_url", sourceUrl);
            tracker.send();
        }
    }

    /**
     * Sends event 131 with the current time, the current URL, the clicked link, and the userTouch
     * and linkRedirect ints exactly as passed.
     */
    public static void reportLinkClick(LandingPageView view, String linkUrl, int userTouch, int linkRedirect) {
        if (view.getAdInfo() != null) {
            AdTrackBuilder tracker = new AdTrackBuilder(view.getAdInfo().getDataInfo(), 131, 0, 0);
            String currentUrl = view.currentUrl;
            JsonUtils.put(tracker.params, "action_time", Long.valueOf(System.currentTimeMillis()));
            JsonUtils.put(tracker.params, "current_url", currentUrl);
            JsonUtils.put(tracker.params, "link_url", linkUrl);
            JsonUtils.put(tracker.params, "user_touch", Integer.valueOf(userTouch));
            JsonUtils.put(tracker.params, "link_redirect", Integer.valueOf(linkRedirect));
            tracker.send();
        }
    }

    /**
     * Single-method hook that markFinished runs through PageCloseCallback at most once per reset.
     */
    public interface Callback {
        void onComplete();
    }

    /**
     * An inner, non-static class, so each holder belongs to one LandingPageView. status records
     * the page phase, and ready arms the one-time completion callback.
     */
    public final class StateHolder {
        public int status;
        public boolean ready;

        {
            // The instance initializer and reset() assign the same pair, so a new holder is
            // already in the reset state.
            status = 1;
            ready = true;
        }

        StateHolder() {
        }

        /**
         * Restores status 1 and ready true, which lets markFinished fire its callback again.
         */
        public final void reset() {
            status = 1;
            ready = true;
        }
    }
}
