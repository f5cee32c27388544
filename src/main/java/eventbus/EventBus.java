/*
 * Delivers posted objects to registered subscribers by reflection. register and unregister edit a
 * shared list under the instance lock; post copies that list and, on the posting thread, calls
 * each subscriber's public onEvent methods whose single parameter type accepts the event.
 */
package eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: objects register, and each posted event goes to every registered object's
 * public onEvent method whose parameter takes it.
 */
public class EventBus {
    /**
     * Created eagerly when the class loads, so every getInstance call returns the same bus.
     */
    private static final EventBus instance = new EventBus();
    /**
     * Guarded by the instance lock, and read only through the copy that post takes.
     */
    private final List<Object> subscribers = new ArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // contains uses equals, so an object that is already present, or one equal to it, is not
        // added a second time.
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        // Removes the first equal entry; an object that was never registered is ignored.
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        List<Object> targets;
        synchronized (this) {
            // Copying under the lock and delivering outside it lets a handler register or
            // unregister without ConcurrentModificationException, and such a change takes effect
            // from the next post.
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            for (Method method : subscriber.getClass().getMethods()) {
                // Matching by isInstance sends a handler with a supertype parameter, such as
                // Object, every event, and a subscriber with several matching overloads is called
                // once for each of them.
                if (method.getName().equals("onEvent") && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(subscriber, event);
                    } catch (ReflectiveOperationException e) {
                        // An exception thrown inside onEvent arrives wrapped as
                        // InvocationTargetException, which is a ReflectiveOperationException, so
                        // it stops delivery to the remaining subscribers and reaches the caller of
                        // post.
                        throw new IllegalStateException("onEvent failed in " + subscriber, e);
                    }
                }
            }
        }
    }
}
