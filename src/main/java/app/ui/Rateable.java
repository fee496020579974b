package app.ui;

/** Something of a checklist that can be rated and commented: a field or an item of a hierarchy. */
public interface Rateable {
   String getName();
}
