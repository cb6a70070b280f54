/*
 * Declares the settings pushed into a loaded plugin, plus an adapter that forwards each setter by
 * reflection to the plugin-side object. Each call looks up a method with the same name and exact
 * parameter types declared directly on the target's class, so inherited methods are not found. A
 * missing method throws NoSuchMethodException, and every error propagates to the caller.
 * PluginHelper calls the five setters in turn, right after a load succeeds, and catches each
 * failure separately.
 */
package com.bytedance.bdtracker;

import java.lang.reflect.Method;

public interface PluginConfig {
    void setDebugOn(boolean debugOn) throws Exception;

    void setStagingOn(boolean stagingOn) throws Exception;

    void setValidatePair(String validateKey, String validateSecret) throws Exception;

    void setVersion(String version) throws Exception;

    void setSdkVersion(String sdkVersion) throws Exception;

    public final class PluginConfigProxies {

        public static final class ReflectivePluginConfig implements PluginConfig {
            private Class targetClass;
            private Object target;
            private ClassLoader targetLoader;

            /**
             * The byte argument is not read; it only gives this public constructor a distinct
             * signature.
             */
            public ReflectivePluginConfig(Object target, byte marker) {
                this(target);
            }

            private ReflectivePluginConfig(Object target) {
                this.target = target;
                targetClass = target.getClass();
                targetLoader = targetClass.getClassLoader();
            }

            @Override
            public final void setDebugOn(boolean debugOn) throws Exception {
                // Boolean.TYPE matches only a primitive boolean parameter, so a target declaring a
                // Boolean parameter is not found; the value is autoboxed for invoke.
                Method method = targetClass.getDeclaredMethod("setDebugOn", Boolean.TYPE);
                method.invoke(target, debugOn);
            }

            @Override
            public final void setStagingOn(boolean stagingOn) throws Exception {
                Method method = targetClass.getDeclaredMethod("setStagingOn", Boolean.TYPE);
                method.invoke(target, stagingOn);
            }

            @Override
            public final void setValidatePair(String validateKey, String validateSecret) throws Exception {
                Method method = targetClass.getDeclaredMethod("setValidatePair", String.class, String.class);
                method.invoke(target, validateKey, validateSecret);
            }

            @Override
            public final void setVersion(String version) throws Exception {
                Method method = targetClass.getDeclaredMethod("setVersion", String.class);
                method.invoke(target, version);
            }

            @Override
            public final void setSdkVersion(String sdkVersion) throws Exception {
                Method method = targetClass.getDeclaredMethod("setSdkVersion", String.class);
                method.invoke(target, sdkVersion);
            }
        }
    }
}
