/*
 * Declares the native ad operations, plus an adapter that forwards each of them by reflection to
 * an object from a plugin class loader. Each call looks up a method of the same name and exact
 * parameter types declared directly on the target's runtime class and invokes it. The target must
 * therefore declare init, load and destroy itself. Lookup and invocation errors propagate to the
 * caller.
 */
package com.bytedance.bdtracker;

import java.lang.reflect.Method;

public interface NativeAdPlugin {
    String init(String id, String key, NativeAdListener listener) throws Exception;

    void load(String request) throws Exception;

    void destroy() throws Exception;

    public final class NativeAdPluginProxies {

        public static final class ReflectiveNativeAdPlugin implements NativeAdPlugin {
            private Class targetClass;
            private Object target;
            private ClassLoader targetLoader;

            /**
             * The byte argument is not read; it only gives this public constructor a distinct
             * signature.
             */
            public ReflectiveNativeAdPlugin(Object target, byte marker) {
                this(target);
            }

            private ReflectiveNativeAdPlugin(Object target) {
                this.target = target;
                targetClass = target.getClass();
                targetLoader = targetClass.getClassLoader();
            }

            @Override
            public final String init(String id, String key, NativeAdListener listener) throws Exception {
                // The listener is wrapped so the plugin sees its own copy of the interface
                Object listenerProxy = JoinerLoader.wrapProxy(targetLoader, NativeAdListener.class, listener);


                Class<?> listenerClass = NativeAdListener.class;
                // The listener type must come from the plugin's loader, because the same name
                // loaded here is a different Class and the method lookup would not match.
                Class<?> remoteListenerClass = targetLoader.loadClass(listenerClass.getCanonicalName());
                Method method = targetClass.getDeclaredMethod("init", String.class, String.class, remoteListenerClass);

                Object result = method.invoke(target, id, key, listenerProxy);
                String res;
                // Any non-String result, including null, is returned as null.
                if (result instanceof String) {
                    res = (String) result;
                } else {
                    res = null;
                }
                return res;
            }

            @Override
            public final void load(String request) throws Exception {

                // The method is looked up again on every call, not cached.
                Method method = targetClass.getDeclaredMethod("load", String.class);
                method.invoke(target, request);
            }

            @Override
            public final void destroy() throws Exception {

                Method method = targetClass.getDeclaredMethod("destroy");
                method.invoke(target);
            }
        }
    }
}
