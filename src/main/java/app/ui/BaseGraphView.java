/*
 * Redraws by clearing the shapes, letting updateViews add new ones, then resizing and repainting;
 * refresh, setCompactMode, repaintAll and the list form of setSelection all go through
 * updateLayout. The getter, layout, snapshot and restore methods come in pairs that call each
 * other, with one counter per pair, so that a subclass can override either name of a pair and both
 * names answer with it.
 */
package app.ui;

import java.awt.Color;
import java.util.List;

/**
 * A canvas that lays out and draws the views of a graph. Subclasses build the views;
 * the drawing runs prepare, update of the views, finish.
 */
public class BaseGraphView extends BaseCanvas {

    boolean compactMode;
    boolean initialized;
    // Set while one name of a step calls the other, so that a view that implements
    // neither name ends at the default.
    private int fwdX, fwdY, fwdLayout, fwdSnapshot, fwdApply, fwdGraph, fwdRestore;

    BaseGraphView() {
        super(100, 100);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Set once the panel is made displayable; nothing here clears it.
        initialized = true;
    }

    public void refresh() {
        updateLayout();
    }

    public void reset() {
        // Clears without adding shapes back, so the canvas shrinks to its 20-unit margin until the
        // next layout.
        clearLayout();
        redraw();
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        refresh();
    }

    public void onListChanged(List<Object> list) {
        setSelection(list);
    }

    public void setSelection(List<Object> selection) {
        updateLayout();
    }

    void prepare() {
        clearShapes();
    }

    void finish() {
        redraw();
    }

    void clearLayout() {
        clearShapes();
    }

    void updateView() {
        finish();
    }

    void updateLayout() {
        // prepare has to come first, or the shapes from updateViews would pile onto those of the
        // last pass.
        prepare();
        updateViews();
        finish();
    }

    void repaintAll() {
        updateLayout();
    }

    void updateViews() {
        paintEdges();
    }

    /**
     * Adds nothing by default, so a plain view draws an empty canvas.
     */
    void paintEdges() {
    }

    public Color colorOf(Object obj) {
        return null;
    }

    int getMinX() {
        // Without overrides, getMinX raises fwdX to 1 and calls getOffsetX, which sees it above 0
        // and returns 0. With getOffsetX overridden to return 5, getMinX returns 5.
        if (fwdX > 0)
            return 0;
        fwdX++;
        try {
            return getOffsetX();
        } finally {
            // Decrementing in finally restores the counter even if an override throws, so later
            // calls are not stuck at the default.
            fwdX--;
        }
    }

    int getOffsetX() {
        if (fwdX > 0)
            return 0;
        fwdX++;
        try {
            return getMinX();
        } finally {
            fwdX--;
        }
    }

    int getMinY() {
        if (fwdY > 0)
            return 0;
        fwdY++;
        try {
            return getOffsetY();
        } finally {
            fwdY--;
        }
    }

    int getOffsetY() {
        if (fwdY > 0)
            return 0;
        fwdY++;
        try {
            return getMinY();
        } finally {
            fwdY--;
        }
    }

    void buildLayout() {
        if (fwdLayout > 0)
            return;
        fwdLayout++;
        try {
            layoutAll();
        } finally {
            fwdLayout--;
        }
    }

    void layoutAll() {
        if (fwdLayout > 0)
            return;
        fwdLayout++;
        try {
            buildLayout();
        } finally {
            fwdLayout--;
        }
    }

    public LayoutSnapshot getSelection() {
        // Without an override of either name this returns null, by the same trace as getMinX.
        if (fwdSnapshot > 0)
            return null;
        fwdSnapshot++;
        try {
            return snapshot();
        } finally {
            fwdSnapshot--;
        }
    }

    public LayoutSnapshot snapshot() {
        if (fwdSnapshot > 0)
            return null;
        fwdSnapshot++;
        try {
            return getSelection();
        } finally {
            fwdSnapshot--;
        }
    }

    public void setSelection(LayoutSnapshot selection) {
        // With neither name overridden the call does nothing.
        if (fwdApply > 0)
            return;
        fwdApply++;
        try {
            applySnapshot(selection);
        } finally {
            fwdApply--;
        }
    }

    public void applySnapshot(LayoutSnapshot snapshot) {
        if (fwdApply > 0)
            return;
        fwdApply++;
        try {
            setSelection(snapshot);
        } finally {
            fwdApply--;
        }
    }

    public GraphSnapshot createSnapshot() {
        // Returns null unless a subclass overrides one name of the pair.
        if (fwdGraph > 0)
            return null;
        fwdGraph++;
        try {
            return getTool();
        } finally {
            fwdGraph--;
        }
    }

    public GraphSnapshot getTool() {
        if (fwdGraph > 0)
            return null;
        fwdGraph++;
        try {
            return createSnapshot();
        } finally {
            fwdGraph--;
        }
    }

    public void restoreSnapshot(GraphSnapshot snapshot) {
        if (fwdRestore > 0)
            return;
        fwdRestore++;
        try {
            setTool(snapshot);
        } finally {
            fwdRestore--;
        }
    }

    public void setTool(GraphSnapshot tool) {
        if (fwdRestore > 0)
            return;
        fwdRestore++;
        try {
            restoreSnapshot(tool);
        } finally {
            fwdRestore--;
        }
    }
}
