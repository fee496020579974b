/*
 * Wraps a rating level together with the session it is described against, so that a list of
 * options shows each level as text through toString. listLevels is the only way to build
 * instances, since the constructor is private.
 */
package app.ui;

import java.util.Vector;

public class LevelOption
{
	private final RatingLevel level;
    private final Session input ;
    
    
    
    private LevelOption(RatingLevel level, Session input)
    {
        this.level = level;        
        this.input = input;
    }

    
    public RatingLevel getLevel()
    {
        return level;
    }

    @Override
     public String toString()
    {
    	return level.describe(input) ;
    }

    
    /**
     * Options come in a fixed order: ANY first when includeAny is set, then L0 through L5, then NA
     * when includeMissing is set. With both flags set the list holds eight entries, and with
     * neither it holds six.
     */
    public static Vector<LevelOption> listLevels( 
            Session store,
            boolean includeAny, 
            boolean includeMissing
    )
    {
        Vector<LevelOption> opts = new Vector<>();
        if (includeAny) {
            opts.add(new LevelOption(RatingLevel.ANY, store));
        }
        opts.add(new LevelOption(RatingLevel.L0, store));
        opts.add(new LevelOption(RatingLevel.L1, store));
        opts.add(new LevelOption(RatingLevel.L2, store));
        opts.add(new LevelOption(RatingLevel.L3, store));
        opts.add(new LevelOption(RatingLevel.L4, store));
        opts.add(new LevelOption(RatingLevel.L5, store));
        if (includeMissing)
        {
            opts.add(new LevelOption(RatingLevel.NA, store));
        }
        return opts;
    }
    
    
    public static Vector<LevelOption> listLevels( 
            Session store
    )
    {
    	return listLevels(store, false, false) ;  
    }
}
