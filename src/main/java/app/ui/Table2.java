/*
 * A Cell that stands for a named holding. fromNode reads its name, title, member nodes and
 * categories from a document node, and save writes them back. The holding's positions are the
 * session search results whose node (getBorderStyle) is a member and whose category
 * (getForeground) is listed; when no category is listed, any category passes. That match list is
 * cached until addGroup, addCategory or reset clears it. The per-profile values and margins are
 * folded with Value.combine, labels with Scale2.larger and grades with Grade.higherOf, and
 * evaluate sums the matched cells.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A named holding: a set of project nodes, optionally limited to some categories, whose positions it
 * sums up per profile.
 */
public class Table2 implements Cell {
	private static final String ELEMENT = HoldingGroup.messages[2];
	private static final String NAME = "";
	private static final String TITLE = "";
	private static final String NODE = "";
	private static final String CATEGORY = "";

	private final Session session;
	private final String name;
	private String title;
	private final List<ProjectNode> groups = new ArrayList<>();
	private final List<Category3> categories = new ArrayList<>();
	/**
	 * Null means the match has not run yet; matches() fills it on first use.
	 */
	private List<Cell> matched;

	public Table2(Session session, String name, String title) {
		this.session = session;
		this.name = name;
		this.title = title;
	}

	public static Table2 fromNode(Session session, Node node) {
		String name = node.getAttribute(NAME, null);
		// A missing or blank name yields no holding at all. Otherwise the name is stored trimmed.
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		Table2 table = new Table2(session, name.trim(), node.getAttribute(TITLE, null));
		ElementRegistry registry = session.getRegistry();
		// Member names the registry cannot resolve are logged and skipped. Unknown categories are
		// dropped without a log entry.
		for (Node child : node.getChildren(NODE)) {
			ProjectNode member = registry.findElement(child.getAttribute(NAME, null));
			if (member == null) {
				Log.logUnknownNode(child.getAttribute(NAME, null));
			} else {
				table.addGroup(member);
			}
		}
		for (Node child : node.getChildren(CATEGORY)) {
			Category3 category = CategoryRegistry.findByName(child.getAttribute(NAME, null));
			if (category != null) {
				table.addCategory(category);
			}
		}
		return table;
	}

	/** Writes the holding; the member nodes and categories are written only with its content. */
	public void save(StreamingXmlWriter w, boolean includeContent) {
		w.startElement(ELEMENT);
		w.writeAttribute(NAME, name);
		if (title != null) {
			w.writeAttribute(TITLE, title);
		}
		// Without content, only the name and the title are written.
		if (includeContent) {
			for (ProjectNode member : groups) {
				w.startElement(NODE);
				w.writeAttribute(NAME, member.getQualifiedName());
				w.endElement();
			}
			for (Category3 category : categories) {
				w.startElement(CATEGORY);
				w.writeAttribute(NAME, category.getName());
				w.endElement();
			}
		}
		w.endElement();
	}

	public void addGroup(ProjectNode member) {
		// Null and duplicate members are ignored. A real addition drops the cached matches so that
		// the next query sees the new member.
		if (member != null && !groups.contains(member)) {
			groups.add(member);
			matched = null;
		}
	}

