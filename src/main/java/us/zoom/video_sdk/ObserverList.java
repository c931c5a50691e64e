/*
 * Keeps Marker listeners in a Vector, and every method locks on that Vector so adds, removals and
 * snapshots do not interleave. Methods that change the list return its size after the change.
 */
package us.zoom.video_sdk;

import java.util.Iterator;
import java.util.Vector;

public class ObserverList {

    public final Vector<Marker> listeners = new Vector<>();

    public ObserverList() {
    }

    public int addListener(Marker listener) {
        synchronized (listeners) {
            // Null and any listener already present by equals are ignored. So each listener
            // appears at most once when added only through this method.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            return listeners.size();
        }
    }

    public int removeListener(Marker listener) {
        synchronized (listeners) {
            if (listener != null) {
                // Vector.remove drops only the first equal element. removeFromList below uses
                // removeAll and so drops every equal copy.
                listeners.remove(listener);
            }
            return listeners.size();
        }
    }

    public int removeFromList(Marker listener) {
        synchronized(listeners) {
            if(listener != null) {
                Vector listeners = new Vector();
                listeners.add(listener);
                this.listeners.removeAll(listeners);
                listeners.clear();
            }

            return this.listeners.size();
        }
    }

    public int removeSameClass(Marker listener) {
        synchronized(listeners) {
            if(listener != null) {
                Iterator iterator = listeners.iterator();

                while (iterator.hasNext()){
                    // Compares exact runtime classes, so instances of a subclass of the given
                    // listener's class are kept.
                    if(iterator.next().getClass() == listener.getClass()) {
                        iterator.remove();
                    }
                }
            }

            return listeners.size();
        }
    }

    public void clear() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    public Marker[] toArray() {
        synchronized (listeners) {
            Marker[] listeners2 = new Marker[listeners.size()];
            // Returns a copy taken under the lock. Callers can iterate it while others add or
            // remove listeners without a ConcurrentModificationException.
            listeners.toArray(listeners2);
            return listeners2;
        }
    }

    public int size() {
        synchronized (listeners){
            return listeners.size();
        }
    }
}
