package app.ui;

/**
 * An action that can be performed.
 */
public abstract class ActionHandler {

    public abstract void perform();
}
