/*
 * Builds and lays out a diagram for one context: each entity of the session's monitor becomes a
 * node label, and each registry link that tags at least two of those entities becomes a link view
 * joined to them by edges. buildLayout fills the views map and the edge list, then places the
 * elements by the layout mode, trying layers, then columns, then a circle. paintEdges shifts every
 * drawn line by the current top-left bound and then lays out each element. createSnapshot and
 * restoreSnapshot copy views, positions and edges out to a GraphSnapshot and back. buildLayout
 * dereferences model and switches on mode, so both need values before the first build.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphPanel extends BaseGraphView {
	/**
	 * Maps each entity or registry link object to the element drawn for it; refresh rebuilds the
	 * layout only while this map is empty.
	 */
	private Map<Object, GraphElement> views = new HashMap<>();
	/**
	 * Each entry holds a link view at index 0 and a node label at index 1, the order
	 * createSnapshot and collectNeighbors cast to.
	 */
	private List<GraphElement[]> edgePairs = new ArrayList<>();
	/**
	 * Top-left bound of all elements less the margin, recomputed on every paintEdges call.
	 */
	private int minX;
	private int minY;
	private Session model;
	private Kind context;
	private LayoutMode mode;
	/**
	 * Read and cleared by buildLayout, so it affects only the next build.
	 */
	private boolean needsRelayout;
	/**
	 * Filled once by the static block below and written to the log by setSelection.
	 */
	private static final String tag;
	
	static {
		// decode the stored string
		char[] chars = "".toCharArray();
		// Each character is XORed with 74 XOR a mask chosen by its index modulo 7, so the key
		// repeats every seven characters; index 8, for example, takes the case 1 mask.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 114;
				break;
			case 1:
				mask = 42;
				break;
			case 2:
				mask = 19;
				break;
			case 3:
				mask = 98;
				break;
			case 4:
				mask = 95;
				break;
			case 5:
				mask = 63;
				break;
			default:
				mask = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ (74 ^ mask));
		}
		tag = new String(chars).intern();
	}
	
	public Kind getContext() {
		return context;
	}
	
	public void setMode(LayoutMode mode) {
		this.mode = mode;
	}
	
	@Override
	public void refresh() {
		// A full build runs on the first refresh and after reset; later refreshes only update the
		// existing layout.
		if (views.isEmpty()) {
			buildLayout();
		}
		updateLayout();
	}
	
	@Override
	public void onListChanged(List<Object> list) {
		updateLayout();
	}
	
	@Override
	public void reset() {
		// Emptying the map here is what makes the next refresh build from scratch.
		views.clear();
		super.reset();
	}
	
	// smallest left and top edge of all elements, less a 20 pixel margin
	private void computeBounds() {
		// With no elements the bounds keep their previous values; with elements at left 50 and 30,
		// minX ends as 10.
		boolean first = true;
		for (GraphElement e : views.values()) {
			if (first) {
				minX = e.getLeft() - 20;
				minY = e.getTop() - 20;
				first = false;
			} else {
				minX = Math.min(minX, e.getLeft() - 20);
				minY = Math.min(minY, e.getTop() - 20);
			}
		}
	}
	
	@Override
	void paintEdges() {
		computeBounds();
		// Each edge runs between element centres shifted by the bounds: x 100 and width 40 with
		// minX 10 gives 110.
		for (GraphElement[] pair : edgePairs) {
			GraphElement from = pair[0];
			GraphElement to = pair[1];
			Coordinate fromBounds = from.getBounds();
			Coordinate toBounds = to.getBounds();
			drawLine(
				fromBounds.getX() - getMinX() + fromBounds.getWidth() / 2,
				fromBounds.getY() - getMinY() + fromBounds.getHeight() / 2,
				toBounds.getX() - getMinX() + toBounds.getWidth() / 2,
				toBounds.getY() - getMinY() + toBounds.getHeight() / 2,
				Color.BLACK);
		}
		for (GraphElement e : views.values()) {
			e.layout();
		}
	}
	
	@Override
	int getMinX() {
		return minX;
	}
	
	@Override
	int getMinY() {
		return minY;
	}
	
	@Override
	void buildLayout() {
		CategoryNode monitor = model.getMonitor(context);
		// The flag is read before it is cleared, and a relayout applies only when the monitor
		// reports a change.
		boolean relayout = needsRelayout && monitor.isChanged();
		needsRelayout = false;
		clearLayout();
		views.clear();
		edgePairs.clear();
		for (Entity entity : monitor.getEntities()) {
			Coordinate c = new Coordinate(monitor.positionOf((Object) entity));
			NodeLabel2 label = new NodeLabel2(entity, this, c);
			views.put(entity, label);
		}
		for (ProjectNode link : model.getRegistry().getElements()) {
			Set<Entity> tagsFor = link.getTagsFor(context);
			// Links tagging fewer than two entities get no view and no edges, which also keeps the
			// averages in the arrangers from dividing by zero.
			if (tagsFor.size() < 2) {
				continue;
			}
			Coordinate c = new Coordinate(monitor.positionOf(link));
			LinkView view = new LinkView(link, this, c);
			views.put(link, view);
			for (Entity entity : tagsFor) {
				NodeLabel2 nodeView = (NodeLabel2) views.get(entity);
				addEdgePair(view, nodeView);
			}
		}
		// On a relayout the positions taken from the monitor are kept and no arrangement runs.
		if (relayout) {
			return;
		}
		// Cases fall through: LAYERS tries layers, then columns, then the circle; VERT tries
		// columns first. arrangeColumns returns true on every path, so the circle runs only for
		// other modes.
		switch (mode) {
		case LAYERS:
			if (arrangeLayers()) {
				return;
			}
			// falls through to the column layout
		case VERT:
			if (arrangeColumns()) {
				return;
			}
		default:
			arrangeCircle();
		}
	}
	
	@Override
	public LayoutSnapshot getSelection() {
		return null;
	}
	
	@Override
	public void setSelection(LayoutSnapshot selection) {
		Log.write(tag);
	}
	
	@Override
	public GraphSnapshot createSnapshot() {
		GraphSnapshot snapshot = new GraphSnapshot(model, context);
		for (Object token : views.keySet()) {
			if (token instanceof Entity) {
				Entity entity = (Entity) token;
				NodeLabel2 view = (NodeLabel2) views.get(entity);
				snapshot.addNode(entity, view);
			}
			if (token instanceof ProjectNode) {
				ProjectNode node = (ProjectNode) token;
				LinkView link = (LinkView) views.get(node);
				snapshot.addLink(node, link);
			}
		}
		for (GraphElement[] pair : edgePairs) {
			LinkView linkView = (LinkView) pair[0];
			NodeLabel2 nodeView = (NodeLabel2) pair[1];
			snapshot.addEdge(linkView, nodeView);
		}
		return snapshot;
	}
	
	@Override
	public void restoreSnapshot(GraphSnapshot snapshot) {
		// The outer catch logs every failure, including those rethrown by the inner blocks,
		// leaving the map and edges as far as they were rebuilt.
		try {
			views.clear();
			for (Object token : snapshot.getKeys()) {
				try {
					if (token instanceof Entity) {
						Entity entity = (Entity) token;
						Coordinate c = new Coordinate(snapshot.positionOf(entity));
						NodeLabel2 label = new NodeLabel2(entity, this, c);
						views.put(entity, label);
					}
				} catch (Exception e1) {
					throw wrapException(e1);
				}
				if (token instanceof ProjectNode) {
					ProjectNode node = (ProjectNode) token;
					Coordinate c = new Coordinate(snapshot.positionOf(node));
					LinkView link = new LinkView(node, this, c);
					views.put(node, link);
				}
			}
			edgePairs.clear();
			List owners = snapshot.getLinkOwners();
			List targets = snapshot.getLinkTargets();
			// Owners and targets are parallel lists: the i-th owner link is joined to the i-th
			// target entity.
			for (int i = 0; i < owners.size(); i++) {
				ProjectNode node = (ProjectNode) owners.get(i);
				LinkView link = (LinkView) views.get(node);
				Entity entity = (Entity) targets.get(i);
				NodeLabel2 label = (NodeLabel2) views.get(entity);
				try {
					addEdgePair(link, label);
				} catch (Exception e2) {
					throw wrapException(e2);
				}
			}
			clearLayout();
			paintEdges();
			updateView();
			// Reapplies the current visibility after the redraw.
			setVisible(isVisible());
		} catch (Exception e3) {
			Log.write(e3);
		}
	}
	
	/**
	 * Puts entities that have a marker in layer 0, then alternates a layer of link views and a
	 * layer of entities reached through them; returns false when no entity has a marker.
	 */
	private boolean arrangeLayers() {
		Set<NodeLabel2> nodes = new HashSet<>();
		Set<LinkView> links = new HashSet<>();
		for (GraphElement e : views.values()) {
			if (e instanceof NodeLabel2) {
				nodes.add((NodeLabel2) e);
			}
			if (e instanceof LinkView) {
				links.add((LinkView) e);
			}
		}
		List<List<GraphElement>> layers = new ArrayList<>();
		List<GraphElement> layerBase = new ArrayList<>();
		layers.add(layerBase);
		for (Entity entity : model.getMonitor(context).getEntities()) {
			Item2 marker = findMarker(entity);
			if (marker != null) {
				GraphElement element = (GraphElement) views.get(entity);
				layerBase.add(element);
				nodes.remove(element);
			}
		}
		if (layerBase.isEmpty()) {
			return false;
		}
		int layer = 1;
		// Each pass adds two layers: the odd index gets links and the even index gets entities.
		while (nodes.size() > 0) {
			layers.add(new ArrayList<>());
			layers.add(new ArrayList<>());
			boolean ok = collectLayer(layers, links, nodes, layer);
			if (!ok) {
				return false;
			}
			// When a pass reaches no new entities, all entities still unplaced go into that layer,
			// which ends the loop.
			if (((List) layers.get(layer + 1)).isEmpty()) {
				if (nodes.isEmpty()) {
					return false;
				}
				((List) layers.get(layer + 1)).addAll(nodes);
				nodes.clear();
			}
			layer += 2;
		}
		// Links never reached from any layer are put together in one final layer.
		if (links.size() > 0) {
			List<GraphElement> orphans = new ArrayList<>();
			orphans.addAll(links);
			layers.add(orphans);
		}
		// Layers step 50 pixels down from y 20; layer i starts at x 20·i, and elements follow with
		// 20-pixel gaps, so in layer 2 an element 60 wide at x 40 puts the next one at 120.
		int spacing = 20;
		int y = spacing;
		for (int li = 0; li < layers.size(); li++) {
			List<GraphElement> layer2 = (List) layers.get(li);
			int x = spacing * li;
			for (GraphElement el : layer2) {
				el.placeAt(x, y);
				x += el.getWidth() + spacing;
			}
			y += 50;
		}
		return true;
	}
	
	/**
	 * Entities with a marker fill a column at x 220 and the rest one at x 420, each stepping 50
	 * down from y 20.
	 */
	private boolean arrangeColumns() {
		Set<LinkView> links = new HashSet<>();
		for (GraphElement e : views.values()) {
			if (e instanceof LinkView) {
				links.add((LinkView) e);
			}
		}
		List<Entity> entities = model.getMonitor(context).getEntities();
		int leftX = 220;
		int rightX = 420;
		int leftY = 20;
		int rightY = 20;
		Object hit = null;
		for (Entity entity : entities) {
			GraphElement element = (GraphElement) views.get(entity);
			hit = findMarker(entity);
			if (hit != null) {
				element.placeAt(leftX, leftY);
				leftY += 50;
			} else {
				element.placeAt(rightX, rightY);
				rightY += 50;
			}
		}
		for (Object obj : links) {
			LinkView link = (LinkView) obj;
			Set<Entity> tags = link.getNode().getTagsFor(context);
			// A link sits at x 520 unless any tagged entity has a marker, then midway at 320; its
			// y is the average label top, so tops 20 and 120 give 70.
			int px = rightX + 100;
			int avgY = 0;
			for (Entity entity : tags) {
				NodeLabel2 label = (NodeLabel2) views.get(entity);
				hit = findMarker(entity);
				if (hit != null) {
					px = (rightX + leftX) / 2;
				}
				addEdgePair(link, label);
				avgY += label.getBounds().getY();
			}
			link.placeAt(px, avgY / tags.size());
		}
		return true;
	}
	
	private void arrangeCircle() {
		List<Entity> entities = model.getMonitor(context).getEntities();
		double radius = 300.0d;
		// Starts at the top of a 300-pixel circle around the origin and steps by 2π/n each time;
		// four entities land near (0,-300), (-300,0), (0,300) and (300,0).
		double angle = -1.5707963267948966d;
		for (Entity entity : entities) {
			GraphElement element = (GraphElement) views.get(entity);
			double x = Math.cos(angle) * radius;
			double y = Math.sin(angle) * radius;
			double angle2 = angle - ((Math.PI * 2.0d) / entities.size());
			element.placeAt((int) x, (int) y);
			angle = angle2;
		}
		for (GraphElement e : views.values()) {
			if (e instanceof LinkView) {
				LinkView link = (LinkView) e;
				Set<Entity> tags = link.getNode().getTagsFor(context);
				int sumX = 0;
				int sumY = 0;
				for (Entity entity : tags) {
					NodeLabel2 label = (NodeLabel2) views.get(entity);
					addEdgePair(link, label);
					sumX += label.getBounds().getX();
					sumY += label.getBounds().getY();
				}
				int count = tags.size();
				int px = sumX / count;
				int py = sumY / count;
				// A link tagging more than two entities is pushed outward from the origin: an
				// average of (100,-50) becomes (180,-90).
				if (count > 2) {
					px = (int) (px * 1.8d);
					py = (int) (py * 1.8d);
				}
				link.placeAt(px, py);
			}
		}
	}
	
	private void addEdgePair(LinkView linkView, NodeLabel2 nodeView) {
		edgePairs.add(new GraphElement[] { linkView, nodeView });
	}
	
	/**
	 * Returns the first column whose name the settings' find gives a non-null result for, or null
	 * when none does.
	 */
	private Item2 findMarker(Entity entity) {
		for (Item2 field : entity.getColumns()) {
			if (StoreFacade.getSettings().find(field.getName()) != null) {
				return field;
			}
		}
		return null;
	}
	
	private void collectNeighbors(
			Entity node,
			Set<ProjectNode> nodes,
			Set<Entity> neighbors) {
		// First gathers every link joined to the node, compared by identity, then every other
		// entity joined to any gathered link; both sets grow across calls.
		for (GraphElement[] pair : edgePairs) {
			LinkView link = (LinkView) pair[0];
			NodeLabel2 label = (NodeLabel2) pair[1];
			Entity from = label.getNode();
			Entity to = node;
			if (from == to) {
				nodes.add(link.getNode());
			}
		}
		for (GraphElement[] pair : edgePairs) {
			LinkView link = (LinkView) pair[0];
			NodeLabel2 label = (NodeLabel2) pair[1];
			if (nodes.contains(link.getNode())) {
				Entity from = label.getNode();
				Entity to = node;
				if (from != to) {
					neighbors.add(label.getNode());
				}
			}
		}
	}
	
	private boolean collectLayer(
			List<List<GraphElement>> layers,
			Set<LinkView> links,
			Set<NodeLabel2> nodes,
			int layer) {
		// Elements are removed from the remaining sets as they are placed, so each one lands in
		// only one layer.
		Set<ProjectNode> linkNodes = new HashSet<>();
		Set<Entity> entities = new HashSet<>();
		for (GraphElement el : layers.get(layer - 1)) {
			NodeLabel2 nodeView = (NodeLabel2) el;
			collectNeighbors(nodeView.getNode(), linkNodes, entities);
		}
		boolean hasLinks = false;
		boolean hasEntities = false;
		for (ProjectNode tagLink : linkNodes) {
			GraphElement lv = (GraphElement) views.get(tagLink);
			hasLinks = links.contains(lv);
			if (hasLinks) {
				links.remove(lv);
				layers.get(layer).add(lv);
			}
		}
		for (Entity entity : entities) {
			GraphElement nv = (GraphElement) views.get(entity);
			hasEntities = nodes.contains(nv);
			if (hasEntities) {
				nodes.remove(nv);
				layers.get(layer + 1).add(nv);
			}
		}
		return true;
	}
	
	/**
	 * Returns its argument unchanged, so each throw of its result rethrows the original exception.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}
}
