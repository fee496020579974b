/*
 * Holds two Person references tagged with a kind: pair gives 0, single gives 1 with second set to
 * null, and alternate gives 2; because the constructor is private, these factories are the only
 * way to create one.
 */
package app.ui;

class TaggedPair
{
    int kind;
    Person first;
    Person second;

    private TaggedPair(int type, Person presentation, Person attachment)
    {
        kind = type;
        this.first = presentation;
        this.second = attachment;
    }

    static TaggedPair pair(Person presentation, Person attachment)
    {
        return new TaggedPair(0, presentation, attachment);
    }

    static TaggedPair single(Person presentation)
    {
        return new TaggedPair(1, presentation, null);
    }

    static TaggedPair alternate(Person presentation, Person attachment)
    {
        return new TaggedPair(2, presentation, attachment);
    }
}
