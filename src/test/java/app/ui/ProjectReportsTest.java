/*
 * Drives the report entries of the main window end to end on a small project with one group, one
 * item and one profile, and checks the file, window or message each produces. Most tests hand an
 * action to run, which starts it on the event thread and polls from the test thread, answering
 * each showing dialog through answer. answer fills file choosers with the test's output file,
 * records message panes in errors and presses OK or Cancel as asked. Windows open before each run
 * are kept in earlier, so the frames and dialogs a report adds can be told apart. A few tests
 * drive the option pickers directly or call the analysis classes without any window.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The report entries of the main window: options dialog, output file, written report. */
class ProjectReportsTest {
    /**
     * JUnit fills this with a fresh directory for each test, so each test writes its output into
     * its own empty directory.
     */
    @TempDir
    Path dir;

    private Session session;
    private MainFrame mainFrame;
    /**
     * Text of each message pane that answer closed, in order; most tests expect it empty, and the
     * tests of reports that stop expect exactly one entry.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Number of file choosers answer approved; lets a test tell a report that stopped before
     * asking for a file from one that asked.
     */
    private int fileChoosers;
    /**
     * When set, answer ticks each unticked check box it walks past; only the printed-report test
     * sets it.
     */
    private boolean tickAll;
    /**
     * Windows that existed when run was called; the chart, overview and otherWindowContents code
     * skips these to find the windows a report opened. The list only grows within a test, and
     * JUnit makes a new instance for each test.
     */
    private final List<Window> earlier = new ArrayList<>();

    /**
     * Builds the shared project: group "g" holding the item alphaserver, whose override ties it to
     * the Baseline profile at RatingLevel.L3. The main frame is made last, on the event thread,
     * where Swing components are built.
     */
    @BeforeEach
    void openProject() throws Exception {
        session = new Session();
        // filled the way a project file is loaded
        session.setInitialized(true);
        ElementRegistry registry = session.getRegistry();
        Collapsible group = new Collapsible(registry, "g", "g");
        registry.addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("alphaserver");
        registry.addElementToGroup(group, item);
        Person baseline = new Person("Baseline", "Current state of the site", session);
        session.getProfiles().setItems(List.of(baseline));
        item.setOverride(new PropertyOverride(item, baseline, null, RatingLevel.L3, 0));
        session.setInitialized(false);
        SwingUtilities.invokeAndWait(() -> mainFrame = new MainFrame(session, null, null));
    }

    /**
     * Disposes every window the JVM knows of, the main frame included, so no report frame or
     * dialog carries into the next test.
     */
    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void summaryReportWritesTheProfilesToTheChosenFile() throws Exception {
        File out = dir.resolve("summary.html").toFile();
        // Accepting the options lets the report reach the file chooser, which answer fills with
        // out; the profile's name and description must then appear in the written HTML.
        run(new ShowDiffAction(mainFrame), out, true);
        assertEquals(List.of(), errors);
        String text = Files.readString(out.toPath(), StandardCharsets.UTF_8);
        assertTrue(text.contains("Baseline"), text);
        assertTrue(text.contains("Current state of the site"), text);
    }

    @Test
    void fullReportWritesTheProfilesThroughAllItsSections() throws Exception {
        File out = dir.resolve("full.html").toFile();
        run(new ShowHistoryAction(mainFrame), out, true);
        assertEquals(List.of(), errors);
        String text = Files.readString(out.toPath(), StandardCharsets.UTF_8);
        assertTrue(text.contains("Baseline"), text);
        assertTrue(text.contains("Current state of the site"), text);
    }

    @Test
    void valuationSheetIsWrittenForTheDateChosenInTheOptions() throws Exception {
        File out = dir.resolve("sheet.html").toFile();
        run(new ShowSettingsAction(mainFrame), out, true);
        assertEquals(List.of(), errors);
        String text = Files.readString(out.toPath(), StandardCharsets.UTF_8);
        // Accepted unchanged, the options lead to today's date in the sheet, formatted in the
        // default locale's date style.
        assertTrue(text.contains(DateFormat.getDateInstance().format(new Date())), text);
    }

