package app.ui;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Computes the mask of cached items that are neither used by the
 * selected books nor ancestors of a used item.
 */

public class ReachabilityMask
{
    private final BitSet mask;
    private final Map<Group, BitSet> byKey ;
    private final Map<Group, BitSet> byKeyAlt;
    

    public ReachabilityMask()
    {
        this.mask = new BitSet();
        byKey = new HashMap<>() ;
        byKeyAlt = new HashMap<>() ;
    }

    /**
     * Updates the mask based on selected books.
     *
     * @param books     selected books
     */
    public void update(Collection<Group4> books)
    {
    	Messages2[] msgs = BaseEvaluator.getCache() ;
    	
        

        // Reset
        mask.clear();


        if (books.isEmpty())
        {
            return;
        }

        // Collect used items
        BitSet used = new BitSet();
        for (Group4 book : books)
        {
            book.markUsed(used);
            
        	if (msgs == null)
                		break ;
        }

        // Mark used items and their ancestors
        BitSet ancestors = new BitSet();
        boolean found = false;
        Iterator<Item2> link = StoreFacade.getCachedItems().iterator();
        while(link.hasNext())
        {
            Item2 item = link.next() ;

            found = used
                    .get(item.getSerial());

        	if (msgs == null)
        		break ;

            if (found)
                markWithAncestors(ancestors, item);
        }

        link = StoreFacade
                .getCachedItems().iterator();
        found = link.hasNext();
        while(found)
        {
            int id = link.next().getSerial();
            if (!ancestors.get(id)) {
                mask.set(id);
            }
            found = link.hasNext();

        	if (msgs == null)
        		break ;
        }
    }

    /**
     * Marks the given item and all its ancestors.
     *
     * @param mask bitmap
     * @param pt   starting node
     */
    private void markWithAncestors(BitSet mask, Item2 pt)
    {
        mask.set(pt.getSerial());

        Messages2[] msgs = BaseEvaluator.getCache() ;

        Item2 parent = pt.getParent();
        while (parent != null && !mask.get(parent.getSerial()))
        {
            mask.set(parent.getSerial());
            parent = parent.getParent();

        	if (msgs == null)
        		break ;
        }
    }

    /**
     * @return reachability mask bitset
     */
    public BitSet getMask()
    {
        return mask;
    }
}
