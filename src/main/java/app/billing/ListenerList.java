package app.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of listeners for a given callback type.
 * Holds the handlers in a list and notifies them when needed to.
 */
public class ListenerList<T> {

    public interface Listener<T> {
        void onValue(T value);
    }

    /**
     * The three lists run in parallel: index i of each belongs to the same listener, so every add
     * and remove must touch all three.
     */
    private final List<Listener<T>> listeners;
    private final List<String> names;
    private final List<Boolean> flags;

    public ListenerList() {
        this.listeners = new ArrayList<>(); // Don't lazy init.
        this.names = new ArrayList<>();
        this.flags = new ArrayList<>();
    }

    private String listenerName(Listener<T> listener) {
        // The name is toString() up to the '@'. A toString without '@' makes indexOf return -1,
        // and substring(0, -1) throws.
        int start = listener.toString().indexOf('@');
        return listener.toString().substring(0, start);
    }

    /**
     * Adds a listener to the notification list.
     * @param listener The listener to add.
     * @param once true if we should remove it from the list as soon as it's called.
     */
    public void addListener(Listener<T> listener, boolean once) {
        this.listeners.add(listener);
        this.names.add(listenerName(listener));
        this.flags.add(once);
    }

    /**
     * Notifies all the handlers of an event and passes argument value to them.
     */
    public void notifyListeners(T value) {
        // notify in reverse.
        for(int i = listeners.size()-1 ; i >= 0 ; --i) {
            Listener<T> listener = listeners.get(i);
            // Walking backwards lets entry i be removed without shifting entries not yet visited.
            // Listeners added during the loop land past i and wait for the next notification.
            if(flags.get(i)) {
                // if we want to be notified only once, remove it.
                listeners.remove(i);
                names.remove(i);
                flags.remove(i);
            }
            listener.onValue(value);
        }
    }

    public void removeListener(Listener<T> listener) {
        // Removes the first entry with a matching name, which is not necessarily this listener
        // object.
        int index = names.indexOf(listenerName(listener));
        listeners.remove(index);
        names.remove(index);
        flags.remove(index);
    }

}
