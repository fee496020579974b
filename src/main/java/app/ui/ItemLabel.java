package app.ui;

/**
 * A special label for Items. This lets the displayed label of an item
 * change as its flags are adjusted.
 */
class ItemLabel
{
    private final ProjectNode item;

    /**
     * Initialize an index tree item to track its underlying item.
     *
     * @param i The underlying item.
     */
    public ItemLabel(final ProjectNode i)
    {
        item = i;
    }

    /**
     * Return the underlying item.
     *
     * @return The item.
     */
    public ProjectNode getItem()
    {
        return item;
    }

    /**
     * Generate a readable name for this index item from the flags of
     * the item it tracks.
     *
     * @return The display name.
     */
    @Override
    public String toString()
    {
        return item.getFlags().toString();
    }
}

/* End of file. */
