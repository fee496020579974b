package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CellsToDatabaseExportTest {
    private static final String URL = "jdbc:h2:mem:t7cells;DB_CLOSE_DELAY=-1";

    private Session session;
    private MainFrame main;
    private Connection watcher;

    @BeforeEach
    void openProject() throws Exception {
        watcher = DriverManager.getConnection(URL, "sa", "");
        watcher.createStatement().execute("CREATE TABLE IF NOT EXISTS kept (id INT)");
        session = new Session();
        session.setName("plan");
        SwingUtilities.invokeAndWait(() -> main = new MainFrame(session, null, null));
    }

    @AfterEach
    void closeProject() throws Exception {
        if (main != null) {
            SwingUtilities.invokeAndWait(() -> MainFrame.getFrame(main).dispose());
        }
        watcher.close();
    }

    /**
     * Exports the project's cells through the connection form into a database. The export's
     * statements are hidden strings, so the first one fails: the user is told, the work is
     * rolled back and the connection the form opened is closed again.
     */
    @Test
    void exportThroughTheConnectionFormReportsRollsBackAndCloses() throws Exception {
        List<String> shown = run(form -> {
            List<JTextField> fields = CatalogueHierarchyTest.find(form.getContentPane(), JTextField.class);
            fields.get(0).setText("t7");
            fields.get(1).setText(URL);
            fields.get(2).setText("sa");
            click(form, AcceptAction.class);
        });
        assertEquals(List.of("90008"), shown.subList(shown.size() - 1, shown.size()));
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"));
    }

    /** A connection the database refuses ends the export with that one error, before anything is written. */
    @Test
    void aRefusedConnectionIsReportedOnce() throws Exception {
        List<String> shown = run(form -> {
            List<JTextField> fields = CatalogueHierarchyTest.find(form.getContentPane(), JTextField.class);
            fields.get(0).setText("t7");
            fields.get(1).setText(URL);
            fields.get(2).setText("nobody");
            click(form, AcceptAction.class);
        });
        assertEquals(List.of("28000"), shown);
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
    }

    /** Cancelling the connection form ends the export quietly, with no connection made. */
    @Test
    void cancellingTheConnectionFormExportsNothing() throws Exception {
        List<String> shown = run(form -> click(form, CancelAction2.class));
        assertTrue(shown.isEmpty());
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
    }

    /**
     * A project kept in the database is saved to it from the main window and opened from it through the
     * schema writer and reader. Their statements are hidden strings, so the first one fails each time: it
     * is reported, the save is rolled back and leaves no table behind, and the project is not opened.
     */
    @Test
    void aProjectKeptInTheDatabaseIsSavedAndOpenedThroughTheSchemaCode() throws Exception {
        List<String> saved = run(() -> new NavigateAction(main, 1).actionPerformed(new ActionEvent(this, 0, null)), form -> {
            List<JTextField> fields = CatalogueHierarchyTest.find(form.getContentPane(), JTextField.class);
            fields.get(0).setText("t7");
            fields.get(1).setText(URL);
            fields.get(2).setText("sa");
            click(form, AcceptAction.class);
        });
        assertEquals(List.of("90008"), saved.subList(saved.size() - 1, saved.size()));
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"));
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(URL);
        factory.setUser("sa");
        factory.setPassword(new char[0]);
        AtomicBoolean refused = new AtomicBoolean();
        List<String> opened = run(() -> {
            try {
                new Session(new DefaultSource(factory, "plan"), false, null);
            } catch (CancelledException e) {
                refused.set(true);
            }
        }, form -> { });
        assertEquals(List.of("42001"), opened);
        assertTrue(refused.get());
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
    }

    /** A catalogue's results are exported through the same form; the first statement is hidden: reported, rolled back, closed. */
    @Test
    void catalogueResultsExportStopsAtItsFirstStatementAndLeavesNoTable() throws Exception {
        Group4 book = new Group4(session, "catalogue");
        List<String> shown = run(() -> new TableExporterLaunchAction(main, book).actionPerformed(new ActionEvent(this, 0, null)),
                CellsToDatabaseExportTest::connect);
        assertEquals(List.of("90008"), shown.subList(shown.size() - 1, shown.size()));
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"));
    }

    /** The catalogue's fields, levels, components and categories, likewise. */
    @Test
    void catalogueSchemaExportStopsAtItsFirstStatementAndLeavesNoTable() throws Exception {
        List<String> shown = run(() -> new SchemaExporterLaunchAction(main).actionPerformed(new ActionEvent(this, 0, null)),
                CellsToDatabaseExportTest::connect);
        assertEquals(List.of("90008"), shown.subList(shown.size() - 1, shown.size()));
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"));
    }

    private static void connect(DialogFrame form) {
        List<JTextField> fields = CatalogueHierarchyTest.find(form.getContentPane(), JTextField.class);
        fields.get(0).setText("t7");
        fields.get(1).setText(URL);
        fields.get(2).setText("sa");
        click(form, AcceptAction.class);
    }

    /** Runs the export action as the home window does and answers its windows; the titles of the messages shown. */
    private List<String> run(java.util.function.Consumer<DialogFrame> answerForm) throws Exception {
        return run(() -> new PrintAllAction(main).actionPerformed(new ActionEvent(this, 0, null)), answerForm);
    }

    private List<String> run(Runnable job, java.util.function.Consumer<DialogFrame> answerForm) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                job.run();
            } finally {
                done.set(true);
            }
        });
        List<String> shown = new ArrayList<>();
        while (!done.get()) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (!window.isShowing()) {
                        continue;
                    }
                    if (window instanceof DialogFrame) {
                        answerForm.accept((DialogFrame) window);
                    } else if (window instanceof JDialog) {
                        shown.add(((JDialog) window).getTitle());
                        window.dispose();
                    }
                }
            });
        }
        return shown;
    }

    private static void click(DialogFrame form, Class<?> action) {
        for (AbstractButton button : CatalogueHierarchyTest.find(form.getRootPane(), AbstractButton.class)) {
            if (action.isInstance(button.getAction())) {
                button.doClick();
                return;
            }
        }
    }

    private int count(String sql) throws Exception {
        try (ResultSet rows = watcher.createStatement().executeQuery(sql)) {
            rows.next();
            return rows.getInt(1);
        }
    }


    /** Two connections of the settings table that name each other as parent each get a depth, the chain ending where it comes back. */
    @Test
    void connectionsThatNameEachOtherAsParentGetADepth() throws Exception {
        // a row of the connections table; its column names are hidden, so each column reads empty
        ResultSet row = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                (proxy, method, args) -> method.getName().equals("getString") ? "" : null);
        Dialect table = new Dialect("connections");
        ConnectionConfig a = new ConnectionConfig(row, table);
        ConnectionConfig b = new ConnectionConfig(row, table);
        a.name = "a";
        a.parentName = "b";
        b.name = "b";
        b.parentName = "a";
        Map<String, ConnectionConfig> registry = new HashMap<>();
        registry.put("a", a);
        registry.put("b", b);
        assertEquals(2, a.resolveDepth(registry));
        assertEquals(1, b.resolveDepth(registry));
    }
}
