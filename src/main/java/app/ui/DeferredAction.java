package app.ui;

/** A change in the config. */
class DeferredAction implements Undoable {


    /** Constructs an undo-redo history entry for a config change.
     *
     * @param cache cache the change is applied to
     * @param root owner to change
     * @param module the module
     * @param button config button set
     * @param rLevelU old config level
     * @param rLevelR new config level*/
    DeferredAction(ConstraintCache cache, Group root, Person module, ColumnNames button,
                   RatingLevel rLevelU, RatingLevel rLevelR) {

        this.cache = cache;
        this.root = root;
        this.module = module;
        this.button = button;
        levelU = rLevelU;
        levelR = rLevelR;
    }

    @Override
    public void undo() {
        runWith(levelU);
    }

    @Override
    public void redo() {
        runWith(levelR);
    }

    private void runWith(RatingLevel rLevel) {
        // Detach the listener while the level is applied.
        UndoHistory listener = ConstraintCache.listenerOf(cache);
        cache.setListener(null);
        cache.setConstraint(root, module, button, rLevel);
        cache.setListener(listener);
    }

    private final Group root;
    private final Person module;
    private final ColumnNames button;
    private final RatingLevel levelU;
    private final RatingLevel levelR;
    final ConstraintCache cache;
}
