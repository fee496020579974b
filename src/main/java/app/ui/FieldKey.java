/*
 * Mutable composite key of a group, a person and an item, for use in hash maps. equals compares
 * all three with null-safe equality, and hashCode caches its result. set clears that cache so the
 * hash is recomputed after a change. A key must not be changed with set while it sits in a hash
 * map, or it can no longer be found there.
 */
package app.ui;

import java.util.Objects;

/** Key of an item's level: group, profile and item. */
public class FieldKey {
    private Group entity;
    private Person scope;
    private Item2 category;
    /**
     * Cached hash, where 0 means not yet computed. A key whose real hash is 0 is therefore
     * recomputed on every call.
     */
    private int hash;

    public FieldKey() {
    }

    public FieldKey(Group entity, Person scope, Item2 category) {
        set(entity, scope, category);
    }

    public FieldKey(FieldKey other) {
        set(other.entity, other.scope, other.category);
    }

    public FieldKey set(Group entity, Person scope, Item2 category) {
        this.entity = entity;
        this.scope = scope;
        this.category = category;
        this.hash = 0;
        return this;
    }

    public Group getEntity() {
        return entity;
    }

    public Person getScope() {
        return scope;
    }

    public Item2 getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FieldKey other = (FieldKey) o;
        return Objects.equals(category, other.category) && Objects.equals(scope, other.scope)
                && Objects.equals(entity, other.entity);
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            int result = entity != null ? entity.hashCode() : 0;
            result = 31 * result + (scope != null ? scope.hashCode() : 0);
            result = 31 * result + (category != null ? category.hashCode() : 0);
            hash = result;
        }
        return hash;
    }
}
