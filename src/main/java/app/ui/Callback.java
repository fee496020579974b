package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A restriction of a catalogue entry: a term over the counts and flags of a settings object,
 * read from a document node or from its text.
 */
public class Callback {

	private final Term term;
	private final String text;
	private Set<ResourceKey> classPaths;
	private Set<Category3> labels;
	private Set<Item2> columns;

	public Callback(Term term) {
		this.term = term;
		this.text = null;
	}

	public Callback(String text) {
		this.text = text;
		Term parsed = null;
		if (text != null && !text.trim().isEmpty()) {
			try {
				parsed = Term.parseList(AltFormatReader.reader(text));
			} catch (ParseException2 e) {
				Log.log(e);
			}
		}
		this.term = parsed;
	}

	public static Callback fromNode(Term term) {
		return term == null ? null : new Callback(term);
	}

	public static Callback fromNode(Node node) {
		if (node == null) {
			return null;
		}
		Term term = Term.parseList(node);
		return term != null ? new Callback(term) : new Callback(node.getValue());
	}

	public static Callback build(Term term) {
		return fromNode(term);
	}

	public boolean allows(Settings settings) {
		return term == null || term.matches(settings);
	}

	/** Sets the flags of the categories the restriction names on new settings. */
	public void apply(Settings settings) {
		for (Category3 label : getLabels()) {
			settings.setFlag(label.getName(), true);
		}
	}

	public Set<ResourceKey> getClassPaths() {
		collect();
		return classPaths;
	}

	public Set<Category3> getLabels() {
		collect();
		return labels;
	}

	/** The catalogue items named by the keys of the restriction. */
	public Set<Item2> getColumns() {
		collect();
		if (columns == null) {
			columns = new LinkedHashSet<Item2>();
			for (ResourceKey key : classPaths) {
				Item2 item = OwnerResolver.getCategory(key.getPrimaryAlias());
				if (item != null) {
					columns.add(item);
				}
			}
		}
		return columns;
	}

	private void collect() {
		if (classPaths != null) {
			return;
		}
		Set<ResourceKey> keys = new LinkedHashSet<ResourceKey>();
		Set<Category3> categories = new LinkedHashSet<Category3>();
		if (term != null) {
			term.collect(keys, categories);
		}
		labels = categories;
		classPaths = keys;
	}

	@Override
	public String toString() {
		return term != null ? term.toString() : text != null ? text : "";
	}
}
