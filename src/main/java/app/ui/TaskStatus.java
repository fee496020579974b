package app.ui;

/**
 * Progress state of a scheduled task; stored by its ordinal.
 */
public enum TaskStatus {
    Planned,
    Ongoing,
    Suspended,
    Done,
    Unknown
}
