package app.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * One page of a catalogue view: the assessment grid of one key source under the view's rules.
 */
class DetailPanel extends JPanel {
    private final TreeView2 view;
    private final Group group;
    private final Group4 book;
    private final WindowContext settings;
    private final JFrame frame;
    private final RuleEvaluator2 rules;
    private final NodeFilter2 selection;
    private final List<Topic> topics = new ArrayList<>();
    private TreeTablePanel page;
    private ComplianceLevel level;

    DetailPanel(TreeView2 view, Group group, Group4 book, WindowContext settings, JFrame frame, RuleEvaluator2 rules) {
        super(new BorderLayout());
        this.view = view;
        this.group = group;
        this.book = book;
        this.settings = settings;
        this.frame = frame;
        this.rules = rules;
        this.selection = NodeFilter2.create(group, book);
        this.page = createPage();
        add(page, BorderLayout.CENTER);
    }

    private TreeTablePanel createPage() {
        return new TreeTablePanel(view, 0, PropertyFilter.create(group, StoreFacade.getDefaultRegistry()), settings);
    }

    void setComplianceLevel(ComplianceLevel level) {
        this.level = level;
    }

    /** Lays out the page once it is shown in the frame. */
    void initialize() {
        page.layoutContents();
        page.refresh();
    }

    void refreshView() {
        page.refresh();
        page.repaintAll();
    }

    /** Remembers a page the view's catalogue gained; the next rebuild shows it. */
    void addTopic(Topic topic) {
        topics.add(topic);
        page.setModified(true);
    }

    Group getModel() {
        return group;
    }

    NodeFilter2 getSelection() {
        return selection;
    }

    RuleEvaluator2 getRules() {
        return rules;
    }

    /** Builds the page again from the catalogue, keeping it in the frame. */
    void rebuild() {
        remove(page);
        page = createPage();
        add(page, BorderLayout.CENTER);
        topics.clear();
        initialize();
        revalidate();
    }

    void reload() {
        rebuild();
    }

    static TreeTablePanel getPage(DetailPanel panel) {
        return panel.page;
    }

    /** Shows the row of a node picked in a side list. */
    static void select(DetailPanel panel, ColumnNames node) {
        panel.page.showEntry(node);
    }

    static Group getContext(DetailPanel panel) {
        return panel.group;
    }

    static JPanel getPanel(DetailPanel panel) {
        return TreeTablePanel.getFilterPanel(panel.page);
    }
}
