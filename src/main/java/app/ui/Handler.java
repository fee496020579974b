package app.ui;

/** Called by TokenParser when an element it was registered for starts and ends. */
public interface Handler {

	void start(ObjectBuilder builder);

	void end(ObjectBuilder builder);
}
