/*
 * Obtains an Activity from a plugin-side object by reflection: the adapter calls that object's
 * declared getRemoteActivity(Bundle) with the caller's arguments and casts the result.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Method;

public interface RemoteActivityProvider {
    Activity getActivity(Bundle args) throws Exception;

    public final class ActivityProxies {

        public static final class ReflectiveActivityProvider implements RemoteActivityProvider {
            private Class targetClass;
            private Object target;
            private ClassLoader targetLoader;

            public ReflectiveActivityProvider(Object target, byte marker) {
                this(target);
            }

            private ReflectiveActivityProvider(Object target) {
                this.target = target;
                targetClass = target.getClass();
                targetLoader = targetClass.getClassLoader();
            }


            @Override
            public final Activity getActivity(Bundle args) throws Exception {
                // The target method's name differs from the interface method; a null result passes
                // through, and a non-Activity result throws ClassCastException.
                Method method = targetClass.getDeclaredMethod("getRemoteActivity", Bundle.class);
                return (Activity) method.invoke(target, args);
            }
        }
    }
}
