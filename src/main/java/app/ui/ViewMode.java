/*
 * Lists two modes a view can show, IMPACT and RISK, with ordinals 0 and 1.
 */
package app.ui;

public enum ViewMode {
   IMPACT, RISK
}