    @Test
    void printedReportWithBothPartsTickedIsWrittenThroughEverySection() throws Exception {
        File out = dir.resolve("printed.html").toFile();
        // Ticks every part of the printed report so each section is written; only a non-empty
        // output file is checked.
        tickAll = true;
        run(new ReportLaunchAction(mainFrame), out, true);
        assertEquals(List.of(), errors);
        assertTrue(out.length() > 0);
    }

    @Test
    void treeReportOfAProjectWithNoResultFilterIsWrittenToTheEnd() throws Exception {
        File out = dir.resolve("tree.html").toFile();
        run(new ScopeAction(mainFrame, TreeScope.ALL), out, true);
        assertEquals(List.of(), errors);
        assertTrue(out.length() > 0);
    }

    @Test
    void selectionReportChartsTheItemsOnTheListedDimensions() throws Exception {
        // Model changes made after setup are wrapped in the same setInitialized pair that
        // openProject uses.
        session.setInitialized(true);
        Item3 dimension = new Item3("Availability", null, 1);
        session.getDevices().setAssumptions(List.of(dimension));
        // Gives the only item a value on the only dimension, so the selection report has something
        // to chart.
        session.getRegistry().getElements().get(0).setMember(dimension, new Constraint(session, 3, 1.0, null, null));
        session.setInitialized(false);
        // No file is involved: the report opens a frame, and exactly one new frame holding a
        // CrosshairScrollPane must be showing.
        run(new SelectionReportLaunchAction(mainFrame), null, true);
        assertEquals(List.of(), errors);
        assertEquals(List.of(CrosshairScrollPane.class), otherWindowContents());
    }

