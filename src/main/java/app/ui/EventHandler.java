package app.ui;

/** Handles the timed events of a session. */
public abstract class EventHandler {
}
