/*
 * Turns any lifecycle observer object into a GenericLifecycleObserver. Full observers are wrapped,
 * and generic ones are returned as they are. For other classes it looks for generated adapter
 * classes named after the class and its observer supertypes; if none are found, it falls back to a
 * reflective observer. The outcome for each class is cached in typeCache, and the adapter
 * constructors for the adapter case are cached in constructorCache, which create() then reads
 * directly.
 */
package com.bytedance.bdtracker;

import android.arch.lifecycle.CompositeGeneratedAdaptersObserver;
import android.arch.lifecycle.FullLifecycleObserver;
import android.arch.lifecycle.FullLifecycleObserverAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.ReflectiveGenericLifecycleObserver;
import android.arch.lifecycle.SingleGeneratedAdapterObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LifecycleObserverFactory {
    /**
     * Maps a class to its observer kind: 1 means reflective handling, and 2 means its adapter
     * constructors are stored in constructorCache.
     */
    private static Map<Class, Integer> typeCache = new HashMap<>();
    private static Map<Class, List<Constructor<? extends LifecycleAdapter>>> constructorCache = new HashMap<>();

    @NonNull
    static GenericLifecycleObserver create(Object observer) {
        if (observer instanceof FullLifecycleObserver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) observer);
        }
        if (observer instanceof GenericLifecycleObserver) {
            return (GenericLifecycleObserver) observer;
        }
        Class type = observer.getClass();
        // Kind 2 means computeType stored a constructor list for this class, so the lookup below
        // returns a list.
        if (getObserverType(type) == 2) {
            List constructors = constructorCache.get(type);
            int index = 0;
            // A single adapter gets the single-adapter wrapper; several are combined into one
            // composite observer.
            if (constructors.size() == 1) {
                LifecycleAdapter adapter = newAdapter((Constructor) constructors.get(0), observer);
                return new SingleGeneratedAdapterObserver(adapter);
            }
            LifecycleAdapter[] adapters = new LifecycleAdapter[constructors.size()];
            for (; index < constructors.size(); index++) {
                adapters[index] = newAdapter((Constructor) constructors.get(index), observer);
            }
            return new CompositeGeneratedAdaptersObserver(adapters);
        }
        return new ReflectiveGenericLifecycleObserver(observer);
    }

    /**
     * Any reflection failure, including an exception thrown inside the adapter constructor, is
     * rethrown unchecked, so create() fails rather than falling back.
     */
    private static LifecycleAdapter newAdapter(Constructor<? extends LifecycleAdapter> constructor, Object observer) {
        try {
            return constructor.newInstance(observer);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    //Reflection 得到Constructor
    @Nullable
    private static Constructor<? extends LifecycleAdapter> findConstructor(Class<?> type) {
        try {
            Package typePackage = type.getPackage();
            String canonicalName = type.getCanonicalName();
            String packageName;
            if (typePackage != null) {
                packageName = typePackage.getName();
            } else {
                packageName = "";
            }
            // Example: canonical name a.b.Outer.Inner in package a.b gives
            // Outer_Inner_LifecycleAdapter, loaded as a.b.Outer_Inner_LifecycleAdapter; a class
            // with no package uses its canonical name alone.
            String adapterName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName).replace(".", "_")
                    + "_LifecycleAdapter";
            Constructor constructor = Class.forName(!packageName.isEmpty() ? packageName + "." + adapterName : adapterName)
                    .getDeclaredConstructor(type);
            // Allows a non-public generated constructor to be invoked.
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Memoizes computeType; the recursive calls that computeType makes for supertypes store their
     * results here too.
     */
    private static int getObserverType(Class<?> type) {
        if (typeCache.containsKey(type)) {
            return typeCache.get(type).intValue();
        }
        int observerType = computeType(type);
        typeCache.put(type, observerType);
        return observerType;
    }

    private static int computeType(Class<?> type) {
        // Anonymous and local classes have no canonical name, so no adapter name can be built for
        // them and they are handled reflectively.
        if (type.getCanonicalName() == null) {
            return 1;
        }
        Constructor constructor = findConstructor(type);
        if (constructor != null) {
            constructorCache.put(type, Collections.singletonList(constructor));
            return 2;
        }
        // When ObserverMethodCache reports observer methods for the class, it is handled
        // reflectively even if its supertypes have adapters.
        if (ObserverMethodCache.instance.hasObserverMethods(type)) {
            return 1;
        }
        Class superclass = type.getSuperclass();
        List constructors = null;
        // If any observer superclass or interface is reflective, the whole class is too; otherwise
        // their constructors are merged, so an adapted superclass plus one adapted interface
        // yields two constructors.
        if (isLifecycleObserver(superclass)) {
            if (getObserverType(superclass) == 1) {
                return 1;
            }
            // The list is copied so that adding interface constructors does not alter the
            // superclass's cached list.
            constructors = new ArrayList<>(constructorCache.get(superclass));
        }
        for (Class observerInterface : type.getInterfaces()) {
            if (isLifecycleObserver(observerInterface)) {
                if (getObserverType(observerInterface) == 1) {
                    return 1;
                }
                if (constructors == null) {
                    constructors = new ArrayList<>();
                }
                constructors.addAll(constructorCache.get(observerInterface));
            }
        }
        // With no adapted observer supertypes, the class falls back to reflective handling.
        if (constructors != null) {
            constructorCache.put(type, constructors);
            return 2;
        }
        return 1;
    }

    private static boolean isLifecycleObserver(Class<?> type) {
        // Only Marker subtypes count as observer supertypes; the null check covers the superclass
        // of Object and of interfaces.
        return type != null && Marker.class.isAssignableFrom(type);
    }
}
