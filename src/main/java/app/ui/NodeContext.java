/*
 * Holds an owner rating level, an item and its settings group, together with the item's rank at
 * construction time, behind static accessors.
 */
package app.ui;

class NodeContext {
	private final RatingLevel owner;
	private final Item2 item;
	private final Group settings;
	private final int depth;

	NodeContext(RatingLevel owner, Item2 item, Group settings) {
		this.owner = owner;
		this.item = item;
		this.settings = settings;
		// The rank is copied once here, so later rank changes on the item are not seen by
		// getDepth.
		this.depth = item.getRank();
	}
	
	static Group getSettings(NodeContext context) {
	    return context.settings;
	}
	
	static RatingLevel getOwner(NodeContext context) {
	    return context.owner;
	}
	
	static Item2 getItem(NodeContext context) {
	    return context.item;
	}
	
	static int getDepth(NodeContext context) {
	    return context.depth;
	}
}
