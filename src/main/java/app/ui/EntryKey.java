package app.ui;

import java.util.Objects;

/**
 * The key of one exported row: the group (source) and the entry it decides on.
 */
class EntryKey
{
	private final Group source;
	private final Assignment link;

	EntryKey(FieldKey key)
	{
		this(key.getEntity(), key.getCategory());
	}

	EntryKey(Binding2 binding)
	{
		this(binding.getRoot(), binding.getConfig());
	}

	EntryKey(OwnerKey scope, Assignment entry)
	{
		this(scope.getNode(), entry);
	}

	EntryKey(Group source, Assignment link)
	{
		this.source = source;
		this.link = link;
	}

	/** The key of the entry a backed-up text belongs to; null when it names no entry. */
	static EntryKey of(EntryRef ref)
	{
		return ref.getTarget() == null ? null : new EntryKey(ref.getRow(), ref.getTarget());
	}

	Group getSource()
	{
		return this.source;
	}

	Assignment getLink()
	{
		return this.link;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof EntryKey))
			return false;
		EntryKey key = (EntryKey)other;
		return Objects.equals(this.source, key.source) && Objects.equals(this.link, key.link);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.source, this.link);
	}
}
