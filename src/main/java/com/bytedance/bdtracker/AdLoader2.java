/*
 * Hands the ad spaces and the caller's callback, wrapped in a MainThreadLoadCallback, to a new
 * AdListRequest, and returns that request to the caller.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.lucan.ajtools.annotations.AJDelete;
import com.lucan.ajtools.tag.Indate;

import java.util.List;

@AJDelete
public final class AdLoader2 {
    @AJDelete(
            indate = {Indate.GAME, Indate.JIAGU}
    )
    public static AdRequest load(Context context, AdLoadCallback2<List<VideoResource>> callback, AdSpace2... adSpaces) {
        return new AdListRequest(context, new MainThreadLoadCallback<>(callback), adSpaces);
    }
}
