/*
 * Backs a feature button in an item editor. On click it opens a help window with the feature's
 * description and the session's shared clock map for the key. It passes a ButtonColorListener
 * built from this action, which reads the key and button back through the static getters.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/** Opens the options of one feature of an item editor; the button shows afterwards whether any option is set. */
class ActionButtonFactory extends AbstractAction {

    final ItemEditorWindow editor;
    private final String key;
    private final JButton button;

    ActionButtonFactory(ItemEditorWindow editor, String key, JButton button) {
        super(Messages2.get(""));
        this.editor = editor;
        this.key = key;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Session model = ItemEditorWindow.getModel(editor);
        try {
            HelpWindow window = new HelpWindow(model, Feature.get(key).getDescription(key), key,
                    model.getSharedClock().getMap(key));
            window.show(ItemEditorWindow.getTitle(editor), new ButtonColorListener(this, null),
                    ItemEditorWindow.getFrame(editor).getGraphicsConfiguration());
        } catch (FormulaException ex) {
            Log.error(ex);
        }
    }

    static String getKey(ActionButtonFactory factory) {
        return factory.key;
    }

    static JButton getButton(ActionButtonFactory factory) {
        return factory.button;
    }
}
