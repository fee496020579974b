package app.ui;

/**
 * The answer of a yes/no check.
 */
public enum Decision {
	YES,
	NO
}
