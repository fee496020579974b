package app.ui;

/**
 * An edit operation that can be undone and redone as part of a group.
 */
public interface Undoable {

  public void undo();

  public void redo();
}
