/*
 * Action that lets the user pick one of a book's topic entries in a chooser dialog, then opens
 * that topic's page in an editor for the book. Entries without a topic are left out of the list.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

class ProfileEditorLaunchAction extends ActionBase {

    final MainFrame owner;

    private final Group4 book;

    ProfileEditorLaunchAction(MainFrame owner, Group4 book) {
        super(owner, null);
        this.owner = owner;
        this.book = book;
    }

    @Override
    void run(ActionEvent e) {
        GraphicsConfiguration gc = MainFrame.getFrame(owner).getGraphicsConfiguration();
        List<Topic> pages = new ArrayList<Topic>();
        List<NamedValue> labels = new ArrayList<NamedValue>();
        // pages and labels are filled in step, so a label's position in labels is the position of
        // its topic in pages.
        for (ColumnNames entry : book.getEntries()) {
            if (entry.asTopic() != null) {
                pages.add(entry.asTopic());
                labels.add(new NamedValue(null, entry.getName()));
            }
        }
        AttributeTreePanel chooser = new AttributeTreePanel(book.getTitle(), labels);
        PaddedDialog dialog = new PaddedDialog(book.getTitle(), new JScrollPane(chooser), gc);
        // A dialog result other than 0, or no choice made, cancels the action.
        if (dialog.show() != 0 || chooser.getSelected() == null) {
            return;
        }
        // The chosen label's index in labels picks the topic at the same index in pages; the third
        // label opens pages.get(2).
        Topic page = pages.get(labels.indexOf(chooser.getSelected()));
        new ItemFields(new PlaceholderFeature(book)).openPage(page, MainFrame.getSelf(owner), gc);
    }
}
