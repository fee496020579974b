/*
 * Drags node views in a GraphPanel3 and sets hover tooltips: a press picks the node under the
 * pointer, each drag draws an outline offset from the press point, and the release moves the node
 * by that same offset and refreshes the panel.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class GraphMouseHandler implements MouseListener, MouseMotionListener {
	final GraphPanel3 graph;
	private int pressX;
	private int pressY;
	private PanelNodeView dragged;

	private GraphMouseHandler(final GraphPanel3 graphPanel3) {
		this.graph = graphPanel3;
		this.dragged = null;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent mouseEvent) {
		this.pressX = mouseEvent.getX();
		this.pressY = mouseEvent.getY();
		this.dragged = graph.nodeAt(pressX, pressY);
	}

	@Override
	public void mouseReleased(final MouseEvent mouseEvent) {
		if (dragged == null) {
			return;
		}
		final int x = mouseEvent.getX();
		final int y = mouseEvent.getY();
		// The offset is measured from the press, not from the last drag event, so a press at
		// (10,10) and a release at (25,4) move the node by (15,-6).
		dragged.moveBy(x - pressX, y - pressY);
		dragged = null;
		graph.refresh();
	}

	@Override
	public void mouseDragged(final MouseEvent mouseEvent) {
		if (dragged == null) {
			return;
		}
		final int x = mouseEvent.getX();
		final int y = mouseEvent.getY();
		final Graphics graphics = mouseEvent.getComponent().getGraphics();
		dragged.dragTo(graphics, x - pressX, y - pressY);
	}

	@Override
	public void mouseMoved(final MouseEvent mouseEvent) {
		final int x = mouseEvent.getX();
		final int y = mouseEvent.getY();
		final PanelNodeView nodeView = graph.nodeAt(x, y);
		if (nodeView == null) {
			graph.getCanvas().setToolTipText(null);
		} else {
			final ProjectNode node = nodeView.getNode();
			if (node != null) {
				graph.getCanvas().setToolTipText(node.getLongDisplay());
			} else {
				graph.getCanvas().setToolTipText(null);
			}
		}
	}

	/**
	 * The marker argument is ignored; it only gives other classes in the package a way to reach
	 * the private constructor.
	 */
	GraphMouseHandler(final GraphPanel3 graphPanel3, final Placeholder7 marker) {
		this(graphPanel3);
	}
}
