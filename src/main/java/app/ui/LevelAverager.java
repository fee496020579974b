/*
 * Adds L0 to L5 as 0 to 5 and counts them, then maps the truncated mean back to a level. A
 * not-applicable level matters only when no numeric level was added.
 */
package app.ui;

/**
 * Accumulates rating levels and computes their integer average.
 */
public class LevelAverager
{
	private final Session project;
	private int total;
	private int count;
	private boolean hasNa = false;

	public LevelAverager(final Session project)
	{
		this.project = project;
	}

	public LevelAverager(final Session project, final RatingLevel level)
	{
		this.project = project;
		addLevel(level);
	}

	/**
	 * The other averager adds its average as one level, weighted like a single addLevel call
	 * whatever its own count.
	 */
	public void addAverager(final LevelAverager reader)
	{
		if(reader != null)
			addLevel(reader.average());
	}

	public void addLevel(final RatingLevel level)
	{
		if(level == null)
			return;

		if(level == RatingLevel.L0)
		{
			count++;
		}
		else if(level == RatingLevel.L1)
		{
			total += 1;
			count++;
		}
		else if(level == RatingLevel.L2)
		{
			total += 2;
			count++;
		}
		else if(level == RatingLevel.L3)
		{
			total += 3;
			count++;
		}
		else if(level == RatingLevel.L4)
		{
			total += 4;
			count++;
		}
		else if(level == RatingLevel.L5)
		{
			total += 5;
			count++;
		}
		else if(level.isNotApplicable())
			hasNa = true;
	}

	public RatingLevel average()
	{
		if(count == 0)
			return hasNa ? RatingLevel.NA : null;

		// Integer division truncates, e.g. L1 and L2 give 3 / 2 = 1, so L1.
		switch(total / count)
		{
			case 0:
				return RatingLevel.L0;
			case 1:
				return RatingLevel.L1;
			case 2:
				return RatingLevel.L2;
			case 3:
				return RatingLevel.L3;
			case 4:
				return RatingLevel.L4;
			case 5:
				return RatingLevel.L5;
		}
		return null;
	}
}
