package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DetailPanel2 extends MainWindow2 {
    private static final String heading;

    private final Catalog2 resources = StoreFacade.getDefaultRegistry();

    private Group selectedKey;

    private JTextField keyField;

    private JTextField valueField;

    public DetailPanel2(Session context, IndexCallback callback, String title,
                        GraphicsConfiguration configuration) {
        super(context, Messages2.defaultSettings(configuration), callback, title);
        ItemSet items = ItemSet.EMPTY;
        buildContent(items);
    }

    public DetailPanel2(Session context, Collection<Cell> results, IndexCallback callback, String title,
                        GraphicsConfiguration configuration) {
        super(context, Messages2.defaultSettings(configuration), callback, title);
        ItemSet items = new ItemSet(results);
        buildContent(items);
    }

    public DetailPanel2(Session context, Group key, IndexCallback callback, String title,
                        GraphicsConfiguration configuration) {
        super(context, Messages2.defaultSettings(configuration), callback, title);
        Config2 graph = context.getSearchIndex();
        ItemSet items = new ItemSet(graph.getResults());
        items.filterByKind(key);
        buildContent(new ItemSet(items));
    }

    private void buildContent(ItemSet items) {
        Container panel = frame.getContentPane();
        JPanel top = new JPanel(new GridLayout(1, 0));
        int[] flags = AbstractViewPanel.getFlags();
        panel.add(top, labels[3]);
        toolState.items = items;
        Collection<Group> variants;
        if (items == null || items.allRemoved()) {
            variants = context.getKeySources();
            if (flags == null)
                variants = collectKeys(items);
        } else {
            variants = collectKeys(items);
        }
        Group defaultKey = pickKey(variants);
        selectedKey = defaultKey;
        keyField = new JTextField(defaultKey.toString(), 50);
        keyField.setEditable(false);
        keyField.setBackground(LevelUtils.accentColor);
        keyField.setForeground(Color.WHITE);
        if (variants.size() > 1)
            keyField.addMouseListener(new CollectionMouseListener(this, variants));
        top.add(keyField);
        if (Edition.isPaid()) {
            valueField = new JTextField(Messages2.localizeText(labels[4]), 50);
            valueField.setEditable(false);
            valueField.setBackground(Color.WHITE);
            valueField.setForeground(Color.BLUE);
            valueField.addMouseListener(new TextMouseListener(this, null));
            top.add(valueField);
        }
        PropertyFilter cols = PropertyFilter.create(defaultKey, resources);
        TreeTablePanel pane = new TreeTablePanel(this, 0, cols, toolState);
        panels.put(defaultKey, pane);
        panel.add(pane, labels[2]);
        WindowHelper.guard(frame);
        WindowNavigator.push(context, frame);
    }

    private Collection<Group> collectKeys(ItemSet items) {
        int[] flags = AbstractViewPanel.getFlags();
        Set<Group> result = new HashSet<>();
        for (Cell cell : items) {
            if (flags == null)
                return result;
            result.add(cell.getBorderStyle().getTarget());
        }
        return result;
    }

    private Group pickKey(Collection<Group> eligible) {
        int[] flags = AbstractViewPanel.getFlags();
        for (Group k : context.getKeySources()) {
            if (flags == null)
                return k;
            if (eligible.contains(k))
                return k;
        }
        return context.getProjectFiles().getRootModule();
    }

    @Override
    public TreeTablePanel currentPanel() {
        return (TreeTablePanel) panels.get(selectedKey);
    }

    @Override
    public void attachPanel(int i, JPanel pageRoot) {
        int[] flags = AbstractViewPanel.getFlags();
        Container container = frame.getContentPane();
        Component[] all = container.getComponents();
        int index = 0;
        while (index < all.length) {
            Component child = all[index];
            if (child instanceof TreeTablePanel)
                container.remove(child);
            index++;
            if (flags == null)
                break;
        }
        TreeTablePanel tree = currentPanel();
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tree, pageRoot);
        split.setResizeWeight(0.67D);
        container.add(split, labels[1]);
        container.validate();
    }

    @Override
    public void setTab(int i) {
        int[] flags = AbstractViewPanel.getFlags();
        Container container = frame.getContentPane();
        Component[] all = container.getComponents();
        int index = 0;
        while (index < all.length) {
            Component child = all[index];
            if (child instanceof JSplitPane)
                container.remove(child);
            index++;
            if (flags == null)
                break;
        }
        container.add(currentPanel(), labels[1]);
        container.validate();
    }

    public void show(Group key, Person colFormat, Person groupFormat) {
        TreeTablePanel pane = (TreeTablePanel) panels.get(key);
        if (pane == null) {
            PropertyFilter cols = PropertyFilter.create(key, resources);
            pane = new TreeTablePanel(this, 0, cols, toolState);
            panels.put(key, pane);
        }
        pane.applyColumnState(colFormat);
        pane.applyGroupState(groupFormat);
        Container container = frame.getContentPane();
        removeDetails(container);
        selectedKey = key;
        keyField.setText(selectedKey.toString());
        Set<Tag> selected = TreeTablePanel.getTagSelection(pane);
        if (valueField != null)
            valueField.setText(TagList.describe(context, selected));
        container.add(pane, labels[1]);
        pane.updateTitle();
        container.validate();
    }

    public SelectionTracker isDirty() {
        TreeTablePanel pane = currentPanel();
        return pane.getTableModel().getTracker();
    }

    private void removeDetails(Container container) {
        int[] flags = AbstractViewPanel.getFlags();
        Component[] all = container.getComponents();
        int index = 0;
        while (index < all.length) {
            Component child = all[index];
            boolean removed = false;
            if (child instanceof TreeTablePanel) {
                container.remove(child);
                removed = flags != null;
            }
            if (!removed && child instanceof JSplitPane)
                container.remove(child);
            index++;
            if (flags == null)
                break;
        }
    }

    static Group getSelectedKey(DetailPanel2 detailPanel) {
        return detailPanel.selectedKey;
    }

    static Catalog2 getResources(DetailPanel2 detailPanel) {
        return detailPanel.resources;
    }

    static void clearContainer(DetailPanel2 detailPanel, Container container) {
        detailPanel.removeDetails(container);
    }

    static JTextField getValueField(DetailPanel2 detailPanel) {
        return detailPanel.valueField;
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        if (packedLength == 0) { labels = decoded; heading = Messages2.localize(labels[0], TextCase.Sentence); } else
        outer:
        while (true) {
            int key = 1;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 103;
                            break;
                        case 1:
                            mask = 23;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 97;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 57;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        labels = decoded;
                        heading = Messages2.localize(labels[0], TextCase.Sentence);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 80;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
