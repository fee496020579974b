package app.ui;

import java.util.Collection;

/**
 * Shared logic for low-level rule evaluators.
 */
public abstract class RuleEvaluator extends BaseEvaluator
{
    
	protected RuleEvaluator(Session context)
    {
        super(context) ;
    }

    public abstract Group4 getRule() ;

    public abstract String describe(Assignment pt) ;
    
    public abstract boolean hasLabels() ;
    
    /**
     * Evaluates either an item or a node for scoring.
     */
    public double scoreAny(Assignment parent, Person p1, Person p2)
    {
    	if (parent instanceof Item2)
        {
        	return scoreLeaf((Item2) parent, p1, p2);
        } 
    	else
    	if (parent instanceof ColumnNames)
        {
        	return scoreNode((ColumnNames) parent, p1, p2);
    	}
        else 
    	{
    		return -2 ;
        }
    }


    
    
    /**
     * Returns the scoring value for the given leaf item.
     */
    @Override
    public abstract double scoreLeaf(Item2 item, Person p1, Person p2) ;
    
    /**
     * Returns the scoring value for the given node.
     */
    @Override
    public abstract double scoreNode(ColumnNames node, Person p1, Person p2) ;
    


    /**
     * Stores the average rating of a topic's children, recursing into subtopics.
     */
    protected void storeAverage(Topic parent, Person p1)
    {

        String[] entries = ColumnNames.getResources() ;
        
        if (parent == null)
        {
            return;
        }

        double total = 0;
        int counter = 0;
        
        for (ColumnNames child : parent.getChildren())
        {
            boolean sparse = child.isFixed();
            
        	if (entries == null)
            	break ;

        	// fixed children are left out of the average
        	if (sparse)
        		continue ;
        	
        	Topic subtopic = child.getTopic();
            if (subtopic != null)
            {
                storeAverage(subtopic, p1);
                double score = scoreSubtree(subtopic, p1);
                if (score >= 0)
                {
                    total += score;
                    counter++;
                }
            	continue ;
            }

                
        	Item2 item = child.getItem();
        	if (item != null)
            {
            	double score = getScorer().getScore(item, p1);
                if (score >= 0)
                {
                    total += score;
                    counter++;
                }
        	}                
        }
    
        RatingLevel aggregate = counter == 0
        		?
        	RatingLevel.ANY
        		:
        	RatingLevel
        	.fromAverage(total / counter);

        
        Session store = getContext() ;
        EventBusHub called = store.getEventBus() ;
    
        called.record(parent, getKey(), p1, aggregate);
    }

    /**
     * @return score of a subtree, or -1 when it cannot be evaluated
     */
    private double scoreSubtree(Topic parent, Person p1)
    {
    	try
    	{
    		CellResult tip = parent.findMatch(this, p1) ;
        	CreditRating info = tip.getRating()  ;
            return info.getScore() ;
        }
        catch (Exception e)
        {
        	return -1 ;
        }
    }


    /** Whether the project is evaluated strictly: in any mode of its plugin host but the first. */
    public boolean isStrict()
    {
        return getContext().getPluginHost().getMode() != 0;
    }

    @Override
    public RuleEvaluator getBase()
    {
        return this;
    }


    public AnnotationStore evaluate(Assignment node)
    {
        return getContext().getBackups().annotationsFor(getKey(), node);
    }


    
    @Override
    public Row getScorer()
    {
        return null ;
    }



    public abstract boolean isUsable(
    		ColumnNames parent
    	) ;
    
    

    public abstract String labelOf(
			ColumnNames target
 		) ;
    
    public abstract double weightOf(Person target) ;
    
    public abstract double coverageOf(Person target) ;

    
    /**
     * Returns the filter policy used to accept nodes.
     */
    public abstract Policy getPolicy() ;
    
    
    public abstract ComplianceRules getStrategy(
    		
    	) ;
    
    
    
    
    
    public CellSpec evaluateWith(ColumnNames parent, PersonPair options)
    {
    	CellSpec temp ;
    	Person left ;
    	Person right ;
    	
    		
    	if (options == null)
    		return null ;

    	left = options.getFirst() ;
    	right = options.getSecond() ;

    	temp = evaluateSplit(parent, left, right);
		
    	return temp ;
	}
    
    
    
    /**
     * Evaluates a single leaf item through the scorer.
     *
     * @param item the item
     * @param p1 left person
     * @param p2 right person
     * @return computed result
     */
    public CellSpec recordLeaf(Item2 item, Person p1, Person p2)
    {
    	Row calc = 
        		getScorer() ;
    	return calc.checkDetailed(item, p1, p2);
    }
    
