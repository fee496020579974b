package app.ui;

import java.util.List;

/** The project nodes a page runs over, with the entry key and group its element names. */
class FileLoader
{
	private final List<ProjectNode> items;
	private final ResourceKey key;
	private final Group group;

	FileLoader( PageContext context )
	{
		List<ProjectNode> named = PropertyLookup.parseNodeList( context, context.getElement() );
		this.items = named != null ? named : context.nodesAll();
		this.key = context.getKey();
		this.group = context.getGroup( null );
	}

	public List<ProjectNode> getItems()
	{
		return items;
	}

	public ResourceKey getKey()
	{
		return key;
	}

	public Group getGroup()
	{
		return group;
	}
}
