package app.ui;

/**
 * How a node takes part in evaluation: an ordinary (important) node, or an
 * administrative one that is always applied.
 */
public enum NodeKind {
	IMPORTANT, ADM;

	/** The short code shown for the kind. */
	public final String code = name();

	/** The part of a curve a node of this kind feeds: an administrative node applies to all of it. */
	public CurveEvent getEvent() {
		return this == ADM ? CurveEvent.ALL : CurveEvent.RISK;
	}

	/** The kind with the given ordinal; an unknown ordinal gives IMPORTANT. */
	public static NodeKind fromOrdinal(int ordinal) {
		NodeKind[] all = values();
		return ordinal >= 0 && ordinal < all.length ? all[ordinal] : IMPORTANT;
	}
}