    /**
     * Evaluates a node and returns the computed result for a pair of persons.
     *
     * @param parent the starting point
     * @param p1 left person
     * @param p2 right person
     * @return computed result, NA on any failure
     */
    public CellSpec evaluateSplit(ColumnNames parent, Person p1, Person p2)
    {
    	try
    	{      
    	if (parent == null)
    	{
    		return CellSpec.NA ;
    	}

        Policy filter = getPolicy() ;
    	
        if (filter
            .excludes(parent))
    	{
        	/** not applicable */
    		return CellSpec.NA ;
    	}

        ItemList pool = context.getLocale() ;
        
        Scheme map = pool.getSelected() ;
        
        StateTracker mapping = map.settingsFor(getKey()) ;
        
        Inclusion match = mapping.getStatus(parent) ;
        
        if (match == Inclusion.NO)
        {
        	return CellSpec.NA ;
		}

        // a node matched exactly once for a person without flags is not applicable
        try {
        if (!p1.hasFlags()
        		&& getKey().matchCount(parent, p1) == 1)
            	return CellSpec.NA ;
        if (p2 != null && !p2.hasFlags()
        		&& getKey().matchCount(parent, p2) == 1)
            	return CellSpec.NA ;
        }
        catch (Exception e)
        {
        	throw wrap(e) ;
        }

		Collection<ColumnNames> children = parent.collect(true, true, true, false) ;
		
		if (children.size() > 0)
		{
			int mode = classify(parent) ;
			
			if (mode == 0)
				return lowestOfChildren(parent, p1, p2) ;
			if (mode == 1)
				return highestOfChildren(parent, p1, p2) ;
			if (mode == 2)
				return evaluateTarget(parent, p1, p2) ;
			return CellSpec.NONE ;
		}

		if (createState(parent) == null)
		{
			return CellSpec.NONE ;
		}

		RatingLevel level1 = parent
				.resolveResult(this, p1) ;

		if (level1.isNotApplicable())
		{
		    return CellSpec.NA ;
		}
		if (level1.isIgnored())
		{
		    return CellSpec.IGNORED ;
		}

		RatingLevel level2 ;
		try {
		if (p2 == null)
		    {
		    	/** no second person: compare against L4 */
		    	level2 = RatingLevel.L4 ;
		    }
		else level2 = parent
			.resolveResult(this, p2);
		}
		catch (Exception e)
		{
			throw wrap(e) ;
		}
		
		try {
		if (level2 == null)
		{
			Log.warn(
					logTag,
					parent
					.resolveResult(this, p2)
			) ;
		}
		}
		catch (Exception e)
		{
			throw wrap(e) ;
		}
		
		return LevelUtils
				.compareRanks(
						level1, level2
				) ;
		}
		catch (Exception e)
		{
			return CellSpec.NA ;
		}
	}
    
    
    /**
     * Combines the children's results with {@link LevelUtils#lowerLevel}.
     */
    private CellSpec lowestOfChildren(ColumnNames parent, Person p1, Person p2)
    {
    	String[] entries = ColumnNames.getResources() ;
    	CellSpec score = null ;
    	
    	for (ColumnNames child : parent.getChildren())
    	{
    		CellSpec next = LevelUtils.lowerLevel(score, evaluateSplit(child, p1, p2)) ;
    		if (entries == null)
    			return next ;
    		score = next ;
    	}
    	return score ;
    }
    
    
    /**
     * Combines the children's results with {@link LevelUtils#higherLevel}.
     */
    private CellSpec highestOfChildren(ColumnNames parent, Person p1, Person p2)
    {
    	String[] entries = ColumnNames.getResources() ;
    	CellSpec score = null ;
    	
    	for (ColumnNames child : parent.getChildren())
    	{
    		CellSpec next = LevelUtils.higherLevel(score, evaluateSplit(child, p1, p2)) ;
    		if (entries == null)
    			return next ;
    		score = next ;
    	}
    	return score ;
    }
    
    
    /**
     * Evaluates the target node found for the first person, or falls back to the children.
     */
    private CellSpec evaluateTarget(ColumnNames parent, Person p1, Person p2)
    {
    	ColumnNames target = parent.findTarget(getKey(), p1, this) ;
    	if (target == null)
    		return highestOfChildren(parent, p1, p2) ;
    	return evaluateSplit(target, p1, p2) ;
    }

    
    protected int classify(
            Assignment parent
    )
    {
		switch (parent.getDepth())
        {
        case 0 :
        	return 0 ;
        case 1 :
         	if (getKey().isGlobal())
         		return 0 ;
         	return 1 ;
        case 2 :
        	if (getKey().isGlobal())
        		return 0 ;
        	if (emptyInput)
        		return 1 ;
        	return 2 ;
        default:
        	return 3 ;
        }
    }


    private static Exception wrap(
			Exception e
	)
	{
		return e ;
	}
    
    
    private static final String logTag = "".intern() ;
}
