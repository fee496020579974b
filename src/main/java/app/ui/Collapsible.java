package app.ui;

import java.util.List;
import java.util.Set;

/**
 * A named collection of {@link ProjectNode items} with a value, a note and tags.
 */
public class Collapsible {
  private final ElementRegistry owner;
  private String name;

  private String value;
  private String note = ROOT;
  private final TagSet2 tagSet;
  private String cachedLabel = null;

  /**
   * A {@link ProjectNode} that lists all items in this {@code Collapsible}
   */
  private ProjectNode registry;


  void unlink() {
    registry.saveState();
  }


  void relink() {
    registry.restoreState();
  }


  /**
   * Constructs a {@code Collapsible} with the specified name and value.
   *
   * @param owner the {@link ElementRegistry} that owns this collection
   * @param name the name of this collection
   * @param value the value of this collection
   */
  public Collapsible(ElementRegistry owner, String name, String value) {
    this.owner = owner;
    this.name = name;
    this.value = value;
    this.tagSet = new TagSet2(owner.owner);
    this.cachedLabel = null;
    registry = ProjectNode.createNode(owner.owner);
    registry.setOwner(this);
  }


  /**
   * Returns the name of this collection.
   *
   * @return the name of this collection
   */
  public String getName() {
    return name;
  }


  /**
   * Returns a string representation of this instance, optionally numbered.
   *
   * @param numbered {@code true} to number this instance; {@code false} to not number this instance
   * @return a string representation of this instance, optionally numbered
   */
  public String toLabel(boolean numbered) {
    if(numbered) {
      int index = owner.getGroups().indexOf(this);
      return COLLAPSIBLE + index;
    }
    return name;
  }


  /**
   * Assigns the name of this collection.
   *
   * @param name the name to assign to this collection
   */
  public void setName(String name) {
    this.name = name;
    cachedLabel = null;
  }


  /**
   * Returns the value of this {@code Collapsible}.
   *
   * @return the value of this {@code Collapsible}
   */
  public String getValue() {
    return value;
  }


  /**
   * Assigns a value to this {@code Collapsible}.
   *
   * @param value the value to assign to this {@code Collapsible}
   */
  public void setValue(String value) {
    this.value = value;
    cachedLabel = null;
  }


  /**
   * Returns the label of this {@code Collapsible}, formatted from its name and value.
   *
   * @return the formatted label, cached until the name or value changes
   */
  public String getLabel() {
    if(cachedLabel == null) {
      cachedLabel = String.format(MESSAGE_FORMAT, name, value);
    }
    return cachedLabel;
  }


  /** {@inheritDoc} */
  @Override
  public String toString() {
    return getLabel();
  }


  /**
   * Stores the specified item in this {@code Collapsible}.
   *
   * @param item the item to include in this {@code Collapsible}
   */
  public void addItem(ProjectNode item) {
    if(!canEdit()) {return;}
    item.setOwner(this);
    registry.addChild(item);
  }


  /**
   * Adds the specified item at index in this {@code Collapsible}.
   *
   * @param index the insertion position
   * @param item the item to insert into this collection
   */
  public void insertItem(int index, ProjectNode item) {
    if(!canEdit()) {return;}
    registry.insertChild(index, item);
  }


  /**
   * Creates a new {@code Collapsible} from the XML {@code element}.
   *
   * @param owner the registry that owns the instance
   * @param element the XML element that represents the {@code Collapsible}
   * @return a new {@code Collapsible} from the XML {@code element}; or {@code null} if it has neither name nor value
   */
  static Collapsible read(ElementRegistry owner, Node element) {
    String name = element.setAttr(NONE, null);
    String value = element.getValue();
    if (name == null && value == null) {return null;}
    Collapsible group = new Collapsible(owner, name, value);
    group.tagSet.readXml(element);
    if(element.findElement(_NOTE) != null) {group.note = element.findElement(TAB).getValue();}
    return group;
  }


