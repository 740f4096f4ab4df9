/*
 * Buffers output text as Phrase objects, each tagged with a MessageKind, in pendingEvents until
 * clear discards them.
 */
package adventure.engine;

import java.util.ArrayList;
import java.util.List;

public class EventQueue {

    public Listener listener = null;
    public List<Phrase> pendingEvents;
    public boolean running = false;

    public void addEvent (String text, MessageKind kind) {

        var event = new Phrase(text, kind);
        pendingEvents.add(event);
    }

    public void clear () {

        // With a listener set, it must be a GameEngine.QueueListener, whose engine output is
        // flushed before the pending list is replaced.
        if (listener != null) {
            ((GameEngine.QueueListener) listener).engine.flushOutput();
        }

        running = false;
        pendingEvents = new ArrayList<>();
    }

    public EventQueue () {

        pendingEvents = new ArrayList<>();
        running = false;
    }

    // Listener
    public interface Listener {

    }
}
