package app.ui;

/** A named test on catalogue entries: whether the entries below an entry are taken in as well. */
interface ModuleFilter {

    boolean accepts(Item2 module);
}
