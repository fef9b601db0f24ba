/*
 * Stand-in for the host side of an Oracle Forms JavaBean item (the Forms
 * runtime that runs a Pluggable Java Component and receives its custom item
 * events). Oracle's Forms client jar is not served by Maven Central, so this
 * plain class takes its place: it records each event a bean dispatches, with
 * its parameters, and lets the host wait for them.
 */
package formshost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormsHost {

    /** One custom item event as the host received it. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> parameters;

        Event(String name, Map<String, Object> parameters) {
            this.name = name;
            this.parameters = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(parameters));
        }

        public String toString() {
            return "[" + name + "] " + parameters;
        }
    }

    private final List<Event> events = new ArrayList<Event>();

    /** Called by a bean to hand an event to the host. */
    public synchronized void dispatchEvent(Object source, String name, Map<String, Object> parameters) {
        events.add(new Event(name, parameters));
        notifyAll();
    }

    /** Waits until at least count events have arrived or the time is up; returns the events received, oldest first. */
    public synchronized List<Event> awaitEvents(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        long left;
        while (events.size() < count && (left = end - System.currentTimeMillis()) > 0) {
            wait(left);
        }
        return new ArrayList<Event>(events);
    }
}
