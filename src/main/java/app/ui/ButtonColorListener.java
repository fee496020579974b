/*
 * Recolors the button held by an ActionButtonFactory whenever this callback fires. The color comes
 * from the owner editor's shared-clock map for the factory's key: green when the map has values,
 * otherwise gray, except that it turns green again when no message sets are loaded.
 */
package app.ui;

import java.util.Map;

class ButtonColorListener implements IndexCallback {

    final ActionButtonFactory owner;

    private ButtonColorListener(ActionButtonFactory owner) {
        this.owner = owner;
    }

    @Override
    public void onIndex(int result) {
        Messages2[] messageSets = WindowHelper.getMessageSets();
        Map<String, String> value = ItemEditorWindow.getModel(owner.editor).getSharedClock().getMap(ActionButtonFactory.getKey(owner));
        if (HelpWindow.isEmptyValues(value)) {
            ActionButtonFactory.getButton(owner).setBackground(HelpWindow.grayColor);
            if (messageSets == null) ActionButtonFactory.getButton(owner).setBackground(HelpWindow.greenColor);
        } else {
            ActionButtonFactory.getButton(owner).setBackground(HelpWindow.greenColor);
        }
    }

    /**
     * The marker is ignored and the call is forwarded to the private constructor.
     */
    ButtonColorListener(ActionButtonFactory owner, SyntheticMarker marker) {
        this(owner);
    }

}
