package app.ui;

import java.util.Objects;

/**
 * The key of one exported row: a rating key, or a scope and the entry it decides on.
 */
class EntryKey
{
	private final Object scope;
	private final Object entry;

	EntryKey(FieldKey key)
	{
		this((Object)null, (Object)key);
	}

	EntryKey(Binding2 binding)
	{
		this((Object)null, (Object)binding);
	}

	EntryKey(OwnerKey scope, Assignment entry)
	{
		this((Object)scope, (Object)entry);
	}

	private EntryKey(Object scope, Object entry)
	{
		this.scope = scope;
		this.entry = entry;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof EntryKey))
			return false;
		EntryKey key = (EntryKey)other;
		return Objects.equals(this.scope, key.scope) && Objects.equals(this.entry, key.entry);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.scope, this.entry);
	}
}
