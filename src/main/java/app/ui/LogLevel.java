/*
 * Declaration order matters: LogTableModel's colours rank ERROR highest, then WARNING, then INFO.
 */
package app.ui;

public enum LogLevel {
    ERROR, WARNING, INFO
}
