package app.ui;

/** A book whose entries are topics: their kind is set from the rule file that names them. */
class TopicBook extends Group4 {
    TopicBook(Session context, String name) {
        super(context, name);
    }
}
