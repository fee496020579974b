package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared list of item categories loaded from a node or a file.
 */
public class ItemCatalog {

    private static final List<Item2> items = new ArrayList<>();

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char step = '\u0005';
        int position = -1;
        int key = 17;
        boolean lastBlock = false;
        // Decodes the string table from two encoded blocks
        while (sourceLength > 0) {
            position++;
            char[] chars = source.substring(position, position + step).toCharArray();
            int i = 0;
            // The first character is decoded even when the part is a single character long
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += step) < sourceLength) {
                step = source.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            source = "";
            sourceLength = "".length();
            step = '\u0019';
            position = -1;
            key = 51;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Loads items from the given section node, replacing the current list,
     * and attaches them to the group node of the main registry.
     */
    public static void loadItems(Node itemsSection) {
        String hint = StoreFacade.getLanguage();
        if (itemsSection == null) return;

        Node listNode = itemsSection.findElement(strings[2]);
        if (listNode == null) return;

        items.clear();
        RuleRegistry mainTable = StoreFacade.getMainStore();

        Item2 group = null;
        for (Node entryNode : listNode.getElementsByName(strings[1])) {
            String idx = entryNode.setAttr("", strings[0] + items.size());
            String text = entryNode.getValue();
            Item2 item = new Item2(
                    strings[6] + idx, text, mainTable);
            if (hint != null) {
                group = item;
                break;
            }
            items.add(item);
        }

        // Attach the loaded items to the group node
        if (group == null) {
            group = mainTable.find(strings[5]);
        }

        if (group != null) {
            mainTable.register(group);
            for (Item2 item : items) {
                mainTable.attach(group, item);
                if (hint != null) return;
            }
        }
    }

    /** Reads the given file and loads its items, reporting any failure. */
    public static void loadItemsFromFile(File file) {
        try {
            Node root = AltFormatReader.read(file);
            loadItems(root);
        } catch (Exception e) {
            String name = strings[3];
            try { name = file.getName(); } catch (Exception ignored) {}
            Dialogs.showException(name, e);
        }
    }

    /** Returns the list of loaded items. */
    public static List<Item2> getItems() {
        if (items.size() == 0) {
            Item2 allCat = StoreFacade.getMainStore().find(strings[4]);
            if (allCat != null) {
                items.addAll(allCat.getLinkedItems());
            }
        }
        return items;
    }
}
