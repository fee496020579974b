/*
 * Shows a Swing window that lists topics from a parsed Feature in a tree on the left, and builds
 * one HTML panel per page. Option state lives in an OptionStore seeded from the caller's map, and
 * rendering reads it. Construction only parses topics and loads options. show builds the frame,
 * the panels, the tree and the toolbar. The window then ends through closeWindow or cancel, which
 * report 0 or 1 to the IndexCallback. The static package-level accessors let other classes in the
 * package reach this window's private state and actions.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HelpWindow {
    /**
     * Set by show and exposed through titleOf; null until show passes its empty-topics check.
     */
    private String title;
    private final String helpText;
    private JFrame frame;
    private IndexCallback callback;
    /**
     * The caller's own map is kept by reference, so saveSettings rewrites the caller's data in
     * place.
     */
    private final Map<String, String> values;
    private final Feature topics;
    /**
     * Filled by show with one panel per page ID; null before show runs.
     */
    private Map<String, JPanel> topicPanels;
    private final OptionStore options = new OptionStore();
    private JSplitPane splitPane;
    /**
     * Decided once at construction. When true, show leaves out the ExtraButton and topic panels
     * get no hyperlink handler.
     */
    private final boolean readOnly;

    /**
     * The window is read-only unless Session.isSafe accepts the session. The topic parse runs
     * first, so a FormulaException leaves no object behind.
     */
    public HelpWindow(Session session, String helpText, String topicResourcePath, Map<String, String> values) throws FormulaException {
        this.topics = Feature.parse(topicResourcePath);
        this.values = values;
        this.helpText = helpText;
        this.readOnly = !Session.isSafe(session);

        loadOptions(values);
    }

    /**
     * The same setup as the session constructor, but write access comes from the project's
     * canModify.
     */
    public HelpWindow(ProjectNode proj, String helpText, String topicResourcePath, Map<String, String> values) throws FormulaException {
        this.topics = Feature.parse(topicResourcePath);
        this.helpText = helpText;
        this.values = values;
        this.readOnly = !proj.canModify();

        loadOptions(values);
    }

    /**
     * Each entry goes through OptionStore.storeValue, which skips null or empty values and may
     * split one value into a flag plus a string.
     */
    private void loadOptions(Map<String, String> values) {
        for (String k : values.keySet()) {
            options.storeValue(k, values.get(k));
        }
    }

    /**
     * A string table indexed by position, filled by the static initializer. The rendering, layout
     * and parsing code below reads its entries as HTML fragments, layout constraints, the editor
     * content type and a prefix to compare against.
     */
    private static final String[] htmlParts;

    // Decodes the obfuscated string table.
    static {
        String[] parts = new String[37];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = 23;
        int index = -1;
        int key = 61;
        boolean lastPass = false;
        while (encodedLength > 0) {
            index++;
            char[] buffer = encoded.substring(index, index + partLength).toCharArray();
            int i = 0;
            do {
                int salt;
                switch (i % 7) {
                    case 0:
                        salt = 33;
                        break;
                    case 1:
                        salt = 71;
                        break;
                    case 2:
                        salt = 105;
                        break;
                    case 3:
                        salt = 60;
                        break;
                    case 4:
                        salt = 110;
                        break;
                    case 5:
                        salt = 91;
                        break;
                    default:
                        salt = 110;
                        break;
                }
                buffer[i] = (char) (buffer[i] ^ (key ^ salt));
                i++;
            } while (i < buffer.length);
            parts[count++] = new String(buffer).intern();
            index += partLength;
            if (index < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (lastPass) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = 2;
            index = -1;
            key = 18;
            lastPass = true;
        }
        htmlParts = parts;
    }

    /**
     * With null or empty topics no frame is built, and the callback gets 1 at once, the same code
     * cancel sends. The callback and title are stored only after that check.
     */
    public void show(String windowTitle, IndexCallback cb, GraphicsConfiguration configuration) {
        if (topics == null || topics.isEmpty()) {
            if (cb != null) {
                cb.onIndex(1);
            }
            return;
        }

        this.callback = cb;
        String title = Dialogs.formatWithSuffix(windowTitle, topics.getName());
        this.title = title;
        this.frame = Messages2.createFrame(title, configuration);
        // The frame ignores the native close so the registered window listener decides what a
        // close request does.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new HelpWindowCloseHandler(this, null));

        Container panel = frame.getContentPane();

        // A panel is built for every page up front, keyed by page ID. The split pane's right side
        // starts as a blank JPanel.
        topicPanels = new HashMap<String, JPanel>();
        Iterator e;

        for (e = topics.getPages().iterator(); e.hasNext(); ) {
            String topicID;
            topicID = (String) e.next();
            topicPanels.put(topicID, createTopicPanel(topicID));
        }

        JTree tree = createTree();
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JPanel());


        panel.add(splitPane);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new NavButton(this));
        toolbar.add(ButtonFactory.createButton(htmlParts[1]));

        if (!readOnly) {
            toolbar.add(new ExtraButton(this));
        }

        panel.add(toolbar, htmlParts[28]);

        WindowHelper.prepare(frame);
        WindowHelper.placeWindow(frame);
        frame.setVisible(true);

        // Set after setVisible because a proportional divider position is worked out from the
        // split pane's current size, which is only known once the frame is laid out.
        splitPane.setDividerLocation(0.33);
    }

    /**
     * The root is labelled with the feature name and gets one subtree per top-level topic. Folder
     * icons are cleared so nodes show only their text.
     */
    private JTree createTree() {
        DefaultMutableTreeNode root;
        Iterator e;

        root = new DefaultMutableTreeNode(topics.getName());

        for (e = topics.getTopics().iterator(); e.hasNext(); ) {
            String topicID = (String) e.next();
            root.add(createNode(topicID));
        }

        JTree tree = new JTree(root);
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
        renderer.setClosedIcon(null);
        renderer.setOpenIcon(null);

        tree.addMouseListener(new TreeClickHandler(this, tree));

        return tree;
    }

    /**
     * Builds the tree by recursion, but only adds children that have children of their own, so
     * leaf topics never show in the tree. For example, if A has children B (with two kids) and C
     * (with none), A's node gets only B.
     */
    private DefaultMutableTreeNode createNode(String id) {
        TopicNode tn = new TopicNode(id, topics.getTitle(id), null);

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(tn);

        for (String topicID : topics.getChildren(id)) {
            if (topics.getChildCount(topicID) > 0) {
                node.add(createNode(topicID));
            }
        }

        return node;
    }

    public static final Color grayColor = new Color(221, 221, 221);
    public static final Color greenColor = new Color(153, 255, 102);
    private static final Color lightBlueColor = new Color(240, 240, 255);

    /**
     * Every panel shows the same helpText above a scrolling HTML view of the topic. The view is
     * read-only, and links are handled only when the window is writable.
     */
    private JPanel createTopicPanel(String id) {

        JPanel panel = new JPanel(new BorderLayout());

        JTextArea textArea = new JTextArea(helpText);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);

        textArea.setBackground(CellFactory.background);

        panel.add(textArea, htmlParts[31]);

        JEditorPane pane = new JEditorPane(htmlParts[20], buildHtml(id));
        pane.setEditable(false);
        panel.add(new JScrollPane(pane), htmlParts[7]);
        // Resetting the caret after the text is loaded keeps the view scrolled to the top.
        pane.setCaretPosition(0);

        if (!readOnly) {
            pane.addHyperlinkListener(new HyperlinkHandler(this, pane, id));
        }

        return panel;
    }

    /**
     * Reads the font size and name from PrefStore on every call, so rebuilt HTML follows the
     * current preferences. The second formatted size is double the first: a point size of 12
     * yields 24.
     */
    private String buildHtml(String topicID) {
        int ptSize = PrefStore.getIntSetting();

        String fontName = PrefStore.getStringSetting();

        StringBuilder sb = new StringBuilder();

        sb.append(htmlParts[16]);
        sb.append(htmlParts[10]);

        sb.append(Messages2.format(htmlParts[32], topics.getName()));

        sb.append(htmlParts[0]);
        sb.append(Messages2.format(htmlParts[2], ptSize, fontName));
        sb.append(Messages2.format(htmlParts[3], ptSize * 2));
        sb.append(htmlParts[26]);
        sb.append(htmlParts[34]);
        sb.append(htmlParts[22]);

        sb.append(htmlParts[5]);

        sb.append(htmlParts[9]);

        sb.append(htmlParts[11]);
        sb.append(htmlParts[25]);

        String description = topics.getDescription(topicID);
        // A topic with no description simply skips that block; children are still listed.
        boolean hasDescription = (description != null);

        if (hasDescription) {
            sb.append(htmlParts[23]).append(description).append(htmlParts[24]);
        }

        Iterable<String> children = topics.getChildren(topicID);

        // Each child is rendered by appendTopic in the order the Feature returns them.
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            String kid = (String) iterator.next();

            appendTopic(sb, kid, topics.isAlternate(kid), topics.getAlternate(kid));
        }

        sb.append(htmlParts[19]);

        sb.append(htmlParts[13]);

        return sb.toString();
    }

    /**
     * Picks one of four renderings from the two inputs: alternate with no ID gives appendHeader,
     * alternate with an ID gives appendAlternate, neither gives appendTitle, and an ID without the
     * flag gives appendBody.
     */
    private void appendTopic(StringBuilder sb, String kid, boolean hasAlt, String altID) {
        if (hasAlt) {
            if (altID == null) {
                appendHeader(sb, kid);
            } else {
                appendAlternate(sb, kid);
            }
        } else if (altID == null) {
            appendTitle(sb, kid);
        } else {
            appendBody(sb, kid);
        }
    }

    private void appendTitle(StringBuilder sb, String topicID) {
        String title = topics.getTitle(topicID);

        sb.append(htmlParts[21])
                .append(title)
                .append(htmlParts[15]);
    }

    /**
     * The flag state picks which fragment goes before the title. The pair's key is a fixed
     * fragment followed by the topic ID.
     */
    private void appendHeader(StringBuilder sb, String topicID) {
        String title = topics.getTitle(topicID);

        StringBuilder sbTitle = new StringBuilder();

        if (options.isFlagSet(topicID)) {
            sbTitle.append(htmlParts[36]);
        } else {
            sbTitle.append(htmlParts[30]);
        }

        sbTitle.append(title);

        title = formatPair(new StringBuilder().append(htmlParts[6]).append(topicID).toString(), sbTitle.toString());

        sb.append(htmlParts[12]).append(title).append(htmlParts[17]);
    }

    /**
     * Writes the title pair, then the stored string if it is non-empty. Otherwise it writes a
     * section built from the topic's alternate ID.
     */
    private void appendBody(StringBuilder sb, String id) {
        String str;

        String rawValue;
        String title = topics.getTitle(id);
        String altID = topics.getAlternate(id);

        str = formatPair(id, title);
        sb.append(htmlParts[21])
                .append(str)
                .append(htmlParts[15]);

        // A null and an empty string are treated alike here, so clearing an option's text brings
        // back the alternate section.
        rawValue = options.getString(id);

        if (rawValue == null || rawValue.isEmpty()) {
            str = formatSection(id, altID);
            sb.append(htmlParts[12]).append(str).append(htmlParts[17]);
        } else {
            str = formatPair(id, rawValue);
            sb.append(htmlParts[12]).append(str).append(htmlParts[17]);
        }


    }

    /**
     * Like appendHeader for the title line, but the empty-value case is wrapped in a different
     * pair of fragments than the value case.
     */
    private void appendAlternate(StringBuilder sb, String id) {


        String str = topics.getTitle(id);

        StringBuilder sbFlag = new StringBuilder();

        if (options.isFlagSet(id)) {
            sbFlag.append(htmlParts[29]);
        } else {
            sbFlag.append(htmlParts[27]);
        }

        sbFlag.append(str);

        str = formatPair(new StringBuilder().append(htmlParts[35]).append(id).toString(), sbFlag.toString());

        sb.append(htmlParts[21])
                .append(str)
                .append(htmlParts[15]);

        String altId = topics.getAlternate(id);
        String altValue = options.getString(id);

        if (altValue == null || altValue.isEmpty()) {
            str = formatSection(id, altId);
            sb.append(htmlParts[14]).append(str).append(htmlParts[33]);
        } else {
            str = formatPair(id, altValue);
            sb.append(htmlParts[12]).append(str).append(htmlParts[17]);
        }


    }

    private String formatPair(String name, String value) {
        return Messages2.format(htmlParts[18], name, value);
    }

    private String formatSection(String name, String alternate) {
        return Messages2.format(htmlParts[4], name, alternate);
    }

    /**
     * Settings are saved before the callback fires, so the callback already sees the updated map
     * when it gets 0.
     */
    private void closeWindow() {
        saveSettings();

        if (callback != null) {
            callback.onIndex(0);
        }

        frame.dispose();
    }

    /**
     * Clears the caller's map, then writes back only names whose display value is non-empty. A
     * name holding just a false flag and no string gives null from getDisplayValue and is dropped.
     */
    public void saveSettings() {
        values.clear();

        Iterator iterator = options.keys().iterator();

        for (; iterator.hasNext(); ) {
            String name = (String) iterator.next();

            String displayValue = options.getDisplayValue(name);

            if (displayValue != null && (displayValue.length() > 0)) {
                values.put(name, displayValue);
            }
        }
    }

    /**
     * Leaves the caller's map untouched and reports 1.
     */
    private void cancel() {
        if (callback != null) {
            callback.onIndex(1);
        }

        frame.dispose();
    }

    /**
     * A missing or empty value is false. A value whose lowercase form starts with a table entry is
     * true. Anything else falls back to Boolean.parseBoolean, which accepts only "true" in any
     * case.
     */
    public static boolean isTrue(Map<String, String> values, String name) {
        String value = values.get(name);

        if (value == null || value.isEmpty()) return false;

        if (value.toLowerCase().startsWith(htmlParts[8])) return true;

        return Boolean.parseBoolean(value);
    }


    /**
     * True for a null map, an empty map, or a map whose values are all null or empty strings.
     */
    public static boolean isEmptyValues(Map<String, String> values) {
        if (values != null && !values.isEmpty()) {
            for (String value : values.values()) {
                if (value != null && (value.length() > 0)) return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Always false, so closableOf never reports a closable window.
     */
    private boolean isClosable() {
        return false;
    }

    /**
     * These static accessors hand package classes the window's fields and private actions without
     * widening their visibility.
     */
    static JSplitPane splitPaneOf(HelpWindow window) {
        return window.splitPane;
    }

    static Map<String, JPanel> topicPanelsOf(HelpWindow window) {
        return window.topicPanels;
    }

    static void close(HelpWindow window) {
        window.closeWindow();
    }

    static boolean closableOf(HelpWindow window) {
        return window.isClosable();
    }

    static JFrame frameOf(HelpWindow window) {
        return window.frame;
    }

    static String titleOf(HelpWindow window) {
        return window.title;
    }

    static void cancelWindow(HelpWindow window) {
        window.cancel();
    }

    static Feature topicsOf(HelpWindow window) {
        return window.topics;
    }

    static OptionStore optionsOf(HelpWindow window) {
        return window.options;
    }

    static String htmlFor(HelpWindow window, String topicID) {
        return window.buildHtml(topicID);
    }

    static String helpTextOf(HelpWindow window) {
        return window.helpText;
    }

    static boolean readOnlyOf(HelpWindow window) {
        return window.readOnly;
    }

    static Color getLightBlueColor() {
        return lightBlueColor;
    }
}
