/*
 * Abstract named action run against an Event. Subclasses implement execute, and the name, which
 * may be null, appears in toString.
 */
package us.zoom.video_sdk;

public abstract class EventAction {
    public abstract void execute(Event event);

    public String getName() {
        return name;
    }

    public String name = null;

    public EventAction(String name) {
        super();
        this.name = name;
    }

    public String toString() {
        return "[EventAction:" + name + "]";
    }

    public EventAction() {
        super();
    }
}
