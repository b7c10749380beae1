/*
 * Wraps any observer object as a ResultCallbacks, choosing among four wrappers. An object that
 * already implements FullLifecycleObserver or ResultCallbacks is wrapped or returned directly. Any
 * other class is classified once by computeObserverKind, and getObserverKind memoizes that kind in
 * adapterKindCache. computeObserverKind recurses through getObserverKind for the superclass and
 * interfaces, so a parent's constructor list is cached before a child copies it. For generated
 * kinds, the constructors in constructorCache are each invoked with the observer as their single
 * argument.
 */
package unnamed;

import androidx.lifecycle.CompositeGeneratedAdaptersObserver;
import androidx.lifecycle.FullLifecycleObserverAdapter;
import androidx.lifecycle.ReflectiveGenericLifecycleObserver;
import androidx.lifecycle.SingleGeneratedAdapterObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifecycleObserverFactory {
    private static final int REFLECTIVE_CALLBACK = 1;
    private static final int GENERATED_CALLBACK = 2;

    /**
     * Filled only by getObserverKind, and entries are never removed here, so each class is
     * classified at most once per cache entry.
     */
    public static Map<Class, Integer> adapterKindCache = new HashMap<>();
    /**
     * Holds an entry only for classes classified as GENERATED_CALLBACK: either the class's own
     * single adapter constructor, or the concatenated lists of its lifecycle-aware superclass and
     * interfaces.
     */
    public static Map<Class, List<Constructor<? extends GeneratedAdapter>>>
            constructorCache = new HashMap<>();

    public static ResultCallbacks createLifecycleObserver(Object object) {
        boolean isResultCallbacks = object instanceof ResultCallbacks;
        boolean isResultReceiver = object instanceof FullLifecycleObserver;
        // An object implementing both interfaces is passed to the adapter twice, once in each
        // role.
        if (isResultCallbacks && isResultReceiver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) object,
                    (ResultCallbacks) object);
        }
        if (isResultReceiver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) object, null);
        }
        if (isResultCallbacks) {
            return (ResultCallbacks) object;
        }

        // Plain observers fall through to class-based classification.
        final Class<?> klass = object.getClass();
        int type = getObserverKind(klass);
        if (type == GENERATED_CALLBACK) {
            // Every path in computeObserverKind that returns GENERATED_CALLBACK stores a list here
            // first, so this lookup is not null.
            List<Constructor<? extends GeneratedAdapter>> constructors =
                    constructorCache.get(klass);
            if (constructors.size() == 1) {
                GeneratedAdapter adapter = createGeneratedAdapter(
                        constructors.get(0), object);
                return new SingleGeneratedAdapterObserver(adapter);
            }
            // A class whose superclass and one interface each have an adapter gets two
            // constructors, and both adapters receive the same object.
            GeneratedAdapter[] adapters = new GeneratedAdapter[constructors.size()];
            for (int i = 0; i < constructors.size(); i++) {
                adapters[i] = createGeneratedAdapter(constructors.get(i), object);
            }
            return new CompositeGeneratedAdaptersObserver(adapters);
        }
        return new ReflectiveGenericLifecycleObserver(object);
    }

    public static int getObserverKind(Class<?> klass) {
        Integer cachedKind = adapterKindCache.get(klass);
        if (cachedKind != null) {
            return cachedKind;
        }
        int type = computeObserverKind(klass);
        adapterKindCache.put(klass, type);
        return type;
    }

    public static boolean isLifecycleAware(Class<?> klass) {
        return klass != null && BaseCallback.class.isAssignableFrom(klass);
    }

    public static int computeObserverKind(Class<?> klass) {
        // Anonymous and local classes have no canonical name, so no adapter can be named after
        // them and they are handled reflectively.
        if (klass.getCanonicalName() == null) {
            return REFLECTIVE_CALLBACK;
        }

        Constructor<? extends GeneratedAdapter> constructor = getGeneratedAdapterConstructor(klass);
        if (constructor != null) {
            constructorCache.put(klass, Collections.<Constructor<? extends GeneratedAdapter>>
                    singletonList(constructor));
            return GENERATED_CALLBACK;
        }

        // A class's own lifecycle annotations force reflective handling, even when its parents
        // have generated adapters.
        if (ClassInfoCache.sInstance.hasLifecycleAnnotations(klass)) {
            return REFLECTIVE_CALLBACK;
        }

        List<Constructor<? extends GeneratedAdapter>> constructors = null;
        if (isLifecycleAware(klass.getSuperclass())) {
            // A single reflective ancestor makes the whole class reflective, because generated and
            // reflective dispatch are not mixed.
            if (getObserverKind(klass.getSuperclass()) == REFLECTIVE_CALLBACK) {
                return REFLECTIVE_CALLBACK;
            }
            // The parent's list is copied because the cached list may be an immutable
            // singletonList, and interface constructors are appended below.
            constructors = new ArrayList<>(constructorCache.get(klass.getSuperclass()));
        }
        for (Class<?> intrface : klass.getInterfaces()) {
            if (!isLifecycleAware(intrface)) {
                continue;
            }
            if (getObserverKind(intrface) == REFLECTIVE_CALLBACK) {
                return REFLECTIVE_CALLBACK;
            }
            if (constructors == null) {
                constructors = new ArrayList<>();
            }
            constructors.addAll(constructorCache.get(intrface));
        }
        // The list stays null only when no lifecycle-aware superclass or interface was found.
        if (constructors != null) {
            constructorCache.put(klass, constructors);
            return GENERATED_CALLBACK;
        }
        return REFLECTIVE_CALLBACK;
    }

    public static String getAdapterName(String className) {
        // For example, the nested name "Outer.Inner" becomes "Outer_Inner_LifecycleAdapter".
        return className.replace(".", "_") + "_LifecycleAdapter";
    }

    public static GeneratedAdapter createGeneratedAdapter(
            Constructor<? extends GeneratedAdapter> constructor,
            Object object) {
        try {
            // The adapter constructor takes the observer as its only argument; checked reflection
            // failures are rethrown unchecked.
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    // Looks up the generated "<Name>_LifecycleAdapter" class in the observer's package
    public static Constructor<? extends GeneratedAdapter> getGeneratedAdapterConstructor(
            Class<?> klass) {
        try {
            Package aPackage = klass.getPackage();
            String name = klass.getCanonicalName();
            final String fullPackage = aPackage != null ? aPackage.getName() : "";
            // The package prefix is stripped before renaming. For a class p.q.Outer.Inner in
            // package p.q, the adapter name is Outer_Inner_LifecycleAdapter, loaded as
            // p.q.Outer_Inner_LifecycleAdapter.
            String adapterName = getAdapterName(fullPackage.isEmpty() ? name :
                    name.substring(fullPackage.length() + 1));
            final Class<?> aClass = Class.forName(
                    fullPackage.isEmpty() ? adapterName : fullPackage + "." + adapterName);
            Constructor<? extends GeneratedAdapter> constructor =
                    (Constructor<? extends GeneratedAdapter>) aClass
                            .getDeclaredConstructor(klass);
            // This lets a non-public adapter constructor be invoked by createGeneratedAdapter.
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
}
