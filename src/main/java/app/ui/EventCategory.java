package app.ui;

/**
 * Kinds of audited events; each has its own log level.
 */
public enum EventCategory {
    MODEL,
    DOMAIN,
    ASSET,
    SOURCE,
    PHASE,
    SAFEGUARD,
    EVL,
    THREAT
}
