/*
 * Runs named commands from an IniElement against a PageContext, picking people, schemes or key
 * groups and passing each pick to page.applyScopes, applySchemes or applyKeys under a label taken
 * from the element. When Edition.isUnlocked() is false, dispatch opens a Swing OK/Cancel dialog
 * with a tree or filter view for the user to pick from. When it is true, handleCommand reads the
 * pick from page values with no dialog. Command names are compared case-insensitively with entries
 * of STRINGS, which the static initializer fills once when the class loads.
 * PageContext.isLenient() decides whether a matched command returns at once or falls through to
 * the checks that follow.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class CommandHandler {

    /**
     * Entry point for one element. Cancel in any dialog throws ResourceException to the caller,
     * and a name that matches no entry ends in an error line in MessageLog.
     */
    static void dispatch(PageContext page, IniElement element) throws ResourceException {
        // Read once, so every branch below sees the same mode for this call.
        boolean lenient = PageContext.isLenient();

        // The unlocked path replaces all the dialog branches; it never reaches the error log at
        // the end of this method.
        if (Edition.isUnlocked()) {
            handleCommand(page, element);
            return;
        }

        String name = element.getName();

        // Each branch compares the element name without regard to case. In non-lenient mode the
        // first match returns, so at most one chooser runs.
        if (name.equalsIgnoreCase(STRINGS[16])) {
            chooseKeys(page, element);
            // In lenient mode there is no return here, so the later names are still tested and the
            // error line at the end is written even after a match.
            if (!lenient) return;
        }
        if (name.equalsIgnoreCase(STRINGS[23])) {
            chooseKey(page, element);
            if (!lenient) return;
        }
        if (name.equalsIgnoreCase(STRINGS[14])) {
            chooseScopes(page, element);
            if (!lenient) return;
        }
        if (name.equalsIgnoreCase(STRINGS[18])) {
            chooseScope(page, element);
            if (!lenient) return;
        }
        if (name.equalsIgnoreCase(STRINGS[22])) {
            chooseSchemes(page, element);
            if (!lenient) return;
        }
        if (name.equalsIgnoreCase(STRINGS[10])) {
            chooseScheme(page, element);
            if (!lenient) return;
        }
        // Reached when nothing matched, or in lenient mode after any match.
        MessageLog.logLine(LogLevel.ERROR, Messages2.format(STRINGS[2], element.toString()));
    }

    /**
     * Single-person chooser: the user picks at most one entry from a tree headed by
     * Person.UNKNOWN, and the result goes to page.applyScopes as a list of zero or one person.
     */
    private static void chooseScope(PageContext page, IniElement element) throws ResourceException {
        Session session = page.getSession();

        // The person list is limited to the page's book only when the timer contains STRINGS[21].
        // Otherwise personsOf receives null.
        Group4 book = page.getTimer().contains(STRINGS[21]) ? page.getBook() : null;
        String label = element.setAttr(STRINGS[12], "");

        java.util.List<Person> people = new ArrayList<>();
        // UNKNOWN is always the first row, ahead of the session's people.
        people.add(Person.UNKNOWN);
        people.addAll(session.getProfiles().personsOf(book));

        ItemTreePanel panel = new ItemTreePanel(people, null);
        ItemTreeView view = new ItemTreeView(panel, panel);

        String text = element.getValue();
        // The dialog caption falls back to the label when the element has no value (null or
        // empty).
        if (isBlank(text)) {
            text = label;
        }

        int choice = javax.swing.JOptionPane.showConfirmDialog(
                WindowNavigator.peekWindow(session), view,
                Messages2.format(STRINGS[29], Messages2.getText(STRINGS[28]), text),
                javax.swing.JOptionPane.OK_CANCEL_OPTION,
                javax.swing.JOptionPane.PLAIN_MESSAGE);
        // Cancel throws, but closing the dialog (CLOSED_OPTION) only returns, with nothing
        // applied.
        if (choice == javax.swing.JOptionPane.CANCEL_OPTION) throw new ResourceException();
        if (choice != javax.swing.JOptionPane.OK_OPTION) return;

        java.util.List<Person> selected = new ArrayList<>();
        // OK with nothing selected still calls applyScopes, with an empty list.
        if (panel.getSelectedItem() != null) {
            selected.add(panel.getSelectedItem());
        }
        page.applyScopes(label, selected);
    }

    /**
     * Multi-person chooser. It builds the same list as chooseScope but uses a SelectionTreePanel,
     * which allows several picks, and takes the book condition from STRINGS[0].
     */
    private static void chooseScopes(PageContext page, IniElement element) throws ResourceException {
        boolean batchMode = PageContext.isBatchMode();
        Session session = page.getSession();

        Group4 book = page.getTimer().contains(STRINGS[0]) ? page.getBook() : null;
        String label = element.setAttr(STRINGS[12], "");

        java.util.List<Person> people = new ArrayList<>();
        people.add(Person.UNKNOWN);
        people.addAll(session.getProfiles().personsOf(book));

        SelectionTreePanel panel = new SelectionTreePanel(people, null);
        SelectionTreeView view = new SelectionTreeView(panel, panel);

        String text = element.getValue();
        if (isBlank(text)) text = label;

        int choice = javax.swing.JOptionPane.showConfirmDialog(
                WindowNavigator.peekWindow(session), view,
                Messages2.format(STRINGS[29], Messages2.getText(STRINGS[25]), text),
                javax.swing.JOptionPane.OK_CANCEL_OPTION,
                javax.swing.JOptionPane.PLAIN_MESSAGE);
        if (choice == javax.swing.JOptionPane.CANCEL_OPTION) throw new ResourceException();
        if (choice != javax.swing.JOptionPane.OK_OPTION) return;

        java.util.List<Person> selected = new ArrayList<>();
        // UNKNOWN is added first, then people in personsOf order, not in the order they were
        // clicked.
        if (panel.getChosen().contains(Person.UNKNOWN)) {
            selected.add(Person.UNKNOWN);
        }
        for (Person person : session.getProfiles().personsOf(book)) {
            if (!batchMode) return;
            if (panel.getChosen().contains(person)) {
                selected.add(person);
            }
        }

        page.applyScopes(label, selected);
    }

    /**
     * Single-scheme chooser over the session locale's items, with a group tree as the picker.
     */
    private static void chooseScheme(PageContext page, IniElement element) throws ResourceException {
        Session session = page.getSession();
        String label = element.setAttr(STRINGS[12], "");

        // With exactly one item the dialog is skipped and that item is applied on its own.
        if (session.getLocale().getItemCount() == 1) {
            java.util.List<Scheme> only = new ArrayList<>();
            only.add(session.getLocale().getItem(0));
            page.applySchemes(label, only);
            return;
        }

        GroupTreePanel panel = new GroupTreePanel(session);
        GroupTreeView view = new GroupTreeView(panel, panel);

        String text = element.getValue();
        if (isBlank(text)) text = label;

        int choice = javax.swing.JOptionPane.showConfirmDialog(
                WindowNavigator.peekWindow(session), view,
                Messages2.format(STRINGS[29], Messages2.getText(STRINGS[8]), text),
                javax.swing.JOptionPane.OK_CANCEL_OPTION,
                javax.swing.JOptionPane.PLAIN_MESSAGE);
        if (choice == javax.swing.JOptionPane.CANCEL_OPTION) throw new ResourceException();
        if (choice != javax.swing.JOptionPane.OK_OPTION) return;

        java.util.List<Scheme> selected = new ArrayList<>();
        if (panel.getSelectedGroup() != null) {
            selected.add(panel.getSelectedGroup());
        }
        page.applySchemes(label, selected);
    }

    /**
     * Multi-scheme chooser. It shares the single-item shortcut with chooseScheme but uses a filter
     * view.
     */
    private static void chooseSchemes(PageContext page, IniElement element) throws ResourceException {
        boolean batchMode = PageContext.isBatchMode();
        Session session = page.getSession();
        String label = element.setAttr(STRINGS[12], "");

        if (session.getLocale().getItemCount() == 1) {
            // Here the locale's own item list is handed to applySchemes, not a new list built from
            // it.
            page.applySchemes(label, session.getLocale().getItems());
            return;
        }

        // A copy of the items goes to the panel, the same list passed as both of its arguments.
        ArrayList<Scheme> entries = new ArrayList<>(session.getLocale().getItems());
        FilterPanel panel = new FilterPanel(entries, entries);
        FilterView view = new FilterView(panel, panel);

        String text = element.getValue();
        if (isBlank(text)) text = label;

        int choice = javax.swing.JOptionPane.showConfirmDialog(
                WindowNavigator.peekWindow(session), view,
                Messages2.format(STRINGS[29], Messages2.getText(STRINGS[26]), text),
                javax.swing.JOptionPane.OK_CANCEL_OPTION,
                javax.swing.JOptionPane.PLAIN_MESSAGE);
        if (choice == javax.swing.JOptionPane.CANCEL_OPTION) throw new ResourceException();
        if (choice != javax.swing.JOptionPane.OK_OPTION) return;

        java.util.List<Scheme> selected = new ArrayList<>();
        // Picks are collected by walking the locale items, so the applied list follows locale
        // order.
        for (Scheme entry : session.getLocale().getItems()) {
            if (!batchMode) return;
            if (panel.getSelectedSchemes().contains(entry)) {
                selected.add(entry);
            }
        }
        page.applySchemes(label, selected);
    }

    /**
     * Single-key chooser. The tree is rooted at the project's root module.
     */
    private static void chooseKey(PageContext page, IniElement element) throws ResourceException {
        Session session = page.getSession();
        String label = element.setAttr(STRINGS[12], "");

        // With exactly one key source the dialog is skipped, and the root module, not that key
        // source, is applied as the only key.
        if (session.getKeySources().size() == 1) {
            java.util.List<Group> only = new ArrayList<>();
            only.add(session.getProjectFiles().getRootModule());
            page.applyKeys(label, only);
            return;
        }

        KeyTreePanel panel = new KeyTreePanel(session, null, session.getProjectFiles().getRootModule());
        KeyTreeView view = new KeyTreeView(panel, panel);

        String text = element.getValue();
        if (isBlank(text)) text = label;

        int choice = javax.swing.JOptionPane.showConfirmDialog(
                WindowNavigator.peekWindow(session), view,
                Messages2.format(STRINGS[29], Messages2.getText(STRINGS[3]), text),
                javax.swing.JOptionPane.OK_CANCEL_OPTION,
                javax.swing.JOptionPane.PLAIN_MESSAGE);
        if (choice == javax.swing.JOptionPane.CANCEL_OPTION) throw new ResourceException();
        if (choice != javax.swing.JOptionPane.OK_OPTION) return;

        java.util.List<Group> selected = new ArrayList<>();
        if (panel.getSelectedKey() != null) {
            selected.add(panel.getSelectedKey());
        }
        page.applyKeys(label, selected);
    }

    /**
     * Multi-key chooser over session.getKeySources().
     */
    private static void chooseKeys(PageContext page, IniElement element) throws ResourceException {
        boolean batchMode = PageContext.isBatchMode();
        Session session = page.getSession();
        // Unlike the other choosers, the label comes from attribute STRINGS[4] and the caption
        // format from STRINGS[19].
        String label = element.setAttr(STRINGS[4], "");

        if (session.getKeySources().size() == 1) {
            // The single-source shortcut passes the session's own key-source list straight to
            // applyKeys.
            page.applyKeys(label, session.getKeySources());
            return;
        }

        SelectionTree3 panel = new SelectionTree3(session, page.getOwner());
        SelectionTree3View view = new SelectionTree3View(panel, panel);

        String text = element.getValue();
        if (isBlank(text)) text = label;

        int choice = javax.swing.JOptionPane.showConfirmDialog(
                WindowNavigator.peekWindow(session), view,
                Messages2.format(STRINGS[19], Messages2.getText(STRINGS[9]), text),
                javax.swing.JOptionPane.OK_CANCEL_OPTION,
                javax.swing.JOptionPane.PLAIN_MESSAGE);
        if (choice == javax.swing.JOptionPane.CANCEL_OPTION) throw new ResourceException();
        if (choice != javax.swing.JOptionPane.OK_OPTION) return;

        java.util.List<Group> selected = new ArrayList<>();
        // Chosen keys are applied in key-source order.
        for (Group keySource : session.getKeySources()) {
            if (!batchMode) return;
            if (panel.getChosenKeys().contains(keySource)) {
                selected.add(keySource);
            }
        }
        page.applyKeys(label, selected);
    }

    /**
     * Fallback for the person commands when no value was found. It applies the only profile when
     * exactly one exists and returns true; otherwise it returns false and touches nothing.
     */
    private static boolean tryAddSingleFromList(PageContext page, IniElement element) {
        Session session = page.getSession();
        if (session.getProfiles().getAll().size() != 1) return false;
        // setAttr is reached only after the count check, so the false path never reads the label.
        String label = element.setAttr(STRINGS[12], "");
        java.util.List<Person> only = new ArrayList<>();
        only.add(session.getProfiles().getAll().get(0));
        page.applyScopes(label, only);
        return true;
    }

    /**
     * Same pattern for key sources: true only when exactly one exists, and that one is applied.
     */
    private static boolean tryAddSingleKey(PageContext page, IniElement element) {
        Session session = page.getSession();
        if (session.getKeySources().size() != 1) return false;
        String label = element.setAttr(STRINGS[12], "");
        java.util.List<Group> only = new ArrayList<>();
        only.add(session.getKeySources().get(0));
        page.applyKeys(label, only);
        return true;
    }

    /**
     * Same pattern for locale items, used by the two scheme commands.
     */
    private static boolean tryAddSingleEntry(PageContext page, IniElement element) {
        Session session = page.getSession();
        if (session.getLocale().getItemCount() != 1) return false;
        String label = element.setAttr(STRINGS[12], "");
        java.util.List<Scheme> only = new ArrayList<>();
        only.add(session.getLocale().getItem(0));
        page.applySchemes(label, only);
        return true;
    }

    /**
     * Dialog-free path. Each command looks up its text with page.resolveValue under the element
     * name joined to its label. An empty lookup falls back to the single-item helpers, and a
     * non-empty one is parsed into a list and applied.
     */
    private static void handleCommand(PageContext page, IniElement element) {
        boolean lenient = PageContext.isLenient();
        Session session = page.getSession();
        String name = element.getName();

        if (name.equalsIgnoreCase(STRINGS[7])) {
            String label = element.setAttr(STRINGS[12], "");
            // Example: name "keys" with label "A" gives the lookup key "keysA", since the joining
            // string is empty.
            String lookupKey = name + "" + label;
            java.util.List<Group> found = new ArrayList<>();

            String value = page.resolveValue(lookupKey);
            // Blank value: the sole key is applied if there is exactly one; otherwise a warning is
            // logged. The method returns either way.
            if (isBlank(value)) {
                if (!tryAddSingleKey(page, element)) {
                    MessageLog.logFormatted(LogLevel.WARNING, STRINGS[11], new Object[]{name});
                }
                return;
            }

            // The value is split on commas, and each part adds keys to found.
            Iterator<String> parts = StringSplitter.split(value, ',').iterator();
            while (true) {
                if (parts.hasNext()) {
                    String part = parts.next();
                    java.util.List<Group> keys = page.lookupKeys(part);
                    // In non-lenient mode every part is handled and the loop goes on until the
                    // parts run out. The full list is then applied and the method returns.
                    if (!lenient) {
                        // A part that names a key list on the page is merged in whole via
                        // PropertyLookup.addAllMissing.
                        if (keys != null) {
                            PropertyLookup.addAllMissing(found, keys);
                            continue;
                        }
                        // Otherwise the part is trimmed and looked up as a single group, and
                        // unknown names are skipped without a message.
                        Group key = session.findGroup(part.trim());
                        if (key != null) {
                            found.add(key);
                        }
                        continue;
                    }
                } else {
                    page.applyKeys(label, found);
                }
                if (lenient) break;
                return;
            }
        }

        if (name.equalsIgnoreCase(STRINGS[5])) {
            String label = element.setAttr(STRINGS[12], "");
            String lookupKey = name + "" + label;
            String value = page.resolveValue(lookupKey);

            if (isBlank(value)) {
                if (!tryAddSingleKey(page, element)) {
                    MessageLog.logFormatted(LogLevel.WARNING, STRINGS[15], new Object[]{lookupKey});
                }
                return;
            }

            // Single-key command: the trimmed value must name a group. If it does not, the method
            // returns with nothing applied and nothing logged.
            Group key = session.findGroup(value.trim());
            if (key == null) return;

            java.util.List<Group> found = new ArrayList<>();
            found.add(key);
            page.applyKeys(label, found);
            if (!lenient) return;
        }

        if (name.equalsIgnoreCase(STRINGS[27])) {
            String label = element.setAttr(STRINGS[12], "");
            String value = page.resolveValue(name + "" + label);
            java.util.List<Person> found = new ArrayList<>();

            if (isBlank(value)) {
                if (!tryAddSingleFromList(page, element)) {
                    MessageLog.logFormatted(LogLevel.WARNING, STRINGS[15], new Object[]{name});
                }
                return;
            }

            // Person list: blank parts are skipped, the STRINGS[1] token maps to UNKNOWN, a
            // page-level person list is merged in, and otherwise the part is looked up as a
            // person.
            Iterator<String> parts = StringSplitter.split(value, ',').iterator();
            while (true) {
                if (parts.hasNext()) {
                    String part = parts.next();
                    if (!lenient) {
                        if (isBlank(part)) continue;
                        if (part.equalsIgnoreCase(STRINGS[1])) {
                            found.add(Person.UNKNOWN);
                            continue;
                        }
                        java.util.List<Person> people = page.lookupScopes(part);
                        if (people != null) {
                            PropertyLookup.addAllMissing(found, people);
                            continue;
                        }
                        // Unlike the key branch, the part is passed to findPerson untrimmed.
                        Person person = EntryFactory.findPerson(session, part);
                        if (person != null) {
                            found.add(person);
                        }
                        continue;
                    }
                } else {
                    page.applyScopes(label, found);
                }
                if (lenient) break;
                return;
            }
        }

        if (name.equalsIgnoreCase(STRINGS[13])) {
            String label = element.setAttr(STRINGS[12], "");
            String lookupKey = name + "" + label;
            String value = page.resolveValue(lookupKey);

            if (isBlank(value)) {
                if (!tryAddSingleFromList(page, element)) {
                    MessageLog.logFormatted(LogLevel.WARNING, STRINGS[15], new Object[]{lookupKey});
                }
                return;
            }

            Person person;
            // The STRINGS[17] token selects Person.UNKNOWN. In lenient mode it is looked up by
            // name instead, like any other value.
            if (value.trim().equalsIgnoreCase(STRINGS[17])) {
                person = Person.UNKNOWN;
                if (lenient) {
                    person = session.getProfiles().personNamed(value.trim());
                }
            } else {
                person = session.getProfiles().personNamed(value.trim());
            }

            // An unmatched name is reported through logUniqueField and nothing is applied.
            if (person == null) {
                MessageLog.logUniqueField(value);
                return;
            }

            java.util.List<Person> found = new ArrayList<>();
            found.add(person);
            page.applyScopes(label, found);
            if (!lenient) return;
        }

        if (name.equalsIgnoreCase(STRINGS[6])) {
            String label = element.setAttr(STRINGS[12], "");
            String value = page.resolveValue(name + "" + label);
            java.util.List<Scheme> found = new ArrayList<>();

            if (isBlank(value)) {
                if (!tryAddSingleEntry(page, element)) {
                    MessageLog.logFormatted(LogLevel.WARNING, STRINGS[15], new Object[]{name});
                }
                return;
            }

            Iterator<String> parts = StringSplitter.split(value, ',').iterator();
            while (true) {
                if (parts.hasNext()) {
                    String part = parts.next();
                    if (!lenient) {
                        // Scheme list: same order of checks as the key list. A page-level scheme
                        // list wins over a single item found in the locale.
                        if (isBlank(part)) continue;
                        java.util.List<Scheme> entries = page.lookupSchemes(part);
                        if (entries != null) {
                            PropertyLookup.addAllMissing(found, entries);
                            continue;
                        }
                        Scheme entry = session.getLocale().findItem(part);
                        if (entry != null) {
                            found.add(entry);
                        }
                        continue;
                    }
                } else {
                    page.applySchemes(label, found);
                }
                if (lenient) break;
                return;
            }
        }

        if (name.equalsIgnoreCase(STRINGS[20])) {
            String label = element.setAttr(STRINGS[12], "");
            String lookupKey = name + "" + label;
            String value = page.resolveValue(lookupKey);

            if (isBlank(value)) {
                if (!tryAddSingleEntry(page, element)) {
                    MessageLog.logFormatted(LogLevel.WARNING, STRINGS[15], new Object[]{lookupKey});
                }
                return;
            }

            // Single-scheme command. An unmatched value is reported through logUniqueMethod and
            // stops the method.
            Scheme entry = session.getLocale().findItem(value.trim());
            if (entry == null) {
                MessageLog.logUniqueMethod(value);
                return;
            }

            java.util.List<Scheme> found = new ArrayList<>();
            found.add(entry);
            page.applySchemes(label, found);
            if (!lenient) return;
        }

        // Reached when no command name matched, or in lenient mode after a matched branch has run.
        MessageLog.logLine(LogLevel.ERROR, Messages2.format(STRINGS[24], element.toString()));
    }

    /**
     * Only null and "" count as blank. A value of spaces is not blank, so it goes on to be trimmed
     * and looked up.
     */
    private static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Command names, attribute keys and message keys used above by index. The static initializer
     * assigns it once, and nothing in this class changes it afterwards.
     */
    private static final String[] STRINGS;

    // Decodes the string table: two encoded blocks of length-prefixed chunks, each char xored with a per-block key and a position mask.
    static {
        // Holds at most 30 entries. The two blocks together must not yield more chunks than that,
        // or the store throws ArrayIndexOutOfBoundsException.
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 3;
        // Starts at -1 because the pos++ at the top of the loop moves it to 0 for the first chunk.
        // On later passes that increment steps over the length character.
        int pos = -1;
        int key = 48;
        boolean secondBlock = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters within a chunk, so index 8 uses the same
                // mask as index 1, since 8 % 7 == 1.
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern() makes equal results share one instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // After a chunk, pos points at the character that holds the next chunk's length, and
            // the next pass's pos++ skips it.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Once the first block is used up, the loop switches to the second block with its own
            // key and first-chunk length. The end of the second block ends the loop.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            pos = -1;
            key = 77;
        }
        STRINGS = decoded;
    }
}
