/*
 * Each mouse press opens a selection dialog seeded from the panel's input text, options and
 * current selection, then rewrites the panel's output text from the options and the selection.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** listens to a mouse press to open the selection options window. */

class SelectionMouseListener extends MouseAdapter {

    final GraphPanel2 panel;

    SelectionMouseListener(GraphPanel2 np) {
        super();
        panel = np;
    }

    @Override
    public void mousePressed(MouseEvent me) {

            SelectionDialog4 sd = new SelectionDialog4(GraphPanel2.getInput(panel).getText(), GraphPanel2.getOptions(panel),
                    GraphPanel2.getSelection(panel), GraphPanel2.isMultiSelect(panel), Messages2.fromEvent(me));
            // Only a confirmed single-select dialog replaces the selection with its result;
            // otherwise this listener leaves the selection unchanged.
            if (!GraphPanel2.isMultiSelect(panel) && sd.isConfirmed()) {
                GraphPanel2.getSelection(panel).clear();
                GraphPanel2.getSelection(panel).addAll(sd.getSelected());
            }
            // Runs after either branch, so the output text is refreshed even when the dialog was
            // not confirmed.
            GraphPanel2.getOutput(panel).setText(TagSet2.joinNames(GraphPanel2.getOptions(panel), GraphPanel2.getSelection(panel)));

    }
}
