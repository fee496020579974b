package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ItemFields implements IndexCallback {
    private final RuleEvaluator project;
    private Topic currentPage;
    private Topic newPage;
    private IndexCallback listener;
    private static final String[] labels;

    static {
        String[] decoded = new String[10];
        int count = unpack("", '\r', 38, decoded, 0);
        unpack("", '\u0006', 85, decoded, count);
        labels = decoded;
    }

    // Chunks are XOR-masked; every chunk after the first is preceded by a char holding its length
    private static int unpack(String packed, int chunkLength, int key, String[] out, int count) {
        if (packed.isEmpty()) return count;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 84;
            case 1:
                return 98;
            case 2:
                return 76;
            case 3:
                return 13;
            case 4:
                return 26;
            case 5:
                return 61;
            default:
                return 100;
        }
    }

    public ItemFields(RuleEvaluator project) {
        this.project = project;
    }

    public static Topic createPage(Group4 parent, String name, String title,
                                   String restriction, String categories, String types) {
        try {
            if (name == null || name.isEmpty()) return null;

            Topic page = new Topic(parent, name, ItemKind.Control);
            page.setTitle(title);
            page.markDone();

            setFlags(page, restriction);
            setCategories(page, categories);
            setTypes(page, types);

            updateDescription(page);
            addPlaceholders(page);

            return page;
        } catch (Exception ex) {
            Log.log(ex);
            return null;
        }
    }

    public static String getParentName(ColumnNames page) {
        try {
            Topic parent = page.getParent().asTopic();
            List<ColumnNames> siblings = parent.getChildren();
            int idx = siblings.indexOf(page);
            return siblings.get(idx - 1).getName();
        } catch (Exception ex) {
            return page.getParent().getName();
        }
    }

    public void openPage(Topic page, IndexCallback callback, GraphicsConfiguration gc) {
        currentPage = page;
        listener = callback;

        if (page == null) return;

        Group4 parent = page.getContext();

        // Open existing page
        if (page.isDone()) {
            new ProfileEditor(project, page.getParent() == null ? page : page.getParent().asTopic(), page, this, "", gc);
            return;
        }

        // Create new page
        int idx = 1;
        String name;
        do {
            name = page.getText() + "" + idx;
            idx++;
        } while (parent.getEntry(name) != null);

        newPage = createPage(parent, name, Messages2.translate(ItemFields.labels[6]), null, null, null);
        if (newPage == null) return;

        newPage.setKind(page.getKind2());
        new ProfileEditor(project, page, newPage, this, "", gc);
    }

    public boolean confirmDelete(Assignment child, GraphicsConfiguration gc) {
        if (child == null) return false;

        JFrame frame = Messages2.getFrame(gc);
        try {
            String message = String.format(ItemFields.labels[8], Messages2.translate(ItemFields.labels[1]), child);

            int answer = JOptionPane.showConfirmDialog(frame, message,
                    Messages2.translate(ItemFields.labels[7]), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, Edition.getIcon());

            if (answer != JOptionPane.YES_OPTION) return false;

            // Remove nested links
            if (child.asTopic() != null) {
                deleteChildren(child.asTopic());
            }

            // Remove item link
            if (child instanceof ItemLink) {
                ItemLink link = (ItemLink) child;
                deleteNode(link);
            }

            project.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private void deleteChildren(Topic parent) {
        try {
            if (!parent.isDone()) return;

            List<ItemLink> links = new ArrayList<>();
            for (ColumnNames child : parent.getChildren()) {
                if (child instanceof ItemLink) {
                    links.add((ItemLink) child);
                }
            }

            for (ItemLink link : links) {
                deleteNode(link);
            }

            parent.getParent().asTopic().removeChildSafely(parent);
        } catch (Exception ex) {
            Log.log(ex);
        }
    }

    private void deleteNode(ItemLink link) {
        try {
            Topic parentPage = link.getParent().asTopic();
            if (!parentPage.isDone()) return;

            parentPage.removeChildSafely(link);

            Item2 reference = link.getPathNode();
            parentPage.getNotes().remove(reference);
        } catch (Exception ex) {
            Log.log(ex);
        }
    }

    @Override
    public void onIndex(int action) {
        if (action == 1) return;

        if (newPage != null) {
            currentPage.insertSibling(newPage);
        }
        project.close();

        // Forward to listener if provided
        if (listener != null) {
            listener.onIndex(action);
        }
    }

    public static String formatFlags(ColumnNames page) {
        Set<Item2> restriction = page.getLinks();
        if (restriction == null || restriction.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        for (Item2 attr : restriction) {
            sb.append(attr.getName()).append(' ');
        }
        return sb.toString();
    }

    public static void setFlags(ColumnNames page, String restriction) {
        if (page == null) return;
        if (restriction == null || restriction.isEmpty()) {
            page.setLinks(null);
        }

        Set<Item2> tags = new HashSet<>();
        var items = StringSplitter.split(restriction);

        for (String item : items) {
            Item2 attr = OwnerResolver.getColumn(item);
            if (attr != null) {
                tags.add(attr);
            }
        }

        page.setLinks(tags);
    }

    public static String formatCategories(ColumnNames page) {
        Set<?> categories = page.getTags();
        if (categories == null || categories.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        for (Object label : categories) {
            sb.append(((Label) label).getKey()).append(' ');
        }
        return sb.toString();
    }

    public static void setCategories(ColumnNames page, String categories) {
        if (page == null) return;
        if (categories == null || categories.isEmpty()) {
            page.setTags(null);
        }

        Set<Label> result = new HashSet<>();
        var items = StringSplitter.split(categories);

        for (String item : items) {
            Label label = OwnerResolver.getLabel(item);
            if (label != null) {
                result.add(label);
            }
        }

        page.setTags(result);
    }

    public static String formatTypes(ColumnNames page) {
        Set<Item2> types = page.getNotes();
        if (types == null || types.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        for (Item2 type : types) {
            sb.append(type.getName()).append(' ');
        }
        return sb.toString();
    }

    public static void setTypes(ColumnNames page, String data) {
        if (page == null) return;
        if (data == null || data.isEmpty()) {
            page.setNotes((Set<Item2>) null);
        }

        Set<Item2> types = new HashSet<>();
        var items = StringSplitter.split(data);

        for (String item : items) {
            Item2 type = OwnerResolver.getCategory(item);
            if (type != null) {
                types.add(type);
            }
        }

        page.setNotes(types);
    }

    public static void updateDescription(Topic page) {
        try {
            Set<Item2> flags = page.getLinks();
            Set<Label> tags = page.getTags();

            StringBuilder sb = new StringBuilder();

            boolean needAnd = !flags.isEmpty() && !tags.isEmpty();
            if (needAnd) {
                sb.append(ItemFields.labels[2]);
            }

            if (!flags.isEmpty()) {
                sb.append(ItemFields.labels[3]);
                for (Item2 attr : flags) {
                    sb.append(attr.getName()).append(' ');
                }
                sb.append(ItemFields.labels[5]);
            }

            if (!tags.isEmpty()) {
                sb.append(ItemFields.labels[0]);
                for (Label label : Labels.all()) {
                    boolean hasCategory = tags.contains(label);
                    if (hasCategory) {
                        sb.append(label.getName()).append(' ');
                    }
                }
                sb.append(ItemFields.labels[9]);
            }

            if (needAnd) {
                sb.append(ItemFields.labels[4]);
            }

            var param = AltFormatReader.reader(sb.toString());
            var items = Term.parseList(param);
            var callback = Callback.build(items);
            page.setRestriction(callback);
        } catch (ParseException2 ex) {
            return;
        }
    }

    public static void addPlaceholders(ColumnNames page) {
        Set<Item2> allTypes = new HashSet<>();

        // Collect types of existing children
        for (ColumnNames child : page.getChildren()) {
            Item2 reference = child.getItem();
            if (reference != null) {
                allTypes.add(reference);
            }
        }

        // Find missing types and create placeholders
        Set<Item2> existing = page.getNotes();

        for (Item2 type : StoreFacade.getDefaultRegistry().getFlatItems()) {
            if (existing.contains(type) &&
                    !allTypes.contains(type)) {

                String name = page.getName() + "" + page.getChildren().size();
                page.attach(new ItemLink(page.getContext(), name, type));
            }
        }
    }
}
