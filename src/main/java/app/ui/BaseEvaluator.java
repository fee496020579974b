package app.ui;

/**
 * Shared base class for score and rule evaluators.
 */

public abstract class BaseEvaluator
{
    
	protected final Session context;
    protected final boolean emptyInput;


    protected BaseEvaluator(
            Session context
    )
    {
        this.context = context;
        this.emptyInput = context.getPluginHost().size() == 0 ;
    }


    public abstract Session getContext();


    public final boolean isEmptyInput()
    {
        return emptyInput;
    }


    public abstract Group getKey() ;


    public abstract void reset();


    /**
     * Creates a state holder for the given node.
     *
     * @param parent parent node
     * @return new state holder
     */
    public abstract Rating createState(Assignment parent);


    /**
     * Creates an aggregation holder for the given node.
     *
     * @param parent parent node
     * @return new aggregate holder
     */
    public abstract TagSet2 createAggregate(Assignment parent);
    
    
    

    /**
     * @return base rule evaluator
     */
    public abstract RuleEvaluator getBase();

    /**
     * @return scoring evaluator
     */
    public abstract Row getScorer();


    /**
     * Collects filter results for the given node.
     *
     * @param tracer    filter to mutate
     * @param parent    parent node
     * @param clearOld  additional mode flag
     */
    public abstract void collectInto(StateTracker tracer, Assignment parent, boolean clearOld);


    /**
     * Collects filter results for the given node.
     *
     * @param tracer filter to mutate
     * @param parent parent node
     */

    public abstract void collectInto(StateTracker tracer, Assignment parent);
    
    


    
    public abstract void applyTo(
    		Item2 target, 
    		Person subject
    	) ;
    
    
    
    
    public abstract ValueHolder accumulate(ValueHolder base, Assignment target, Person subject, ComplianceLevel level) ;
    
   
    
    public abstract void prepare(Assignment target) ;
    
    
    public abstract NodeFilter2 getTrace() ;
    

    

    /**
     * Returns the numeric score for the given leaf item (0 in base).
     */
    public double scoreLeaf(Item2 item, Person p1, Person p2)
    {
    	return 0 ;
    }
    
    /**
     * Returns the numeric score for the given node (0 in base).
     */
    public double scoreNode(ColumnNames node, Person p1, Person p2)
    {
    	return 0 ;
    }
    
    
    public abstract boolean accepts(Assignment seed) ;

    
    public final MatchLevel dispatch(Assignment parent) {
        if (parent instanceof Item2) {
            return evaluateLeaf((Item2) parent);
        } else if (parent instanceof ColumnNames) {
            return evaluateNode((ColumnNames) parent);
        } else {
            return MatchLevel.NONE;
        }
    }


    public MatchLevel evaluateLeaf(Item2 target)
    {
        return MatchLevel.NONE;
    }


    public MatchLevel evaluateNode(ColumnNames parent)
    {
    	return MatchLevel.NONE;
    }
    
    
    
    public abstract void begin() ;
    
    
    public abstract void end() ;
    
    
    public abstract void visit(Cell cell) ;
    
    public abstract void close() ;
    



    private static Messages2[] cache = null ;
    
    public static void setCache(Messages2[] msgs)
    {
    	cache = msgs ;
    }
    
    
    public static Messages2[] getCache()
    {
    	return cache ;
    }
    
    
    
    static
    {
    	Messages2[] msgs = getCache() ;

	    if (msgs == null)
	    {
	    	setCache(new Messages2[4]) ;
	    }
    }

}
