package app.ui;

/**
 * A task that can be executed and checked for completion.
 */
public interface Task {
    /**
     * Check whether this task has been completed.
     *
     * @return {@code true} if the task is done, {@code false} otherwise
     */
    boolean isDone();

    /**
     * Execute this task.
     */
    void execute();
}