	public void addCategory(Category3 category) {
		if (category != null && !categories.contains(category)) {
			categories.add(category);
			matched = null;
		}
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public List<ProjectNode> getGroups() {
		// Returns the internal list itself. Editing it does not clear the cached matches the way
		// addGroup does.
		return groups;
	}

	public List<Category3> getCategories() {
		return categories;
	}

	/** The positions of the session that belong to this holding. */
	private List<Cell> matches() {
		if (matched == null) {
			matched = new ArrayList<>();
			// For example, with members {A} and no categories, every result on A matches; with the
			// categories {X}, only results on A in category X match. Results from nodes outside
			// the members never match.
			for (Cell cell : session.getSearchIndex().getResults()) {
				if (groups.contains(cell.getBorderStyle())
						&& (categories.isEmpty() || categories.contains(cell.getForeground()))) {
					matched.add(cell);
				}
			}
		}
		return matched;
	}

	/** One position per member node and category, each standing for the holding as a whole. */
	public List<Cell> getCells() {
		// Linked collections keep the first-seen order and collapse repeated node and category
		// pairs. For example, the matches (A,X), (A,X), (B,Y) give two positions.
		Map<ProjectNode, Set<Category3>> pairs = new LinkedHashMap<>();
		for (Cell cell : matches()) {
			pairs.computeIfAbsent(cell.getBorderStyle(), k -> new LinkedHashSet<>()).add(cell.getForeground());
		}
		List<Cell> cells = new ArrayList<>();
		for (Map.Entry<ProjectNode, Set<Category3>> pair : pairs.entrySet()) {
			for (Category3 category : pair.getValue()) {
				cells.add(new DelegatingPosition(pair.getKey(), category, this));
			}
		}
		return cells;
	}

	public Integer getCount() {
		// Counts every matched cell, including several cells on the same node and category.
		return matches().size();
	}

	public ResourceKey getFirstKey() {
		// The first non-null number format in match order, or null.
		for (Cell cell : matches()) {
			if (cell.getNumberFormat() != null) {
				return cell.getNumberFormat();
			}
		}
		return null;
	}

	public List<Assignment> getAssignments() {
		// Removes duplicates by equals and keeps the order in which they were first seen.
		List<Assignment> all = new ArrayList<>();
		for (Cell cell : matches()) {
			for (Assignment a : cell.getItems()) {
				if (!all.contains(a)) {
					all.add(a);
				}
			}
		}
		return all;
	}

	/** The member nodes' names in order, separated by commas. */
	public String getOrderedRows() {
		List<String> names = new ArrayList<>();
		for (ProjectNode member : groups) {
			names.add(member.getQualifiedName());
		}
		// Sorted alphabetically ignoring case, not in the order the members were added.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		return String.join(", ", names);
	}

	public String getPersonValue(Person person) {
		Value value = getValueFor(person);
		return value == null ? "" : value.toString();
	}

	public String getPersonDetail(Person person) {
		Value margin = getMarginFor(person);
		return margin == null ? "" : margin.toString();
	}

	public Grade getAliasFor(Person person) {
		return getGradeFor(person);
	}

	@Override
	public ProjectNode getBorderStyle() {
		// The first member added represents the holding's node; null when there are no members.
		return groups.isEmpty() ? null : groups.get(0);
	}

	@Override
	public FillSpec getBackground() {
		return getForeground();
	}

	@Override
	public Category3 getForeground() {
		return categories.isEmpty() ? null : categories.get(0);
	}

	@Override
	public Extra getPattern() {
		return null;
	}

	@Override
	public ResourceKey getNumberFormat() {
		return getFirstKey();
	}

	@Override
	public Item3 getFontFor(Person person) {
		return null;
	}

	@Override
	public Scale2 getLabel() {
		return getLabelFor(null);
	}

	@Override
	public Scale2 getLabelFor(Person person) {
		// The fold starts from null, so a holding with no matches gives null.
		Scale2 result = null;
		for (Cell cell : matches()) {
			result = Scale2.larger(result, cell.getLabelFor(person));
		}
		return result;
	}

	@Override
	public Value getValue() {
		return getValueFor(null);
	}

	@Override
	public Value getValueFor(Person person) {
		// getValue passes a null profile through to each matched cell.
		Value result = null;
		for (Cell cell : matches()) {
			result = Value.combine(session, result, cell.getValueFor(person));
		}
		return result;
	}

	@Override
	public ColorGrade getGrade() {
		Grade grade = getGradeFor(null);
		// A null grade or a grade that is already a ColorGrade is returned as is; any other grade
		// is swapped for the cached ColorGrade of the same level.
		if (grade == null || grade instanceof ColorGrade) {
			return (ColorGrade) grade;
		}
		return ColorGrade.cachedGrade(grade.getLevel());
	}

	@Override
	public Grade getGradeFor(Person person) {
		Grade result = null;
		for (Cell cell : matches()) {
			result = Grade.higherOf(result, cell.getGradeFor(person));
		}
		return result;
	}

	@Override
	public Value getMargin() {
		return getMarginFor(null);
	}

	@Override
	public Value getMarginFor(Person person) {
		Value result = null;
		for (Cell cell : matches()) {
			result = Value.combine(session, result, cell.getMarginFor(person));
		}
		return result;
	}

	@Override
	public Alignment getAlignment() {
		Adjustment series = getSeries();
		return series == null ? null : series.getAlignment(getFirstKey());
	}

	@Override
	public TypeRef getOrientation() {
		Adjustment series = getSeries();
		return series == null ? null : series.getOrientation(getFirstKey());
	}

	@Override
	public double evaluate(Person person) {
		// No matches gives 0.0.
		double sum = 0.0;
		for (Cell cell : matches()) {
			sum += cell.evaluate(person);
		}
		return sum;
	}

	@Override
	public int getIndex() {
		// The position among the session's active holdings, or -1 when this holding is not among
		// them.
		return session.getIoManager().getActiveHoldings().indexOf(this);
	}

	@Override
	public Adjustment getSeries() {
		ProjectNode node = getBorderStyle();
		Category3 category = getForeground();
		// A new Adjustment on each call; null unless both a first member and a first category
		// exist.
		return node == null || category == null ? null : new Adjustment(node, category);
	}

	/** Takes a new title. */
	@Override
	public void setData(Object data) {
		// A null value clears the title, so toString falls back to the name.
		this.title = data == null ? null : data.toString();
	}

	/** Forgets the positions found, so that they are looked up again. */
	@Override
	public void reset() {
		matched = null;
	}

	@Override
	public void setOwner(Assignment owner) {
	}

	@Override
	public List<Assignment> getItems() {
		return getAssignments();
	}

	@Override
	public String toString() {
		return title != null ? title : name;
	}
}
