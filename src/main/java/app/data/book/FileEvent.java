/*
 * Message naming a bookshelf action, the source it came from, and an optional extra payload; the
 * two-argument constructor leaves extra null.
 */
package app.data.book;

public class FileEvent {
    public EventAction action;
    public EventSource source;
    public Object extra;

    public FileEvent(EventAction action, EventSource source) {
        this.action = action;
        this.source = source;
    }

    public EventAction getAction() {
        return action;
    }

    public Object getExtra() {
        return extra;
    }

    public EventSource getSource() {
        return source;
    }

    public FileEvent(EventAction action, EventSource source, Object extra) {

        this.action = action;
        this.source = source;
        this.extra = extra;
    }

    public enum EventAction {
        CLICK_FILE,
        OPEN_FILE,
        ENTER_FOLDER,
        EXIT_FOLDER,
        ENTER_EDIT,
        EXIT_EDIT
    }

    public enum EventSource {
        FROM_BOOKSELF,
        FROM_RECENT
    }
}
