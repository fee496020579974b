package app.ui;

/**
 * A value bound to a node for one resource key, as read from the bindings of a project file.
 */
public final class LinkPair {

	public final ProjectNode group;
	public final ResourceKey target;
	private final Constraint flags;

	public LinkPair(ProjectNode group, ResourceKey target, Constraint flags) {
		this.group = group;
		this.target = target;
		this.flags = flags;
	}

	/** Reads one binding as Constraint.writeToValue writes it; null when its node or key is unknown. */
	public static LinkPair create(Session context, Node node) {
		String name = node.setAttr("", (String) null);
		ProjectNode group = context.getRegistry().findElement(name);
		if (group == null) {
			return null;
		}
		String keyName = node.setAttr("", (String) null);
		ResourceKey target = Registry.findEntry(keyName);
		if (target == null) {
			MessageLog.logUnresolved(keyName);
			return null;
		}
		Value value = context.getParser().readValue(node);
		if (value == null) {
			return null;
		}
		return new LinkPair(group, target, Constraint.create(node, context, value, name));
	}

	public Constraint getFlags() {
		return flags;
	}
}
