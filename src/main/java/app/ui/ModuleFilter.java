package app.ui;

/** A named test on catalogue entries: whether an entry, and the entries below it, are taken in. */
interface ModuleFilter {

    boolean accepts(Item2 module);
}
