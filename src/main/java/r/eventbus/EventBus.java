/*
 * Routes events to annotated handler methods, keyed by the event's runtime class. subscribe walks
 * a class and its superclasses up to but excluding Object and keeps each qualifying method. It
 * turns each one into a MethodHandle through the lookup that the longest-matching package factory
 * returns, binds it to the owner when there is one, and inserts it into a per-class list kept
 * sorted by priority. post reads that list and invokes each handle in order. A factory covering a
 * handler's package must be registered before the first subscribe that reaches that handler.
 */
package r.eventbus;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers posted events to the handlers subscribed for the event's exact class, in priority order.
 * Handlers are {@link EventHandler} methods of a subscribed object, or the static ones of a subscribed
 * class. They may be private: they are reached through the lookup that the factory registered for
 * their package hands out.
 */
public class EventBus {
    /**
     * Keyed by the handler's parameter type, while post looks up getClass() only, so a handler
     * declared for a supertype or interface never receives subclass events. Copy-on-write lists
     * let post iterate while subscribe and unsubscribe change them.
     */
    private final Map<Class<?>, List<Listener>> listeners = new ConcurrentHashMap<>();
    /**
     * Keyed by package-name prefix. Registering the same prefix again replaces the earlier
     * factory.
     */
    private final Map<String, LambdaFactory> lambdaFactories = new ConcurrentHashMap<>();

    @FunctionalInterface
    public interface LambdaFactory {
        /**
         * Receives MethodHandles.privateLookupIn as a reflected Method and the handler's declaring
         * class. The returned lookup must be able to unreflect that class's private methods, or
         * unreflect ends in IllegalStateException.
         */
        MethodHandles.Lookup create(Method lookupInMethod, Class<?> klass) throws InvocationTargetException, IllegalAccessException;
    }

    /**
     * owner is null for static handlers. method is kept next to owner so duplicate subscriptions
     * and unsubscribes can be matched.
     */
    private record Listener(Object owner, Method method, MethodHandle handle, int priority) {
    }

    public void registerLambdaFactory(String packagePrefix, LambdaFactory factory) {
        lambdaFactories.put(packagePrefix, factory);
    }

    public void subscribe(Object object) {
        // Takes only the non-static handlers of the object's class and its superclasses.
        // Subscribing the same object again adds nothing.
        subscribe(object.getClass(), object);
    }

    public void subscribe(Class<?> klass) {
        // Takes only static handlers, stored with a null owner.
        subscribe(klass, null);
    }

    public void unsubscribe(Object object) {
        // Compares by identity, so an equal but distinct object leaves the first one's handlers in
        // place. Lists left empty stay in the map.
        listeners.values().forEach(list -> list.removeIf(l -> l.owner == object));
    }

    public void unsubscribe(Class<?> klass) {
        // Matches only static handlers declared by exactly this class; static handlers from a
        // superclass, which subscribe(klass) also added, remain.
        listeners.values().forEach(list -> list.removeIf(l -> l.owner == null && l.method.getDeclaringClass() == klass));
    }

    public <T> T post(T event) {
        // No handler registered for a superclass of the event is found here. A null event throws
        // NullPointerException.
        List<Listener> list = listeners.get(event.getClass());
        if (list == null) return event;
        for (Listener listener : list) {
            try {
                // Runs highest priority first; an exception from one handler stops the rest from
                // running.
                listener.handle.invoke(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }
        // The same instance comes back, so callers can read what handlers changed on it.
        return event;
    }

    private void subscribe(Class<?> klass, Object owner) {
        // Walks the superclass chain only; interfaces are not searched.
        for (Class<?> c = klass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The static check makes instance subscription skip static handlers, and class
                // subscription skip instance ones.
                if (!isHandler(method) || Modifier.isStatic(method.getModifiers()) != (owner == null)) continue;
                // isHandler guarantees exactly one reference-type parameter, which becomes the
                // event key.
                List<Listener> list = listeners.computeIfAbsent(method.getParameterTypes()[0], k -> new CopyOnWriteArrayList<>());
                // Skips a handler already held for this owner, so a repeated subscribe does not
                // deliver twice.
                if (list.stream().anyMatch(l -> l.owner == owner && l.method.equals(method))) continue;
                MethodHandle handle = unreflect(method);
                // bindTo fixes the receiver, so every stored handle takes the event as its only
                // argument, just like a static handle.
                if (owner != null) handle = handle.bindTo(owner);
                List<Listener> sorted = new ArrayList<>(list);
                sorted.add(new Listener(owner, method, handle, method.getAnnotation(EventHandler.class).priority()));
                // List.sort is stable, so equal priorities keep subscription order: existing 5 and
                // 0 plus a new 5 gives old 5, new 5, 0.
                sorted.sort(Comparator.comparingInt(Listener::priority).reversed());
                list.clear();
                list.addAll(sorted);
            }
        }
    }

    private static boolean isHandler(Method method) {
        // An annotated method returning a value, taking zero or two parameters, or taking a
        // primitive is skipped without notice.
        return method.isAnnotationPresent(EventHandler.class) && method.getReturnType() == void.class
                && method.getParameterCount() == 1 && !method.getParameterTypes()[0].isPrimitive();
    }

    private MethodHandle unreflect(Method method) {
        Class<?> klass = method.getDeclaringClass();
        // For class r.nexis.A with factories under "r." and "r.nexis.", the longer "r.nexis."
        // wins. No match throws, and handlers added earlier in the same subscribe stay registered.
        LambdaFactory factory = lambdaFactories.entrySet().stream()
                .filter(e -> klass.getName().startsWith(e.getKey()))
                .max(Comparator.comparingInt(e -> e.getKey().length()))
                .map(Map.Entry::getValue)
                .orElseThrow(() -> new IllegalStateException("No lambda factory registered for " + klass.getName()));
        try {
            // Any ReflectiveOperationException from this lookup, from the factory or from
            // unreflect becomes an IllegalStateException that names the method.
            Method lookupIn = MethodHandles.class.getDeclaredMethod("privateLookupIn", Class.class, MethodHandles.Lookup.class);
            return factory.create(lookupIn, klass).unreflect(method);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot reach handler " + method, e);
        }
    }
}