    @Test
    void selectionReportDrawsABarForAValueEnteredOnAnItem() throws Exception {
        session.setInitialized(true);
        Item3 dimension = new Item3("Integrity", null, 1);
        session.getDevices().setAssumptions(List.of(dimension, new Item3("Confidentiality", null, 1)));
        // Only Integrity gets a value, 1000.0; Confidentiality is listed but left without one.
        session.getRegistry().getElements().get(0).setMember(dimension, new Constraint(session, 3, 1000.0, null, null));
        session.setInitialized(false);
        run(new SelectionReportLaunchAction(mainFrame), null, true);
        BufferedImage[] chart = new BufferedImage[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && w.isShowing() && !earlier.contains(w)) {
                    // The cast expects the new frame's first component to be a
                    // CrosshairScrollPane, as the previous test checks.
                    chart[0] = ChartView.getImage(((CrosshairScrollPane) ((JFrame) w).getContentPane().getComponent(0)).owner);
                }
            }
        });
        // A fresh palette's first colour is taken as the colour of the first bar; each pixel of
        // exactly that RGB value is counted, and more than 1000 of them is taken as a drawn bar.
        int bar = new ColorPalette3().nextColor().getRGB();
        int pixels = 0;
        for (int x = 0; x < chart[0].getWidth(); x++) {
            for (int y = 0; y < chart[0].getHeight(); y++) {
                pixels += chart[0].getRGB(x, y) == bar ? 1 : 0;
            }
        }
        assertTrue(pixels > 1000, "bar pixels: " + pixels);
    }

    @Test
    void selectionReportWithAnEmptyListOpensTheListEditorInstead() throws Exception {
        // With no dimensions set, the report opens one other frame, and it is not a chart.
        run(new SelectionReportLaunchAction(mainFrame), null, true);
        assertEquals(List.of(), errors);
        List<Class<?>> contents = otherWindowContents();
        assertEquals(1, contents.size());
        assertFalse(contents.contains(CrosshairScrollPane.class));
    }

    @Test
    void overviewCountsTheLinksIntoAndOutOfEachItem() throws Exception {
        session.setInitialized(true);
        ProjectNode first = session.getRegistry().getElements().get(0);
        ProjectNode second = ProjectNode.createNode(session);
        second.setSimpleName("betaserver");
        session.getRegistry().addElementToGroup(session.getRegistry().getGroups().get(0), second);
        // A single link from alphaserver to betaserver.
        first.link(second, new Connector(first, second));
        session.setInitialized(false);
        run(new OverviewLaunchAction(mainFrame), null, true);
        assertEquals(List.of(), errors);
        List<String> texts = new ArrayList<>();
        // Gathers the text of every label in the dialogs the report opened. Any label beyond the
        // expected one, even one without digits, would add an element to the list and fail the
        // assertion; with one link, the digits read 0,0,1,1 for alphaserver and 1,1,0,0 for
        // betaserver.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !earlier.contains(w)) {
                    labels(w, texts);
                }
            }
        });
        // per item: links in, fan-in, links out, fan-out; the markup around them is hidden
        assertEquals(List.of("00111100"), texts.stream().map(t -> t.replaceAll("\\D", "")).toList());
    }

    /**
     * Collects the text of each JLabel under c, depth first in component order; a JLabel is itself
     * a Container, so its children are searched too.
     */
    private static void labels(Container c, List<String> texts) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) {
                texts.add(((JLabel) k).getText());
            }
            if (k instanceof Container) {
                labels((Container) k, texts);
            }
        }
    }

    /** The first component of each window opened beside the main window. */
    private List<Class<?>> otherWindowContents() throws Exception {
        List<Class<?>> contents = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                // A window counts as opened by the report when it is a showing JFrame that was not
                // in earlier.
                if (w instanceof JFrame && w.isShowing() && !earlier.contains(w)) {
                    contents.add(((JFrame) w).getContentPane().getComponent(0).getClass());
                }
            }
        });
        return contents;
    }

    @Test
    void aReportTemplateIsFirstOpenedAsAWorkbookWhichStopsOnItsHiddenSuffix() throws Exception {
        // A minimal template; the test checks at the end that its content is unchanged.
        File template = dir.resolve("template.xml").toFile();
        Files.writeString(template.toPath(), "<template/>");
        File out = dir.resolve("out.xml").toFile();
        run(new FileEntryAction2(MainFrame.getFrame(mainFrame), session, new FileEntry(0, template, "report", "template")), out, true);
        assertEquals(1, fileChoosers);
        // the workbook's suffix entry is hidden: the template goes no further than the workbook's test of its name
        assertEquals(1, errors.size());
        // answer stores the pane's message text, so the single error must include a stack frame of
        // ProjectArchive.open.
        assertTrue(errors.get(0).contains("ProjectArchive.open("));
        assertFalse(out.exists());
        assertEquals("<template/>", Files.readString(template.toPath()));
    }

    @Test
    void catalogueConflictReportStopsOnTheRtfWritersHiddenEntriesAndLeavesNoFile() throws Exception {
        File out = dir.resolve("conflicts.rtf").toFile();
        // In these tests the last argument picks the report: 0 conflicts, 1 values, 2 notes. The
        // file is chosen first, then the action stops with one message pane and out is not
        // created.
        run(new CatalogueReportLaunchAction(mainFrame, new Group4(session, "catalogue"), 0), out, true);
        assertEquals(1, fileChoosers);
        assertEquals(1, errors.size());
        // The message carries a stack trace, so the assertions match frames of that trace by class
        // and method.
        assertTrue(errors.get(0).contains("LatexWriter.escapeText(LatexWriter.java:100)"), errors.get(0));
        assertTrue(errors.get(0).contains("ConflictReportWriter.<init>("), errors.get(0));
        assertFalse(out.exists());
    }

    @Test
    void catalogueValuesReportStopsOnTheRtfWritersHiddenEntriesAndLeavesNoFile() throws Exception {
        File out = dir.resolve("values.rtf").toFile();
        run(new CatalogueReportLaunchAction(mainFrame, new Group4(session, "catalogue"), 1), out, true);
        assertEquals(1, fileChoosers);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("LatexWriter.escapeText(LatexWriter.java:100)"), errors.get(0));
        assertTrue(errors.get(0).contains("HtmlReport.<init>("), errors.get(0));
        assertFalse(out.exists());
    }

    @Test
    void notesSummaryWritesARowForEachNoteOnTheCatalogueEntries() throws Exception {
        // One top-level Control page, "access", in a new catalogue, with one note from the
        // Baseline profile stored for the root module.
        Group4 book = new Group4(session, "catalogue");
        Topic page = new Topic(book, "access", ItemKind.Control);
        book.addChild(null, page);
        session.getBackups().store(session.getProjectFiles().getRootModule(), page, session.getProfiles().getItems().get(0), "reviewed in March");
        File out = dir.resolve("notes.csv").toFile();
        run(new CatalogueReportLaunchAction(mainFrame, book, 2), out, true);
        assertEquals(List.of(), errors);
        List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // The last row is the note: the page name twice, an empty field, the profile, the note
        // text, and a trailing empty field, each present value in double quotes.
        assertEquals("\"access\",\"access\",,\"Baseline\",\"reviewed in March\",", rows.get(rows.size() - 1));
    }

    @Test
    void dependencyReportListsTheItemsALinkMakesRequiredUnderEachRequirement() throws Exception {
        session.setInitialized(true);
        Item3 dimension = new Item3("Availability", null, 1);
        session.getDevices().setAssumptions(List.of(dimension));
        ProjectNode first = session.getRegistry().getElements().get(0);
        first.setMember(dimension, new Constraint(session, 3, 4.0, null, null));
        ProjectNode second = ProjectNode.createNode(session);
        second.setSimpleName("betaserver");
        session.getRegistry().addElementToGroup(session.getRegistry().getGroups().get(0), second);
        session.setInitialized(false);
        File before = dir.resolve("before.html").toFile();
        // Written once before the link exists, as a baseline for counting the word null.
        run(new DependencyReportLaunchAction(mainFrame), before, true);
        session.setInitialized(true);
        first.link(second, new Connector(first, second));
        session.setInitialized(false);
        File after = dir.resolve("after.html").toFile();
        run(new DependencyReportLaunchAction(mainFrame), after, true);
        assertEquals(List.of(), errors);
        String text = Files.readString(after.toPath(), StandardCharsets.UTF_8);
        // the requirement and the total its target sets
        assertTrue(text.contains("Availability") && text.contains("4.0"), text);
        // the linked item is listed as required under all requirements and under Availability; the
        // item's name and each heading's pattern are hidden and written as "null"
        String other = Files.readString(before.toPath(), StandardCharsets.UTF_8);
        // split with limit -1 keeps trailing empty strings, so each length is the count of "null"
        // plus one; for example, "x null y null" splits into three parts. The report written after
        // linking must hold exactly two more.
        assertEquals(other.split("null", -1).length + 2, text.split("null", -1).length);
    }

    @Test
    void cancelledOptionsAskForNoFileAndWriteNothing() throws Exception {
        File out = dir.resolve("none.html").toFile();
        // false makes answer press Cancel in the options dialog; no file chooser appears, so
        // fileChoosers stays 0 and out is not created.
        run(new ShowStatisticsAction(mainFrame), out, false);
        assertEquals(List.of(), errors);
        assertEquals(0, fileChoosers);
        assertFalse(out.exists());
    }

    @Test
    void theModulesTickedInTheOptionsAreShownTickedWhenThePickerOpensAgain() throws Exception {
        Group north = session.getProjectFiles().addModule("north", null);
        Group root = session.getProjectFiles().getRootModule();
        // Started with invokeLater because the options dialog is modal and would hold the test
        // thread until closed.
        SwingUtilities.invokeLater(() -> new ShowDiffAction(mainFrame).actionPerformed(new ActionEvent(MainFrame.getFrame(mainFrame), ActionEvent.ACTION_PERFORMED, null)));
        OptionsPanel options = ProjectPropertiesTest.showing(OptionsPanel.class);
        List<Set<Group>> shown = new ArrayList<>();
        // Opens the module picker twice: the first time the added module's row is selected and OK
        // pressed, the second time Cancel; shown records the chosen keys each time the picker
        // opens.
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeLater(OptionsPanel.clearButtonOf(options)::doClick);
            PreviewScrollPane pane = ProjectPropertiesTest.showing(PreviewScrollPane.class);
            SwingUtilities.invokeAndWait(() -> {
                shown.add(Set.copyOf(pane.model.getChosenKeys()));
                // the second row below the root is the module added
                pane.model.setSelectionRow(2);
                ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, pane)).setValue(shown.size() == 1 ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
            });
        }
        // Both modules start chosen; selecting the north row and accepting leaves only the root,
        // and the picker reopens with that set.
        assertEquals(List.of(Set.of(root, north), Set.of(root)), shown);
        SwingUtilities.invokeAndWait(() -> {
            // The cancelled second picker left wanted as the first one set it; answer then cancels
            // the options dialog so the action returns.
            assertEquals(Set.of(root), OptionsPanel.permissionsOf(options).wanted);
            answer(SwingUtilities.getWindowAncestor(options), null, false);
        });
    }

    /** Runs the action on the event thread and answers its dialogs as a user would. */
    private void run(Action action, File out, boolean accept) throws Exception {
        // Remembers the windows open now, so the windows the action adds can be found afterwards.
        earlier.addAll(List.of(Window.getWindows()));
        AtomicBoolean done = new AtomicBoolean();
        // invokeLater rather than invokeAndWait, because the action's modal dialogs keep
        // actionPerformed from returning while the test thread must stay free to answer them.
        SwingUtilities.invokeLater(() -> {
            try {
                action.actionPerformed(new ActionEvent(MainFrame.getFrame(mainFrame), ActionEvent.ACTION_PERFORMED, null));
            } finally {
                // Set in finally, so an exception that ends the action also ends the wait; such an
                // exception is not added to errors.
                done.set(true);
            }
        });
        // Polls every 100 ms for at most 30 seconds, answering each showing dialog on every pass;
        // an action that does not finish fails the assertion instead of hanging the test.
        long end = System.currentTimeMillis() + 30000;
        while (!done.get()) {
            assertTrue(System.currentTimeMillis() < end, "report did not finish");
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        answer((JDialog) w, out, accept);
                    }
                }
            });
        }
    }

    /**
     * Walks c depth first in component order and returns after the first control that answers the
     * dialog, so a dialog gets one answer per pass. A file chooser gets out and is approved, a
     * message pane's text is logged and the pane is closed, and the OK or Cancel button is clicked
     * depending on accept; when tickAll is set, check boxes met before that button are ticked.
     */
    private void answer(Container c, File out, boolean accept) {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser) {
                fileChoosers++;
                ((JFileChooser) k).setSelectedFile(out);
                ((JFileChooser) k).approveSelection();
                return;
            }
            if (k instanceof JOptionPane) {
                Object message = ((JOptionPane) k).getMessage();
                // A message given as a text component is read through getText; any other message,
                // null included, is logged as String.valueOf renders it.
                errors.add(message instanceof JTextComponent ? ((JTextComponent) message).getText() : String.valueOf(message));
                ((JOptionPane) k).setValue(JOptionPane.CLOSED_OPTION);
                return;
            }
            if (tickAll && k instanceof JCheckBox && !((JCheckBox) k).isSelected()) {
                ((JCheckBox) k).doClick();
            }
            if (k instanceof AbstractButton) {
                Action a = ((AbstractButton) k).getAction();
                if (accept ? a instanceof ComponentDialogOkAction : a instanceof ComponentDialogCancelAction) {
                    ((AbstractButton) k).doClick();
                    return;
                }
            }
            if (k instanceof Container) {
                answer((Container) k, out, accept);
            }
        }
    }


    @Test
    void remappingTheRequirementsKeepsTheStateAndTotalsOfPositionZero() throws Exception {
        session.setInitialized(true);
        Item3 dimension = new Item3("Availability", null, 1);
        session.getDevices().setAssumptions(List.of(dimension));
        ProjectNode first = session.getRegistry().getElements().get(0);
        first.setMember(dimension, new Constraint(session, 3, 4.0, null, null));
        session.setInitialized(false);
        // The metrics of the item with 4.0 on its only dimension; position 0 holds the state and
        // total over all requirements.
        CellValue2 metrics = new DependencyAnalyzer(session).getMetrics(first);
        Status all = metrics.getState(0);
        double total = metrics.firstMetrics[0];
        assertEquals(Status.TARGET, all);
        assertEquals(4.0, total);

        // position 0 (all requirements) stays first, Availability keeps position 1
        metrics.remapIndices(new int[] {0, 1});

        assertEquals(all, metrics.getState(0));
        assertEquals(total, metrics.firstMetrics[0]);
        // {0, 1} maps each position to itself, so Availability at position 1 must also stay
        // TARGET.
        assertEquals(Status.TARGET, metrics.getState(1));
    }

    @Test
    void entriesOfAPageThatReferToEachOtherAreSelectedWithoutOverflowingTheStack() {
        Group4 book = session.registerSource(new Group4(session, "catalogue"));
        Topic first = new Topic(book, "a", ItemKind.Control);
        Topic chapter = new Topic(book, "c", ItemKind.Control);
        Topic second = new Topic(book, "b", ItemKind.Control);
        book.addChild(null, first);
        book.addChild(null, chapter);
        book.addChild(chapter, second);
        // top entries, as the catalogue loaders mark them
        first.onRemoved();
        chapter.onRemoved();
        // first gets a reference child naming "b" and second one naming "a", so the two entries
        // refer to each other in a cycle.
        NodeData toSecond = new NodeData(book, "b");
        toSecond.setKind(ItemKind.VRerefence);
        book.addChild(first, toSecond);
        NodeData toFirst = new NodeData(book, "a");
        toFirst.setKind(ItemKind.VRerefence);
        book.addChild(second, toFirst);
        // A page context built on a bare one with no printer, for an element named items;
        // ItemGroup must return all three entries despite the cycle.
        PageContext page = new PageContext(new PageContext(session, (TablePrinter) null, null), new IniElement("items"));
        assertTrue(new ItemGroup(page).getItems().containsAll(List.of(first, chapter, second)));
    }

    @Test
    void theProfileChosenInTheProfilePickerIsTheOneTheReportCovers() throws Exception {
        SwingUtilities.invokeLater(() -> new ShowDiffAction(mainFrame).actionPerformed(new ActionEvent(MainFrame.getFrame(mainFrame), ActionEvent.ACTION_PERFORMED, null)));
        OptionsPanel options = ProjectPropertiesTest.showing(OptionsPanel.class);
        // The options start with the project's first profile as the only level chosen.
        SwingUtilities.invokeAndWait(() -> assertEquals(Set.of(session.getProfiles().getAll().get(0)), OptionsPanel.permissionsOf(options).levels));
        SwingUtilities.invokeLater(OptionsPanel.exportButtonOf(options)::doClick);
        ThumbnailScrollPane pane = ProjectPropertiesTest.showing(ThumbnailScrollPane.class);
        SwingUtilities.invokeAndWait(() -> {
            // the first row below the root is the placeholder profile
            ((JTree) pane.model.getComponent(0)).setSelectionRow(1);
            ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, pane)).setValue(JOptionPane.OK_OPTION);
        });
        ProjectPropertiesTest.showing(OptionsPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            // Choosing the placeholder row and pressing OK replaces Baseline with Person.UNKNOWN
            // as the only level; the options are then cancelled so the action returns.
            assertEquals(Set.of(Person.UNKNOWN), OptionsPanel.permissionsOf(options).levels);
            answer(SwingUtilities.getWindowAncestor(options), null, false);
        });
    }
}
