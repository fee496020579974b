package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProjectMergeTest {

    /**
     * Merging a project file into the open one asks for the file first; the title pattern of the
     * open dialog is hidden, so the merge stops there with the program's error message, before any
     * file is chosen, and the open project is left as it was.
     */
    @Test
    void mergingFromAFileStopsAtTheOpenDialogsHiddenTitle() throws Exception {
        Session session = new Session();
        session.setName("plan");
        session.getProfiles().setItems(List.of(new Person("Baseline", "Current state", session)));
        MainFrame[] main = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame(session, null, null));
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                new ViewAction(main[0], 0).actionPerformed(new ActionEvent(MainFrame.getFrame(main[0]), 0, null));
            } finally {
                done.set(true);
            }
        });
        List<String> seen = new ArrayList<>();
        while (!done.get()) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        if (!CatalogueHierarchyTest.find(w, JFileChooser.class).isEmpty()) {
                            seen.add("chooser");
                        }
                        for (JOptionPane pane : CatalogueHierarchyTest.find(((JDialog) w).getContentPane(), JOptionPane.class)) {
                            Object message = pane.getMessage();
                            seen.add(message instanceof JTextComponent ? ((JTextComponent) message).getText() : String.valueOf(message));
                            pane.setValue(JOptionPane.CLOSED_OPTION);
                        }
                        w.dispose();
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> MainFrame.getFrame(main[0]).dispose());
        assertEquals(1, seen.size(), seen.toString());
        assertTrue(seen.get(0).contains("DocumentFile.promptOpen("), seen.get(0));
        assertEquals(1, session.getProfiles().getEntries().size());
        assertEquals(0, session.getRegistry().getElementCount());
    }

    /** A second project's item and profile that the open one lacks are merged in beside its own. */
    @Test
    void mergingAddsTheOtherProjectsItemsAndProfiles() {
        int mode = Edition.getViewMode();
        Edition.setMode(3);
        try {
            Session session = project("alphaserver", "Baseline");
            Session other = project("betaserver", "Target");
            new MappingMerger(session, other).mergeAll();
            List<String> items = new ArrayList<>();
            for (ProjectNode node : session.getRegistry().getElements()) {
                items.add(node.getSimpleName());
            }
            List<String> profiles = new ArrayList<>();
            for (Person profile : session.getProfiles().getItems()) {
                profiles.add(profile.getName());
            }
            assertEquals(List.of("alphaserver", "betaserver"), items);
            assertEquals(List.of("Baseline", "Target"), profiles);
        } finally {
            Edition.setMode(mode);
        }
    }

    private static Session project(String item, String profile) {
        Session session = new Session();
        session.setInitialized(true);
        ElementRegistry registry = session.getRegistry();
        Collapsible group = new Collapsible(registry, "g", "g");
        registry.addGroup(group);
        ProjectNode node = ProjectNode.createNode(session);
        node.setSimpleName(item);
        registry.addElementToGroup(group, node);
        session.getProfiles().setItems(new ArrayList<>(List.of(new Person(profile, profile, session))));
        session.setInitialized(false);
        return session;
    }

    /**
     * A dimension the other project's item has no value for is passed over: the values it has for
     * the dimensions after it are still merged into the open project's item.
     */
    @Test
    void mergingPassesOverADimensionTheOtherItemHasNoValueFor() {
        int mode = Edition.getViewMode();
        Edition.setMode(3);
        try {
            Session session = project("alphaserver", "Baseline");
            Session other = project("alphaserver", "Target");
            Item3 unset = new Item3("d1", null, 1);
            Item3 set = new Item3("d2", null, 1);
            other.getDevices().setAssumptions(List.of(unset, set));
            ProjectNode theirs = other.getRegistry().findElement("alphaserver");
            theirs.setMemberRaw(set, Value.of(other, 3.0));
            new MappingMerger(session, other).mergeAll();
            Constraint merged = session.getRegistry().findElement("alphaserver").getMemberValue(set);
            assertNotNull(merged);
            assertSame(theirs.getMemberValue(set), merged);
        } finally {
            Edition.setMode(mode);
        }
    }

    /**
     * With the items left out of the merge, an item of the other project that the open one lacks is
     * noted as missing, and the parts chosen after it, such as the profiles, are still merged.
     */
    @Test
    void mergingWithoutTheItemsStillMergesTheProfilesPastAnItemTheOpenProjectLacks() {
        int mode = Edition.getViewMode();
        Edition.setMode(3);
        try {
            Session session = project("alphaserver", "Baseline");
            Session other = project("betaserver", "Target");
            other.getRegistry().findElement("betaserver").addExtraTarget(other.getProjectFiles().addModule("site", null));
            MappingMerger merger = new MappingMerger(session, other);
            merger.setMergeFields(false);
            merger.mergeAll();
            List<String> profiles = new ArrayList<>();
            for (Person profile : session.getProfiles().getItems()) {
                profiles.add(profile.getName());
            }
            assertEquals(List.of("Baseline", "Target"), profiles);
        } finally {
            Edition.setMode(mode);
        }
    }
}
