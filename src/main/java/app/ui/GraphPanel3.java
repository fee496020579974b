/*
 * Builds and shows a node diagram in a DiagramPanel: setNodes creates one PanelNodeView per node,
 * placed by the session's exporter, links views along outgoing links inside the given set, then
 * stacks them by level and row. refresh resets the canvas, recomputes the minimum corner used as
 * the drawing origin, resets each view's position and drag state, then re-applies visibility. A
 * shared GraphMouseHandler on the canvas drags views and sets tooltips through nodeAt. Per-node
 * colours and the editable flag are only stored here.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GraphPanel3 {

	private Map<ProjectNode, Color> colors;
	private boolean editable;
	private final Map<ProjectNode, PanelNodeView> nodeViews;
	private final Session context;
	private final Layouter layouter;
	private int[] rowHeights;
	private int minX;
	private int minY;
	private final DiagramPanel canvas;

	public GraphPanel3(final Session session, final String windowTitle, final Window parent) {
		this.minX = 0;
		this.minY = 0;
		this.nodeViews = new HashMap<ProjectNode, PanelNodeView>();
		this.colors = new HashMap<ProjectNode, Color>();
		this.context = session;
		this.layouter = session.getExporter();
		this.canvas = new DiagramPanel(session, windowTitle, 600, 500, parent, null);
		final GraphMouseHandler handler = new GraphMouseHandler(this, null);
		canvas.addMouseListener(handler);
		canvas.addMouseMotionListener(handler);
		WindowHelper.centerWindow((Component) canvas.getComponent());
	}

	public void setNodes(final Set<ProjectNode> nodes) {
		final boolean b = BaseCanvas.bitFlag2() != 0;
		// The exporter is prepared with the whole set before any single node is located.
		layouter.prepare(nodes);
		Iterator<ProjectNode> iterator = nodes.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				iterator = nodes.iterator();
				break;
			}
			final ProjectNode node = iterator.next();
			nodeViews.put(node, new PanelNodeView(node, this, computeLayout(node)));
			if (!b) {
				break;
			}
		}

		// Only targets inside the set are linked, so links leaving it get no edge; each loop
		// continues past its first node only while the flag b is nonzero.
		while (iterator.hasNext()) {
			final ProjectNode node2 = iterator.next();
			final PanelNodeView view1 = nodeViews.get(node2);
			if (!b) {
				return;
			}
			for (final ProjectNode linked : node2.getOutgoingLinks().keySet()) {
				if (nodes.contains(linked)) {
					view1.link(nodeViews.get(linked));
				}
			}
		}

		assignLevels();
	}

	private Coordinate computeLayout(final ProjectNode node) {
		return layouter.locate(node);
	}

	private void updateBounds() {
		final boolean b = BaseCanvas.bitFlag() != 0;
		boolean b2 = true;
		final Iterator<PanelNodeView> iterator = nodeViews.values().iterator();
		while (iterator.hasNext()) {
			final PanelNodeView nodeView = iterator.next();
			if (b2) {
				// The first view seeds both minimums and later views can only lower them;
				// subtracting 20 leaves a margin, so a view whose bottom is 120 gives minX 100.
				minX = nodeView.getBottom() - 20;
				minY = nodeView.getCenterY() - 20;
				b2 = false;
				if (!b) {
					continue;
				}
			}
			minX = Math.min(minX, nodeView.getBottom() - 20);
			minY = Math.min(minY, nodeView.getCenterY() - 20);
			if (b) {
				break;
			}
		}
	}

	public void refresh() {
		canvas.resetView();
		applyLayout();
		this.setVisible3(isVisible3());
	}

	private void applyLayout() {
		final boolean b = BaseCanvas.bitFlag() != 0;
		updateBounds();
		Iterator<PanelNodeView> iterator = nodeViews.values().iterator();
		while (true) {
			if (!iterator.hasNext()) {
				iterator = nodeViews.values().iterator();
				break;
			}
			final PanelNodeView view = iterator.next();
			view.resetPosition();
			if (b) {
				break;
			}
		}

		while (iterator.hasNext()) {
			final PanelNodeView view2 = iterator.next();
			view2.endDrag();
			if (b) {
				break;
			}
		}
	}

	/**
	 * Returns the first view, in map iteration order, whose hitTest accepts the point, or null
	 * when none does.
	 */
	PanelNodeView nodeAt(final int x, final int y) {
		final boolean b = BaseCanvas.bitFlag() != 0;
		final Iterator<PanelNodeView> iterator = nodeViews.values().iterator();
		while (iterator.hasNext()) {
			final PanelNodeView view = iterator.next();
			if (view.hitTest(x, y)) {
				return view;
			}
			if (b) {
				break;
			}
		}
		return null;
	}

	public boolean isVisible3() {
		return canvas.getComponent().isVisible();
	}

	public void setVisible3(final boolean b) {
		if (b) {
			canvas.bringToFront();
		}
		canvas.getComponent().setVisible(b);
	}

	DiagramPanel getCanvas() {
		return canvas;
	}

	int getMinX() {
		return minX;
	}

	int getMinY() {
		return minY;
	}

	private void assignLevels() {
		final boolean b = BaseCanvas.bitFlag2() != 0;
		if (layouter.isReady()) {
			return;
		}
		layouter.computeLevels();
		// One slot per level, sized by the largest level plus one; with no views the array is
		// empty.
		rowHeights = new int[nodeViews.values().stream().mapToInt(v -> v.level() + 1).max().orElse(0)];
		for (final PanelNodeView nodeView: nodeViews.values()) {
			final int n = nodeView.level();
			if (!b) {
				break;
			}
			// A level's height is its largest row index plus one.
			rowHeights[n] = Math.max(rowHeights[n], nodeView.row() + 1);
		}
		final PanelNodeView[][] views = new PanelNodeView[rowHeights.length][];
		for (int i = 0; i < views.length; ++i) {
			views[i] = new PanelNodeView[rowHeights[i]];
			if (!b) {
				break;
			}
		}
		final Collection<ProjectNode> nodes = context.getRegistry().getElements();
		// Registry order decides stacking: each view is attached after the last view placed in the
		// same level and row, then replaces it there.
		for (final ProjectNode node : nodes) {
			if (node.isLocked() && b) {
				continue;
			}
			final PanelNodeView nodeView2 = nodeViews.get(node);
			if (nodeView2 == null && b) {
				continue;
			}
			final int n2 = nodeView2.level();
			final int n3 = nodeView2.row();
			final int offset = computeOffset(n2, n3);
			nodeView2.attachAfter(views[n2][n3], offset);
			views[n2][n3] = nodeView2;
			if (!b) {
				break;
			}
		}
	}

	private int computeOffset(final int n, final int n2) {
		final boolean b = BaseCanvas.bitFlag2() != 0;
		int n3 = 0;
		for (int i = 0; i < n; ++i) {
			n3 += rowHeights[i];
			if (!b) {
				return n3;
			}
		}
		// Adds the rows of all earlier levels to this row's place counted from the level's end:
		// with heights {2,3}, level 1 and row 0 give 2 + (3 - 1) = 4 when b is nonzero.
		return n3 + (rowHeights[n] - (n2 + 1));
	}

	public void setColor(final ProjectNode group, final Color color) {
		colors.put(group, color);
	}

	public Color getColor(final ProjectNode group) {
		return colors.get(group);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}
}
