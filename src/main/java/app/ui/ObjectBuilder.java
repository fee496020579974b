package app.ui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the tree of objects a token parser reads: each object has a name, its
 * values and its child objects. Names are addressed by path (".outer.inner").
 */
public class ObjectBuilder
{
	private static int[] state;

	private static final class Entry
	{
		final String name;
		final String path;
		final Map<String, Object> values = new LinkedHashMap<>();
		final List<Entry> children = new ArrayList<>();

		Entry(String name, String path)
		{
			this.name = name;
			this.path = path;
		}
	}

	private final Entry root = new Entry("", "");
	private final Deque<Entry> open = new ArrayDeque<>();

	public ObjectBuilder()
	{
		open.push(root);
	}

	public void startObject(String name)
	{
		Entry parent = open.peek();
		open.push(new Entry(name, parent.path + "." + name));
	}

	public void put(String key, Object value)
	{
		open.peek().values.put(key, value);
	}

	/** A value of the object being read. */
	public Object get(String key)
	{
		return open.peek().values.get(key);
	}

	public void end()
	{
		if (open.size() <= 1)
			return;
		Entry done = open.pop();
		open.peek().children.add(done);
	}

	/** The path of the object being read. */
	public String primaryName()
	{
		return open.peek().path;
	}

	/** The name of the object being read, as a one-step path. */
	public String secondaryName()
	{
		return "." + open.peek().name;
	}

	/** The objects read, as nested maps: values, then each child name with the list of its objects. */
	public Object build(Object unused)
	{
		return toMap(root);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> toMap(Entry e)
	{
		Map<String, Object> map = new LinkedHashMap<>(e.values);
		for (Entry child : e.children)
		{
			Object list = map.get(child.name);
			if (!(list instanceof List))
			{
				list = new ArrayList<Object>();
				map.put(child.name, list);
			}
			((List<Object>) list).add(toMap(child));
		}
		return map;
	}

	static int[] snapshot()
	{
		return state;
	}

	static void restore(int[] flags)
	{
		state = flags;
	}

	static
	{
		if (snapshot() == null)
			restore(new int[2]);
	}
}
