/*
 * Hosts a screen whose behaviour is chosen at runtime. onCreate reads an int "type" extra, asks
 * DelegateFactory for the matching ActivityDelegate, and then forwards lifecycle, new-intent and
 * key events to it. The delegate is attached before its onCreate and detached in onDestroy. After
 * that, the activity clears input-method view fields that still point at it. Every forward is
 * skipped when no delegate exists.
 */
package com.ak.torch.shell.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.bdtracker.ActivityDelegate;
import com.bytedance.bdtracker.DelegateFactory;
import com.bytedance.bdtracker.Logger;

import java.lang.reflect.Field;

public class TorchActivity extends Activity {
    /**
     * Null when the factory returns nothing for the type; each forwarding method checks for that
     * before calling it.
     */
    private ActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 doubles as the default for a missing extra, so an intent without "type", or with type
        // -1, finishes at once and no delegate is created.
        int type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            finish();
            return;
        }
        // init runs before create on every onCreate, so the factory is set up before the lookup by
        // type.
        DelegateFactory.init();
        delegate = DelegateFactory.create(type);
        // onAttach receives the activity before onCreate receives the saved state, so the delegate
        // has the activity during its own creation.
        if (delegate != null) {
            delegate.onAttach(this);
        }
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // The delegate is detached before the activity's own teardown and before super.onDestroy.
        if (delegate != null) {
            delegate.onDetach();
        }

        // Clear the InputMethodManager's view references to this activity so it is not leaked
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Each name is looked up by reflection on the runtime class. A field absent on the
            // running platform throws, is caught and printed, and the loop moves on to the next
            // name.
            String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
            for (String viewName : arr) {
                try {
                    Field field = imm.getClass().getDeclaredField(viewName);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    final Object fieldValue = field.get(imm);
                    if (fieldValue != null && (fieldValue instanceof View)) {
                        View filedView = (View) fieldValue;
                        // A view owned by another context stops the whole loop, so later names are
                        // not checked. Only views whose context is this activity are set to null.
                        if (filedView.getContext() != this) {
                            Logger.log("fixInputMethodManagerLeak break, context is not suitable, get_context=" + filedView.getContext() + " dest_context=" + this);
                            break;
                        }
                        field.set(imm, null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (delegate != null) {
            // With a delegate, every key event, not only key-down, goes to onKeyDown and its
            // return value becomes the result. In that case super.dispatchKeyEvent is not called.
            return delegate.onKeyDown(event);
        }
        return super.dispatchKeyEvent(event);
    }
}
