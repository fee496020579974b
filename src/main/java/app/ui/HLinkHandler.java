package app.ui;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Follows a link of a form page: a link to an option's own id edits its text,
 * a link that ends with an option's id switches that option; the page is then
 * drawn again.
 */
class HLinkHandler implements HyperlinkListener {

    final HelpWindow owner;
    private final JEditorPane pane;
    private final String topicID;

    HLinkHandler(HelpWindow owner, JEditorPane pane, String topicID) {
        this.owner = owner;
        this.pane = pane;
        this.topicID = topicID;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
        String target = e.getDescription();
        if (target == null) return;
        Feature topics = HelpWindow.topicsOf(owner);
        OptionStore options = HelpWindow.optionsOf(owner);
        for (String kid : topics.getChildren(topicID)) {
            if (target.equals(kid)) {
                String value = JOptionPane.showInputDialog(pane, topics.getTitle(kid), options.getString(kid));
                if (value == null) return;
                options.setString(kid, value);
                break;
            }
            if (target.endsWith(kid)) {
                options.setFlag(kid, !options.isFlagSet(kid));
                break;
            }
        }
        pane.setText(HelpWindow.htmlFor(owner, topicID));
        pane.setCaretPosition(0);
    }
}
