package app.ui;

import java.util.Collection;
import java.util.List;

/** A list of profiles some of which are chosen, as the selection tree panel shows and edits it. */
public interface ChoiceSource {

    List<Person> getItems();

    Collection<Person> getChosen();

    void setChosen(Person item, boolean chosen);
}
