/*
 * Empty type that appears as the ignored second parameter of a ReportNode constructor.
 */
package app.ui;

class ReportPlaceholder2 {}
