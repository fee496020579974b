/*
 * Exposes a session, two sets, an ItemTree2, a JTree and an index callback.
 */
package app.ui;

import java.util.Set;

import javax.swing.JTree;

interface TreeState {
    Session getAppState();

    Set getSelection();

    Set getSelected();

    ItemTree2 getSideTable();

    JTree getTree();

    void onIndex(int result);
}