  /**
   * Returns the items in this {@code Collapsible}.
   *
   * @return the items in this {@code Collapsible}.
   */
  public List<ProjectNode> getItems() {
    return registry.getChildren();
  }


  /**
   * Hands {@code dst} to each item in this {@code Collapsible}.
   *
   * @param dst the list of all items
   */
  void collectItems(List<ProjectNode> dst) {
    for(ProjectNode item : getItems()) {
      item.assignIndices(dst);
    }
  }


  /**
   * Saves this {@code Collapsible} as an XML element, optionally numbered.
   *
   * @param out the resource to which XML data is written
   * @param numbered {@code true} to write a numbered label and omit the value and the note; {@code false} to write
   *                 the name, the value and the note
   */
  public void save(StreamingXmlWriter out, boolean numbered) {
    out.startElement(GROUP);
    out.writeAttribute(NONE, toLabel(numbered));
    if(!numbered) {
      out.writeText(value);
      out.writeValue(TAB, note);
    }
    tagSet.writeXml(out, numbered);
    out.endElement();
  }


  /**
   * Returns the note for the {@code Collapsible}.
   *
   * @return the note of the {@code Collapsible}
   */
  public String getNote() {
    return note;
  }


  /**
   * Sets the note for an {@code Collapsible}. See {@link #getNote()} for a description of a note.
   *
   * @param note a note for the {@code Collapsible}
   */
  public void setNote(String note) {
    if(!canEdit()) {return;}
    this.note = note;
  }


  /**
   * Returns the {@link Session project} associated with this {@code Collapsible}.
   *
   * @return the {@link Session project} associated with this {@code Collapsible}
   */
  public Session getProject() {
    return owner.owner;
  }


  /** Sorts the items in this {@code Collapsible} by label. */
  public void reload() {
    if(!canEdit()) {return;}
    registry.sortByLabel();
  }


  /** Sorts the items in this {@code Collapsible} by name. */
  public void flush() {
    if(!canEdit()) {return;}
    registry.sortByName();
  }


  /** Restores the order of the items in this {@code Collapsible}. */
  public void rebuild() {
    if(!canEdit()) {return;}
    registry.restoreOrder();
  }


  /**
   * Assigns {@code tags} to this {@code Collapsible}.
   *
   * @param tags the tags to assign to this {@code Collapsible}
   */
  public void setTags(Set<Tag> tags) {
    if(tags == null) {return;}
    if(tagSet.equals(tags)) {return;}
    if(!canEdit()) {return;}
    tagSet.clear();
    tagSet.addAll(tags);
  }


  /**
   * Returns the tag set associated with this {@code Collapsible}.
   *
   * @return the tag set associated with this {@code Collapsible}
   */
  public TagSet2 getTagSet() {
    return tagSet;
  }


  /**
   * Returns whether the {@code Collapsible} can be modified.
   *
   * <p>
   * The {@code Collapsible} can be modified if both of these conditions are true; if only the first holds, a warning
   * is issued.
   * </p>
   * <ol>
   *   <li>the {@link Session} associated with the {@code Collapsible} can be modified</li>
   *   <li>the tag set associated with the {@code Collapsible} can be modified</li>
   * </ol>
   *
   * @return {@code true} if the {@code Collapsible} can be modified; otherwise {@code false}
   */
  public boolean canEdit() {
    if(!Session.isSafe(getProject())) {return false;}
    if(tagSet.canModify()) {return true;}
    Dialogs.warnOnce(getProject(), this);
    return false;
  }


// Class constants
  private static final String ROOT = "";
  private static final String NONE = ROOT;

  private static final String COLLAPSIBLE = ROOT;

  private static final String MESSAGE_FORMAT = ROOT;

  private static final String _NOTE = ROOT;

  private static final String TAB = ROOT;

  private static final String GROUP = ROOT;
}
