package app.ui;

/**
 * A database schema, by name; the empty name stands for the connection's own default schema.
 */
public class Schema {
	private final String name;

	public Schema(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
