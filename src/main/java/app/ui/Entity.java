package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Entity {
    public static final List<Kind> types = Arrays.asList(Kind.LOG, Kind.PHYS);
    private static int nextId = 1;
    private static int[] guard = new int[4];
    private int id;
    private List<SearchPath> entries;
    private long lastUpdate = Long.MIN_VALUE;
    private final Set<Component2> tags = new HashSet<>();
    public final Kind type;
    public final Session owner;
    private String name;
    private String title;
    private String note = "";
    private final TagSet2 props;
    private final ColumnList columns;
    private String cachedToString = null;
    static final String[] STRINGS;

    static {
        String[] table = new String[27];
        int count = 0;
        // two packed tables of length-prefixed chunks, each masked with its own seed
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            table[count++] = unmask(packed.substring(pos, pos + chunkLength), 89);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0005';
        pos = -1;
        while (packedLength > 0) {
            pos++;
            table[count++] = unmask(packed.substring(pos, pos + chunkLength), 110);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        STRINGS = table;
    }

    private static String unmask(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 43;
                    break;
                case 1:
                    salt = 59;
                    break;
                case 2:
                    salt = 50;
                    break;
                case 3:
                    salt = 69;
                    break;
                case 4:
                    salt = 100;
                    break;
                case 5:
                    salt = 14;
                    break;
                default:
                    salt = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ salt));
        }
        return new String(chars).intern();
    }

    public static int[] getGuard() {
        return guard;
    }

    public static Kind parseType(String typeName) {
        if (typeName == null || typeName.isEmpty()) {
            return null;
        }
        if (typeName.equalsIgnoreCase(STRINGS[16])) {
            return Kind.LOG;
        }
        if (typeName.equalsIgnoreCase(STRINGS[10])) {
            return Kind.PHYS;
        }
        if (typeName.equalsIgnoreCase(STRINGS[20])) {
            return Kind.TEMPEST;
        }
        return typeName.length() > 1 ? parseType(typeName.substring(0, 1)) : null;
    }

    public static String describeType(Kind type) {
        return type == Kind.PHYS ? Messages2.get(STRINGS[2])
                : (type == Kind.TEMPEST
                ? Messages2.get(STRINGS[1])
                : Messages2.get(STRINGS[18]));
    }

    public Entity(Kind type, Session owner, String name, String title) {
        id = nextId++;
        this.type = type;
        this.owner = owner;
        this.name = name;
        this.title = title;
        this.props = new TagSet2(owner);
        this.columns = new ColumnList(StoreFacade.getSettings().getColumns());
    }

    public Kind getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName(boolean id) {
        if (id) {
            int i = owner.getMonitor(type).getEntries().indexOf(this);
            return type == Kind.PHYS
                    ? (STRINGS[12] + i)
                    : (type == Kind.TEMPEST
                    ? (STRINGS[15] + i)
                    : (STRINGS[14] + i));
        }
        return name;
    }

    public void setName(String name) {
        if (name == null) return;
        if (this.name.equals(name)) {
            return;
        }
        if (!isWritable()) return;
        this.name = name;
        cachedToString = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (title == null || this.title.equals(title)) {
            return;
        }
        if (!isWritable()) return;
        this.title = title;
        cachedToString = null;
    }

    @Override
    public String toString() {
        if (cachedToString == null) {
            cachedToString = Messages2.format(STRINGS[9], name, title);
        }
        return cachedToString;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        if (this.note.equals(note)) {
            return;
        }
        if (!isWritable()) return;
        if (note == null) {
            note = "";
        }
        this.note = note.trim();
    }

    public TagSet2 getProps() {
        return props;
    }

    public boolean isWritable() {
        if (!Session.isSafe(owner)) {
            return false;
        }
        if (props.canModify()) {
            return true;
        }
        Dialogs.warnOnce(owner, this);
        return false;
    }

    public Collection<ProjectNode> findLinkedItems() {
        List<ProjectNode> found = new ArrayList<>();
        for (ProjectNode nd : owner.getRegistry().getElements()) {
            if (nd.getTagsFor(type).contains(this)) {
                found.add(nd);
            }
        }
        return found;
    }

    public ColumnList getColumns() {
        return columns;
    }

    public Set<Component2> getTags() {
        return tags;
    }

    //  -------------------------------------------------------------
    //      PERCORSI
    //  -------------------------------------------------------------
    public List<SearchPath> loadEntries() {
        if (entries != null) {
            return entries;
        }
        lastUpdate = Clock.now();
        entries = new ArrayList<>();
        for (Item2 c : columns) {
            SearchPath branch = SearchPath.create(c, this);
            collectEntries(branch, entries, owner.getMonitorView(type));
        }
        return entries;
    }

    private void collectEntries(SearchPath node, List<SearchPath> results, ConnectionBuilder builder) {
        if (node == null) return;
        results.add(node);
        for (Connection2 conn : builder.getConnections()) {
            Entity next = conn.getOpposite(this);
            if (next == null || node.containsNode(next) || next.getColumns().containsAll(node.getTree())) {
                continue;
            }
            Collection<PathOption> options = conn.evaluate(node);
            PathOption wanted = node.getOption();
            for (PathOption opt : options) {
                if (wanted == null || wanted.getIndex() == opt.getIndex()) {
                    for (SearchPath child : SearchPath.createChildren(node, conn, opt, next)) {
                        next.collectEntries(child, results, builder);
                    }
                }
            }
        }
    }

    //  -------------------------------------------------------------
    //      SERIALIZZAZIONE
    //  -------------------------------------------------------------
    public void writeTo(StreamingXmlWriter out, boolean all) {
        out.startElement(STRINGS[5]);
        out.writeAttribute(STRINGS[3], getId());
        out.writeAttribute(STRINGS[11], type);
        out.writeAttribute("", getDisplayName(all));
        if (!all) {
            out.writeElement(STRINGS[22], getTitle());
            out.writeValue(STRINGS[13], getNote());
        }
        props.writeXml(out, all);
        columns.writeXml(out);
        for (Component2 c : tags) {
            out.writeElement(STRINGS[7], c.getName());
        }
        for (ProjectNode n : owner.getRegistry().getElements()) {
            if (n.isInactive() || n.hasOwnChildren() || !n.getTagsFor(type).contains(this)) {
                continue;
            }
            out.startElement("");
            out.writeAttribute("", n.getDisplayName(all));
            out.endElement();
        }
        out.endElement();
    }

    public void save(AppContext storage) throws SQLException {
        storage.put(STRINGS[0], Messages2.format(STRINGS[17], type.name(), getName()));
        saveField(storage, STRINGS[22], getTitle());
        saveField(storage, STRINGS[13], getNote());
        saveField(storage, STRINGS[26], String.valueOf(getId()));
        for (Tag t : props) {
            try {
                saveField(storage, STRINGS[24], t.getName());
            } catch (SQLException ex) {
                throw wrap(ex);
            }
        }
        for (Item2 c : columns) {
            try {
                saveField(storage, STRINGS[23], c.getName());
            } catch (SQLException ex) {
                throw wrap(ex);
            }
        }
        for (Component2 c : tags) {
            try {
                saveField(storage, STRINGS[7], c.getName());
            } catch (SQLException ex) {
                throw wrap(ex);
            }
        }
        for (ProjectNode n : owner.getRegistry().getElements()) {
            if (n.isInactive() || n.hasOwnChildren()) continue;
            try {
                if (n.getTagsFor(type).contains(this)) {
                    saveField(storage, STRINGS[6], n.getSimpleName());
                }
            } catch (SQLException ex) {
                throw wrap(ex);
            }
        }
    }

    private void saveField(AppContext storage, String key, String value) throws SQLException {
        if (value == null || value.isEmpty()) return;

        storage.put(STRINGS[7], key);
        storage.put(STRINGS[25], value);
        storage.flush();
    }

    private static SQLException wrap(SQLException ex) {return ex;}

    //  -------------------------------------------------------------
    //      DESERIALIZZAZIONE
    //  -------------------------------------------------------------
    public static void load(CategoryNode grp, Node nd) {
        Session session = grp.getSession();
        Kind type = grp.getKind();
        String name = nd.getAttr("");
        String title = "";
        if (nd.findElement(STRINGS[21]) != null) {
            title = nd.findElement(STRINGS[22]).getValue();
        }
        Entity entity = grp.findEntity(name);
        if (entity == null) {
            entity = new Entity(type, session, name, title);
            grp.addEntity(entity);
        }
        if (nd.hasAttr(STRINGS[4])) {
            entity.setNote(nd.findElement(STRINGS[13]).getValue());
        }
        entity.getColumns().load(name, nd);
        for (Node d : nd.getElementsByName(STRINGS[19])) {
            Component2 dep = EntryFactory.parseDependency(d.getValue());
            if (dep != null) entity.tags.add(dep);
        }
        entity.getProps().readXml(nd);
        Node props = nd.findElement(STRINGS[8]);
        if (props == null) props = nd;
        for (Node ref : props.getElementsByName("")) {
            String idx = ref.getAttr("");
            if (idx == null || idx.isEmpty()) continue;
            ProjectNode pth = session.getRegistry().findElement(idx);
            if (pth != null) pth.addTagNode(entity);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
