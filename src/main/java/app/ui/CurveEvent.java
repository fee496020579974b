/*
 * Kinds of event passed to a curve's applyEvent, in ordinal order.
 */
package app.ui;

public enum CurveEvent {
    NONE,
    ALL,
    RISK,
    PREV,
    IMPACT
}
