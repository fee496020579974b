package app.ui;

class TaggedPair
{
    int m_type;
    Person presentation;
    Person attachment;

    private TaggedPair(int type, Person presentation, Person attachment)
    {
        m_type = type;
        this.presentation = presentation;
        this.attachment = attachment;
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
