package app.ui;

/**
 * Something that registers with a settings object to follow it.
 */
public interface Listener {
}
