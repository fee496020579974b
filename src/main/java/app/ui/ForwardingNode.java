/*
 * Wraps another Item2 and forwards most reads and writes to it, while keeping its own parent and
 * its own list of children. Titles, styles, flags, formats and content are always read from or
 * written to the wrapped item, so changes to it show through here. Child structure is split:
 * addChild, insertChild, getChildren and removeChildNamed use the local list, while setChildren
 * and getChildArray go to the wrapped item. Writing, loading, visiting, counting and relabelling
 * only report an unsupported call through Log.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class ForwardingNode extends Item2{

	/**
	 * The wrapped item, fixed at construction; a null item fails at once in the constructor when
	 * its name is read.
	 */
	private final Item2 target;
	/**
	 * Starts as the wrapped item's parent, but setParent changes only this field and never the
	 * wrapped item's parent.
	 */
	private Item2 parent;
	
	/**
	 * Children owned by this wrapper alone; getChildren hands out this same list, so edits made
	 * through it change this node.
	 */
	private final List<Item2> children = new ArrayList<Item2>(); 
	
	public ForwardingNode(Item2 item) {
		// The base class gets the name as it is now, but getName reads the wrapped item each time,
		// so a later rename of the wrapped item shows here.
		super(item.getName());		
		this.target = item;
		this.parent = target.getParent();
	}

	@Override
	public String getName() {
		return target.getName();
	}

	@Override
	public void writeTo(StreamingXmlWriter writer, String nodeName) {
         Log.reportUnsupported();		
	}

	@Override
	public void accept(Topic visitor) {
         Log.reportUnsupported();		
	}

	@Override
	public void load(
			Catalog2 registry, 
			Item2 parent, 
			Node configNode,
			NameResolver range) {
        Log.reportUnsupported();		
	}

	@Override
	void loadInto(Node iniElement, NameResolver xmlNameRange) {
        Log.reportUnsupported();		
	}

	@Override
	public int getCount() {
		// Reports the call and answers 0 even when the local list holds children.
		Log.reportUnsupported();
		return 0;
	}

	@Override
	public boolean hasChildren() {
		// Counts the local list only, not the wrapped item's children.
		return children.size() > 0;
	}

	@Override
	public List<Item2> getChildren() {
		return children;
	}

	@Override
	public String getTitle() {		
		return target.getTitle();
	}

	@Override
	public String getDescription() {		
		return target.getDescription();
	}

	@Override
	public void setLabel(String label) {
		Log.reportUnsupported();
	}

	@Override
	public String toString() {
		return target.toString();
	}

	@Override
	public CreditRating evaluate(Group forecast, Person cellGuess) {		
		// Runs the base Item2 logic on this wrapper rather than asking the wrapped item.
		return super.evaluate(forecast, cellGuess);
	}

	@Override
	public StringTable getStyle() {		
		return target.getStyle();
	}

	@Override
	public double scale(double baseline, Context context) {		
		// Like evaluate, uses the base Item2 logic instead of the wrapped item.
		return super.scale(baseline, context);
	}

	@Override
	public boolean isEnabledAt(int duration) {
		return target.isEnabledAt(duration);
	}

	@Override
	public boolean matches(Category3 period) {		
		return target.matches(period);
	}

	@Override
	void setFlag(int flag) {
		target.setFlag(flag);
	}

	@Override
	public void addChild(Item2 child) {
		// A null child is ignored without any report.
		if (child == null)
			return;
		children.add(child);
		// The child's parent becomes this wrapper, not the wrapped item.
		child.setParent(this);
	}

	@Override
	public void insertChild(int index, Item2 child) {
		if (child == null)
			return;
		// An index outside 0 to size throws from ArrayList before the parent is set, so the
		// child's parent stays unchanged.
		children.add(index, child);
		child.setParent(this);
	}

	@Override
	public void removeChild(Item2 child) {		
		// Goes to the base Item2 implementation rather than removing from the local list directly;
		// removeChildNamed edits the list itself.
		super.removeChild(child);
	}

	@Override
	public Icon getIcon() {
		return target.getIcon();
	}

	@Override
	public boolean isVisible() {
		return target.isVisible();
	}

	@Override
	public boolean isExpanded() {
		return target.isExpanded();
	}

	@Override
	public boolean equals(Object obj) {
			// Two wrappers are equal when both names are non-null and equal, whatever they wrap; a
			// null name on either side makes them unequal unless they are the same object.
			if (this == obj)
 
				return true;
        if (obj == null || getClass() != obj.getClass())
			return false;
		final Item2 other = (Item2) obj;
		if (getName() == null || other.getName() == null)
			return false;
		return getName().equals(other.getName());
	}

	@Override
	public int hashCode() {
		// The hash comes from the wrapped item, not from the name that equals compares.
		return target.hashCode();
	}

	@Override
	public TagSet2 lookup(Group forecast) {
		return target.lookup(forecast);
	}

	@Override
	public void setValue(Group forecast, TagSet2 cachedValues) {
		target.setValue(forecast, cachedValues);
	}

	@Override
	public void render(StateTracker stack, Group cacher, boolean expand) {
		target.render(stack, cacher, expand);
	}

	@Override
	public Selector getFormat() {		
		return target.getFormat();
	}

	@Override
	public int getSize() {		
		return target.getSize();
	}

	@Override
	public void setFormat(Selector control) {
        // Reports the call but still passes the format on to the wrapped item.
        Log.reportUnsupported();
        target.setFormat(control);
	}

	@Override
	public double measure(Group forecast, Person cellGuess) {
		return target.measure(forecast, cellGuess);
	}

	@Override
	public boolean test(SelectionTracker targetNode, Context nodeValue) {
		return target.test(targetNode, nodeValue);
	}

	@Override
	void attachLazy(LazyNode parent) {
		target.attachLazy(parent);
	}

	@Override
	public void setParent(Item2 parent) {
		this.parent = parent;
	}

	@Override
	public boolean isOpen() {
		return target.isOpen();
	}

	@Override
	public boolean isActive() {
		return target.isActive();
	}

	/**
	 * Notes given here are dropped; getNotes returns the wrapped item's notes.
	 */
	@Override
	public void setNote(String note) {
	}

	@Override
	public NodeKind getKind() {
		return target.getKind();
	}

	@Override
	public void setKind(NodeKind format) {
		target.setKind(format);
	}

	@Override
	public Leaf getLevel() {
		return target.getLevel();
	}

	@Override
	public void setLevel(Leaf perspective) {
		target.setLevel(perspective);
	}

	@Override
	public void setStyleRef(StyleRef style) {
		target.setStyleRef(style);
	}

	@Override
	public StyleRef getStyleRef() {
		return target.getStyleRef();
	}

	@Override
	public int getWeight() {
		return target.getWeight();
	}

	@Override
	void setWeight(int weight) {
		target.setWeight(weight);
	}

	@Override
	public void setRequired(boolean on) {
		target.setRequired(on);
	}

	@Override
	public void setHidden(boolean on) {
		target.setHidden(on);
	}

	@Override
	public void setLocked(boolean on) {
		target.setLocked(on);
	}

	@Override
	public int getLength() {
		return target.getLength();
	}

	@Override
	public void setSize(int size) {
		target.setSize(size);
	}

	@Override
	public Item2 getParent() {		
		return parent;
	}

	@Override
	public boolean isDeprecated() {
		return target.isDeprecated();
	}

	@Override
	public void setMeta(Match isMeta) {
		target.setMeta(isMeta);
	}

	@Override
	public int findIndex(int position) {
		return target.findIndex(position);
	}

	@Override
	public void setVisible(boolean on) {
		target.setVisible(on);		
	}

	@Override
	public int getPosition() {
		return target.getPosition();
	}

	@Override
	public void setPosition(int order) {
		target.setPosition(order);
	}

	@Override
	public Category3 getCategory() {
		return target.getCategory();
	}

	@Override
	public boolean appliesTo(Group forecast) {		
		return target.appliesTo(forecast);
	}

	@Override
	
	void reset() {
		target.reset();
	}

	@Override
	public String getRawText() {		
		return target.getRawText();
	}

	@Override
	public void bindContext(Group forecast) {
		target.bindContext(forecast);
	}

	@Override
	public Item2 getSelf() {		
		// Returns the wrapper itself; getTarget gives the wrapped item.
		return this;
	}

	@Override
	void setChildren(Item2[] children) {		
		target.setChildren(children);
	}

	@Override
	public Item2[] getChildArray() {
		return target.getChildArray();
	}

	@Override
	public boolean isReady() {
		return target.isReady();
	}

	@Override
	void clearCache() {
		target.clearCache();
	}

	@Override
	public Double getScore() {
		return target.getScore();
	}

	@Override
	public int compareTo(Item2 other) {
		// Compares the wrapped item with the other item, so this wrapper's own children and parent
		// play no part.
		return target.compareTo(other);
	}

	@Override
	public void setText(String text) {
		target.setText(text);
	}

	@Override
	boolean contains(Category3 period) {
		return target.contains(period);
	}

	@Override
	void collectInto(Set<Category3> set) {
		target.collectInto(set);
	}
	@Override
	public List<String> getNotes(){return target.getNotes();}
	@Override
	public void setContent(String name) {
		// The name is normalized by NameNormalizer before it is stored on the wrapped item, so
		// getContent returns the normalized form.
		target.setContent(NameNormalizer.normalize(name));
	}
	@Override
	public String getContent() {
		return target.getContent();
	}

	@Override
	public boolean isMarked() {
		return target.isMarked();
	}

	@Override
	public boolean isCollapsed() {
		return target.isCollapsed();
	}

	@Override
	public void removeChildNamed(String name) {
		
		// Removes only the first child whose name equals the given one and stops; a null name
		// matches nothing, a child with a null name throws, and the removed child keeps this node
		// as its parent.
		for(int i=0; i<children.size(); i++) {
			if(children.get(i).getName().equals(name)) {
				children.remove(i);
				return;
			}
		}
		
	}

	@Override
	public Item2 getTarget() {
		return target;
	}
}
