package app.ui;

/**
 * Gives the entry (an adjustment) a position holds for a category, or null.
 */
public interface EdgeSource
{
    Adjustment find(ProjectNode node, Category3 category);
}
