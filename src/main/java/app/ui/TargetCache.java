package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The child each node last chose as its target for a group and a person. */
public class TargetCache {
	private final Map<List<Object>, ColumnNames> targets = new HashMap<List<Object>, ColumnNames>();

	public ColumnNames get(ColumnNames node, Group group, Person person) {
		return targets.get(Arrays.<Object> asList(node, group, person));
	}

	/** Keeps the target for its parent node; a missing target is not kept. */
	public void put(Group group, Person person, ColumnNames target) {
		if (target == null || target.getParent() == null)
			return;
		targets.put(Arrays.<Object> asList(target.getParent(), group, person), target);
	}
}
