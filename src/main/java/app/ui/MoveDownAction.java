package app.ui;

/** Moves the value of the selected cell of the valuation table one level down. */
class MoveDownAction extends MoveUpAction {

    MoveDownAction(MainWindow owner) {
        super(owner, 1);
    }
}
