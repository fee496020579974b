/*
 * Indexes dependency nodes by target and maps each port to the node that holds it, then splits
 * ports out of self-dependent nodes. Splitting stops when no self-dependent node remains, or when
 * the first one found has no port to move. Split-off nodes are appended to the same list and
 * entered in both maps, so getNodes, getPortIndex and nodeFor all reflect the result.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Indexes the dependency nodes by target and by port, and breaks dependency cycles.
public class DiagramModel {

    /**
     * Stored without copying and grown in place by resolve, so the caller's list must support add
     * and will see the split nodes.
     */
    private List<DependencyNode>	nodes;

    private Map<ProjectNode, DependencyNode>	portIndex;
    private Map<Object, DependencyNode>	objectIndex;

    public DiagramModel(List<DependencyNode> nodes) {
	this.nodes = nodes;
	portIndex = new HashMap<>();
	objectIndex = new HashMap<>();

	for (DependencyNode node : nodes) {
	    objectIndex.put(node.getTarget(), node);

	    // Non-project targets and compound nodes register each child as a port; a plain
	    // project-node target registers itself, which the cast below relies on.
	    if (!node.isProjectNodeTarget() || node.isCompound()) {
		for (ProjectNode port : node.getChildren())
		    portIndex.put(port, node);
	    } else {
		portIndex.put((ProjectNode) node.getTarget(), node);
	    }
	}

	resolve();
    }

    // Repeatedly moves a port out of a node that depends on itself into its own node.
    private void resolve() {
	boolean	again;

	again = true;

	while (again) {
	    // Every node is reset at the start of each pass, before getAllDeps is queried on a graph
	    // the previous pass may have changed.
	    for (DependencyNode	node : nodes)
		node.reset();

	    DependencyNode	culprit = null;

	    for (DependencyNode	node : nodes) {
		// Plain project-node targets are never split, so only compound or non-project nodes are
		// tested for reaching themselves.
		if (node.isProjectNodeTarget() && !node.isCompound())
		    continue;

		if (!node.getAllDeps(this).contains(node))
		    continue;

		culprit = node;
		break;
	    }

	    // Only a successful split sets this again, so the loop ends when no culprit exists or the
	    // culprit has no port to move.
	    again = false;

	    if (culprit == null)
		continue;

	    ProjectNode	portCulprit = findFreePort(culprit);

	    if (portCulprit != null) {
		Log.log(this.messages[ 0 ], portCulprit.toString());
		culprit.removeChild(portCulprit);
		// The moved port becomes its own node, and its portIndex entry now points there instead of
		// at the culprit.
		DependencyNode	split = new DependencyNode(portCulprit);
		nodes.add(split);
		portIndex.put(portCulprit, split);
		objectIndex.put(portCulprit, split);
		again = true;
		continue;
	    }
	}
    }

    // Returns the first port of the node with an upstream port inside the node's own dependencies.
    private ProjectNode findFreePort(DependencyNode culprit) {
	// A port qualifies if the node holding any of its upstream ports is in this set. For example,
	// port p with upstream q held by node D qualifies when D is among the culprit's dependencies.
	Set<DependencyNode>	deps = culprit.getAllDeps(this);

	for (ProjectNode port : culprit.getChildren()) {
	    boolean	satisfied = false;
	    for (ProjectNode upstream : port.getUpstream()) {
		if (deps.contains(portIndex.get(upstream))) {
		    satisfied = true;
		    break;
		}
	    }

	    if (satisfied)
		return port;
	}

	return null;
    }

    /**
     * obj must not be null, because null fails both instanceof tests and reaches obj.getClass().
     */
    DependencyNode nodeFor(Object obj) {
	if (obj instanceof ProjectNode)
	    return objectIndex.get(obj);
	else if (obj instanceof Connector) {
	    Connector	connector = (Connector) obj;
	    return objectIndex.get(connector.getKey());
	} else {
	    Log.log(this.messages[ 1 ], obj.getClass());
	    return null;
	}
    }

    Map<ProjectNode, DependencyNode> getPortIndex() { return portIndex; }

    public List<DependencyNode> getNodes() { return nodes; }

    @Override
	public String toString() {
	StringBuilder	buf = new StringBuilder();

	for (DependencyNode node : nodes) {
	    buf.append(node.toString());
	    buf.append('\n');
	}

	return buf.toString();
    }

    private static final String[]	messages = new String[ 2 ];

    static {
	decode("", 25, 42, messages, 0);
    }

    // Decodes the length-prefixed, XOR-masked segments of blob into out, starting at index count.
    private static int decode(String blob, int length, int key, String[] out, int count) {
	if (blob.isEmpty()) return count;
	int	pos = 0;

	while (true) {
	    char[]	chars = blob.substring(pos, pos + length).toCharArray();

	    for (int k = 0; k < chars.length; k++) {
		int	mask;

		switch (k % 7) {
		case 0: mask = 49; break;
		case 1: mask = 71; break;
		case 2: mask = 72; break;
		case 3: mask = 36; break;
		case 4: mask = 124; break;
		case 5: mask = 67; break;
		default: mask = 98; break;
		}

		// Each char is XORed with key combined with the mask for its position mod 7.
		chars[k] = (char) (chars[k] ^ (key ^ mask));
	    }

	    out[count++] = new String(chars).intern();
	    pos += length;

	    if (pos >= blob.length())
		return count;

	    // The char after a segment gives the next segment's length. For example, with length 25,
	    // chars 0–24 are decoded, char 25 sets the next length, and reading resumes at 26.
	    length = blob.charAt(pos++);
	}
    }

}
