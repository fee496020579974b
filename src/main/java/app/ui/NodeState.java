package app.ui;

/**
 * Selection state of a tree node: selected (Y), not selected (N) or
 * partly selected (H).
 */
public enum NodeState {
	Y, N, H
}
