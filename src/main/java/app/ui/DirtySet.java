package app.ui;

import java.util.LinkedHashSet;

/**
 * The items whose sections were changed and not yet flushed, in the order they were changed.
 */
class DirtySet extends LinkedHashSet<ProjectNode>
{
    void removeItem(final ProjectNode item)
    {
        remove(item);
    }
}
