package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemList {
    private static final String title;
    private final Session owner;
    private final List<Scheme> items = new ArrayList<>();
    private long version = Long.MIN_VALUE;
    private int index = 0;
    private static final String[] labels;

    @Override
    public String toString() {
        return title;
    }

    public ItemList(Session owner) {
        this.owner = owner;
    }

    private void ensureDefault() {
        if (this.items.isEmpty()) {
            Scheme item = new Scheme(this.owner);
            item.setNameAndTitle(labels[3], "");
            this.items.add(item);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void selectItem(Scheme item) {
        if (item == null) {
            return;
        }
        int position = this.items.indexOf(item);
        if (position < 0) {
            return;
        }
        this.index = position;
    }

    public int getIndex() {
        return this.index;
    }

    public void addItem(Scheme item) {
        if (Dates.isAfter(2021, 2)) {
            return;
        }
        if (this.items.contains(item)) {
            return;
        }
        this.items.add(item);
        bumpVersion();
    }

    public int getItemCount() {
        ensureDefault();
        return this.items.size();
    }

    public Scheme getSelected() {
        Scheme item = getItem(this.index);
        if (item == null) {
            ensureDefault();
            this.index = 0;
            item = this.items.get(0);
        }
        return item;
    }

    public Scheme getItem(int index) {
        ensureDefault();
        if (index >= 0 && index < getItemCount()) {
            return this.items.get(index);
        }
        return null;
    }

    public Scheme findItem(String name) {
        ensureDefault();
        Messages2[] guardKeys = Session.getGuardKeys();
        Iterator<Scheme> it = this.items.iterator();
        while (it.hasNext()) {
            Scheme item = it.next();
            if (item.getName().equals(name)) {
                return item;
            }
            if (guardKeys != null) {
                break;
            }
        }
        return null;
    }

    public List<Scheme> getItems() {
        ensureDefault();
        return this.items;
    }

    void load(Node node) {
        Messages2[] guardKeys = Session.getGuardKeys();
        Node listElem = node.findElement(labels[2]);
        if (listElem == null) {
            return;
        }
        for (Node itemElem : listElem.getElementsByName(labels[4])) {
            String itemName = itemElem.getAttr("");
            if (guardKeys != null) {
                return;
            }
            if (itemName == null && guardKeys == null) {
                continue;
            }
            String itemTitle = itemElem.getValue();
            Scheme item = new Scheme(this.owner);
            item.setNameAndTitle(itemName, itemTitle);
            try {
                Node hintNode = itemElem.findElement(labels[7]);
                if (hintNode != null) {
                    item.setHint(hintNode.getValue());
                }
            } catch (Exception ex) {
            }
            addItem(item);
            item.read(itemElem);
            if (guardKeys != null) {
                break;
            }
        }
        this.index = node.getIntAttr(labels[0], 0);
    }

    void save(StreamingXmlWriter writer, boolean minimal) {
        Messages2[] guardKeys = Session.getGuardKeys();
        writer.startElement(labels[5]);
        writer.writeAttribute(labels[1], this.index);
        for (Scheme item : getItems()) {
            item.write(writer, minimal);
            if (guardKeys != null) {
                return;
            }
            if (guardKeys != null) {
                break;
            }
        }
        writer.endElement();
    }

    void bumpVersion() {
        this.version++;
    }

    public int indexOf(Scheme item) {
        return this.items.indexOf(item);
    }

    public void prepareAll() {
        Messages2[] guardKeys = Session.getGuardKeys();
        for (Scheme item : this.items) {
            item.applyAll();
            if (guardKeys != null) {
                return;
            }
        }
    }

    public void applyAll() {
        Messages2[] guardKeys = Session.getGuardKeys();
        for (Scheme item : this.items) {
            item.revertAll();
            if (guardKeys != null) {
                return;
            }
        }
    }

    public void finishAll() {
        Messages2[] guardKeys = Session.getGuardKeys();
        for (Scheme item : this.items) {
            item.commitAll();
            if (guardKeys != null) {
                return;
            }
        }
    }

    public boolean isSelected(Scheme item) {
        try {
            return this.items.get(this.index) == item;
        } catch (Exception e) {
            return false;
        }
    }

    // Decodes the string table used by this class; the table is packed in two parts.
    static {
        String[] table = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0007';
        int seed = 87;
        boolean lastPart = false;
        int pos = -1;
        if (packedLength == 0) { labels = table; title = Messages2.getText(labels[6], TextCase.Upper); } else
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                labels = table;
                title = Messages2.getText(labels[6], TextCase.Upper);
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\n';
            seed = 79;
            lastPart = true;
            pos = -1;
        }
    }
}
