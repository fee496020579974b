package app.ui;

class ButtonColorListener implements IndexCallback {

    final ActionButtonFactory owner;

    private ButtonColorListener(ActionButtonFactory owner) {
        this.owner = owner;
    }

    @Override
    public void onIndex(int result) {
        Messages2[] messageSets = WindowHelper.getMessageSets();
        String value = ItemEditorWindow.getModel(owner.editor).getSharedClock().getValue(ActionButtonFactory.getKey(owner));
        if (HelpWindow.isEmptyValues(value)) {
            ActionButtonFactory.getButton(owner).setBackground(HelpWindow.grayColor);
            if (messageSets == null) ActionButtonFactory.getButton(owner).setBackground(HelpWindow.greenColor);
        } else {
            ActionButtonFactory.getButton(owner).setBackground(HelpWindow.greenColor);
        }
    }

    ButtonColorListener(ActionButtonFactory owner, SyntheticMarker marker) {
        this(owner);
    }

}
