package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The entities of one kind (logical, physical, TEMPEST) in a session, with their places on the diagram. */
public class CategoryNode {
    private static final int COLUMNS = 8;
    private static final int STEP = 100;

    private final Kind kind;
    private final Session session;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Object, Coordinate> positions = new HashMap<>();
    private final List<Node> sections = new ArrayList<>();
    private boolean changed;
    private int placed;
    private final Rules rules = new Rules();

    public CategoryNode(Kind kind, Session session) {
        this.kind = kind;
        this.session = session;
    }

    public Kind getKind() {
        return kind;
    }

    public Session getSession() {
        return session;
    }

    public void addEntity(Entity entity) {
        if (entity != null && !entities.contains(entity)) {
            entities.add(entity);
            changed = true;
        }
    }

    public Entity findEntity(String name) {
        for (Entity entity : entities) {
            if (name != null && name.equals(entity.getName())) {
                return entity;
            }
        }
        return null;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<Entity> getEntries() {
        return entities;
    }

    /** The first entity of this kind; one named after the kind is made when there is none. */
    public Entity getDefaultEntry() {
        if (entities.isEmpty()) {
            addEntity(new Entity(kind, session, kind.name(), null));
        }
        return entities.get(0);
    }

    public Rules getRules() {
        return rules;
    }

    /** The categories the search paths of the entities pass through. */
    public List<Category3> getMembers() {
        List<Category3> members = new ArrayList<>();
        for (Entity entity : entities) {
            for (SearchPath path : entity.loadEntries()) {
                Category3 key = path.getKey();
                if (key != null && !members.contains(key)) {
                    members.add(key);
                }
            }
        }
        return members;
    }

    /** Keeps a section of the project file that belongs to every kind. */
    public void add(Node section) {
        sections.add(section);
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

    /** Starts over after the items were edited: the places of entities and items that are gone are dropped, the links rebuilt. */
    public void start() {
        List<ProjectNode> items = session.getRegistry().getElements();
        if (positions.keySet().removeIf(item -> !entities.contains(item) && !items.contains(item))) {
            changed = true;
        }
        for (Entity entity : entities) {
            positionOf(entity);
        }
        session.getMonitorView(kind).invalidate();
    }

    /** The place of an entity or node on the diagram; new ones are laid out on a grid. */
    public Coordinate positionOf(Object item) {
        Coordinate c = positions.get(item);
        if (c == null) {
            int n = placed++;
            c = new Coordinate((n % COLUMNS) * STEP, (n / COLUMNS) * STEP);
            positions.put(item, c);
            changed = true;
        }
        return c;
    }

    public Coordinate positionOf(ProjectNode node) {
        return positionOf((Object) node);
    }

    public void writeHeader(StreamingXmlWriter writer, boolean full) {
        writer.writeComment(kind.name());
        changed = false;
    }
}
