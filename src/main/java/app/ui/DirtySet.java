package app.ui;

import java.util.LinkedHashSet;

/**
 * The items changed in a window since it opened, in the order of their first change.
 */
class DirtySet extends LinkedHashSet<ProjectNode>
{
    void removeItem(final ProjectNode item)
    {
        remove(item);
    }
}
