/*
 * Reflection helpers for crossing class loaders. One reaches the JoinerLoader singleton as loaded
 * by another loader; the other wraps an object in a proxy class found by name.
 */
package com.bytedance.bdtracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JoinerLoader {
    private static JoinerLoader instance = new JoinerLoader();

    private Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();

    private JoinerLoader() {
    }

    /**
     * 通过指定加载器中的JoinerLoader创建Joiner
     */
    public static Object createJoiner(ClassLoader loader, Class<?> clazz) throws Exception {
        // Loads this same class by name from the given loader, so the call reaches that loader's
        // copy and its singleton. newJoiner receives the canonical name of clazz.
        String joinerClassName = JoinerLoader.class.getCanonicalName();
        Class<?> joinerClazz = loader.loadClass(joinerClassName);
        Method getInstanceMethod = joinerClazz.getDeclaredMethod("getInstance");
        Object joinerInstance = getInstanceMethod.invoke(null);
        Method loadSubscribeMethod = joinerClazz.getDeclaredMethod("newJoiner", String.class);
        return loadSubscribeMethod.invoke(joinerInstance, clazz.getCanonicalName());
    }

    /**
     * 创建一个适合当前加载器的委托类
     */
    public static Object wrapProxy(ClassLoader loader, Class<?> clazz, Object instance) throws Exception {
        if (instance == null) {
            return null;
        }
        // The proxy class name is the canonical name of clazz plus "$Joiner$Proxy", and that class
        // needs a constructor taking one Object.
        Class<?> proxyClass = loader.loadClass(clazz.getCanonicalName() + "$Joiner$Proxy");
        Constructor<?> proxyCons = proxyClass.getDeclaredConstructor(Object.class);
        proxyCons.setAccessible(true);
        return proxyCons.newInstance(instance);
    }
}
