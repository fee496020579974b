package app.ui;

/**
 * What a group declares about one node of its assessment: whether the node applies there, the tags
 * given to it, and an explicit inclusion flag overriding the inherited one.
 */
public abstract class Applicability {

    protected final Group group;
    private final TagSet2 tags;
    private boolean enabled = true;
    private Boolean flag;

    protected Applicability(Group group) {
        this.group = group;
        this.tags = new TagSet2(group.getSession());
    }

    /** The node or category this declaration is about. */
    public abstract Assignment getKey();

    public abstract Rating getRating();

    public Assignment getMember() {
        return getKey();
    }

    public Group getGroup() {
        return group;
    }

    public Group getOwner() {
        return group;
    }

    public Session getSession() {
        return group.getSession();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void setFlag(boolean on) {
        flag = Boolean.valueOf(on);
    }

    /** Whether the group sets the inclusion itself rather than inheriting it. */
    public boolean isOverridden() {
        return flag != null;
    }

    public boolean isRequired() {
        return flag != null && flag.booleanValue();
    }

    public TagSet2 getTags() {
        return tags;
    }

    public void setTags(TagSet2 value) {
        tags.clear();
        if (value != null)
            tags.addAll(value);
    }

    public TagSet2 getItems() {
        return tags;
    }

    public TagSet2 getKeysOf() {
        return tags;
    }

    public boolean hasValues() {
        return flag != null || !enabled || !tags.isEmpty();
    }

    public void clearValues() {
        flag = null;
        enabled = true;
        tags.clear();
    }

    /** The node applies in the group: not switched off here and not excluded. */
    public boolean isPresent() {
        return enabled && group.getInclusion(getKey()) != Inclusion.NO;
    }

    public boolean isSatisfied() {
        return isPresent() && hasValues();
    }

    /** Carries the explicit flag over to the group's inclusions. */
    public void run() {
        if (flag != null)
            group.setFlag(getKey(), flag.booleanValue());
    }

    @Override
    public String toString() {
        return group + " " + getKey();
    }
}
