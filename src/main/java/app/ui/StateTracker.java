/*
 * Tracks which items and groups of a tree are switched off, using one bit per serial number, plus
 * a saved copy that saveState and restoreState exchange with the live bits. setApp walks down to
 * the leaves, sets their bits and clears cached statuses from the touched node upward. getStatus
 * rolls leaf bits up into YES, NO, or Dots when children differ, and caches item results. A set
 * bit means off, so isEnabled negates it.
 */
package app.ui;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateTracker {
	private final Group tree;
	/**
	 * A set bit marks the item with that serial as off, and a clear bit reads as on.
	 */
	private final BitSet enabledItems = new BitSet();
	private final BitSet enabledGroups = new BitSet();
	private final BitSet savedItems = new BitSet();
	private final BitSet savedGroups = new BitSet();
	private final Map<Assignment,Inclusion> statusCache = new HashMap<>();
	private static final String logTag;

	// The log tag is stored masked and unmasked when the class loads.
	static {
		char[] cs = "".toCharArray();
		int[] mask = {49, 34, 10, 20, 11, 13, 126};
		int j = 0;
		if (cs.length > 0) do {
			cs[j] ^= 18 ^ mask[j % 7];
			j++;
		} while (j < cs.length);
		logTag = new String(cs).intern();
	}

	public StateTracker(Group g) {
		tree = g;
	}

	public void saveState() {
		savedItems.clear();
		savedItems.or(enabledItems);
		savedGroups.clear();
		savedGroups.or(enabledGroups);
		// The cache is cleared because statuses derived from the old live bits may no longer
		// match.
		statusCache.clear();
	}
	
	public void onReset() {
	}
	public void restoreState() {
		enabledItems.clear();
		enabledItems.or(savedItems);
		enabledGroups.clear();
		enabledGroups.or(savedGroups);
		// Without clearing the cache, statuses computed before the restore would outlive the bits
		// they came from.
		statusCache.clear();
	}

	public void setApp(Assignment link, boolean b) {
		if(link==null) return;
		// Nothing changes until the tree reports ready.
		if(!tree.isReady()) return;
		switch(link.getKind2())
		{
		case Control:
		case Question:
		case See:
		{
		ColumnNames g=link.getNode();
		ColumnNames k=g;
		// Drops cached statuses from this node upward, stopping at the first ancestor without an
		// entry. For example, if a node and its parent are cached but the grandparent is not,
		// entries from the grandparent upward are left alone.
		while (k != null && statusCache.containsKey(k)) {
			statusCache.remove(k);
			k = k.getParent();
		}
		List<ColumnNames> l=g.collect(true, true, false, false);
		if(l.isEmpty())
		{
			// A leaf group gets its bit set to !b, so b=true clears the bit and marks it on. A
			// group with entries instead recurses into each of them.
			enabledGroups.set(g.getSerial(),!b);
			return;
		}
		l.forEach(z->setApp(z,b));
		}
		break;
		case Reference:
		case Contramedida:
			Item2 c=link.getItem();
			Item2 k=c;
			while (k != null && statusCache.containsKey(k)) {
				statusCache.remove(k);
				k = k.getParent();
			}
			List<Item2> l=c.getChildren();
			if(l.isEmpty())
			{
				// Leaf items follow the same rule: b=true clears the bit, and b=false sets it.
				enabledItems.set(c.getSerial(),!b);
				return;
			}
			l.forEach(z->setApp(z,b));
			break;
		default:
			// Other kinds are only reported under the log tag, and no bits change.
			Log.report(logTag,link.getKind2());
		}
	}

	/**
	 * Items and groups are told apart by type. Any other assignment reports false.
	 */
	public boolean isEnabled(Assignment c) {
		if(c instanceof Item2) 
		{
			Item2 k=(Item2)c;
		return !enabledItems.get(k.getSerial());
		}
		if(c instanceof ColumnNames) 
		{
			ColumnNames k=(ColumnNames)c;
		return !enabledGroups.get(k.getSerial());
		}
		return false;
	}

	public void set(Assignment link, boolean b) {
		setApp(link, b);
	}

	public boolean contains(Assignment c) {
		return isEnabled(c);
	}

	public Inclusion getStatus(Assignment c) {
		// A null assignment is NO, and one with neither node nor item is YES. Nodes are computed
		// directly; items go through the cache.
		if(c==null) return Inclusion.NO;
		if(c.getNode()!=null) return computeGroupStatus(c.getNode());
		if(c.getItem()!=null) return statusOfLeaf(c.getItem());
		return Inclusion.YES;
	}

	private Inclusion statusOfNode(Topic k) {
		Inclusion k2=statusCache.get(k);
		if(k2==null)
		{
			// The cast means only group topics may be passed here.
			k2=computeGroupStatus((ColumnNames) k);
			statusCache.put(k,k2);
		}
		return k2;
	}
	private Inclusion statusOfLeaf(Item2 k) {
		Inclusion k2=statusCache.get(k);
		if(k2==null)
		{
			k2=computeLeafStatus(k);
			statusCache.put(k,k2);
		}
		return k2;
	}
	
	/**
	 * A leaf is NO if its bit is set and YES otherwise. Otherwise every child's status is taken:
	 * children YES, YES give YES, while YES, YES, NO give Dots.
	 */
	private Inclusion computeLeafStatus(Item2 k) {
		List<Item2> l=k.getChildren();
		if(l.isEmpty())
		{
			return enabledItems.get(k.getSerial())?Inclusion.NO:Inclusion.YES;
		}
		Inclusion m=null;
		boolean b=true;
		for(Item2 j:l)
		{
			Inclusion z=getStatus(j);
			b&=(m==null||z==m);
			m=z;
		}
		return b?m:Inclusion.Dots;
	}
	private Inclusion computeGroupStatus(ColumnNames k) {
		// Uses the same collect flags as setApp, so the leaves counted here match the ones setApp
		// switches.
		List<ColumnNames> l=k.collect(true,true,false,false);
		if(l.isEmpty())
		{
			return enabledGroups.get(k.getSerial())?Inclusion.NO:Inclusion.YES;
		}
		Inclusion m=null;
		boolean b=true;
		for(ColumnNames j:l)
		{
			Inclusion z=getStatus(j);
			b&=(m==null||z==m);
			m=z;
		}
		return b?m:Inclusion.Dots;
	}

}
