/*
 * Starts a new project. actionPerformed creates a fresh Session and opens an ItemEditorWindow on
 * it, with this action as its IndexCallback. When the editor calls onIndex, a MainFrame is opened
 * for the session if it got a name. The action is bound either to a MainFrame or to a
 * BrowserWindow, and the other reference is null. Both methods test owner to choose the branch.
 * onIndex relies on document and graphicsConfig, which actionPerformed sets, so it must run after
 * actionPerformed. Labels come from the static strings table through Messages2.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NewProjectAction extends AbstractAction implements IndexCallback {

    /**
     * Set by actionPerformed and reused by onIndex, so the MainFrame it opens lands on the same
     * screen as the window that started the action.
     */
    private GraphicsConfiguration graphicsConfig;
    /**
     * The Session made by the most recent actionPerformed; onIndex reads its name, so a second
     * invocation replaces it before an earlier editor calls back.
     */
    private Session document;
    final MainFrame owner;
    /**
     * Non-null only when built from a BrowserWindow, in which case owner is null.
     */
    private final BrowserWindow browser;

    /**
     * Filled once by the static initializer; slots 0 to 3 are read by the constructors and
     * actionPerformed.
     */
    private static final String[] strings;

    static {
        // Decodes the string table.
        String[] result = new String[4];
        int resultIndex = 0;
        String text = "";
        int textLength = text.length();
        char step = '\t';
        int pos = -1;
        if (textLength == 0) strings = result; else
        block_1:
        while (true) {
            int key = 116;
            pos++;
            // Each chunk is step characters long; once it is decoded, the character just past it
            // gives the length of the next chunk.
            String chunk = text.substring(pos, pos + step);
            int state = -1;
            while (true) {
                int mode = state;
                int unusedMode = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int j = 0;
                int end = charCount;
                char[] chars1 = chars;
                int k = key;
                boolean more = charCount <= 1 ? false : true;
                while (true) {
                    if (more == false) {
                        int kCopy = k;
                        char[] chars2 = chars1;
                        int jCopy = j;
                        while (true) {
                            char[] chars3 = chars2;
                            int jIdx = jCopy;
                            int kMix = kCopy;
                            char ch = chars2[jCopy];
                            int mask;
                            switch (j % 7) {
                                case 0:
                                    mask = 107;
                                    break;
                                case 1:
                                    mask = 56;
                                    break;
                                case 2:
                                    mask = 38;
                                    break;
                                case 3:
                                    mask = 62;
                                    break;
                                case 4:
                                    mask = 62;
                                    break;
                                case 5:
                                    mask = 97;
                                    break;
                                default:
                                    mask = 7;
                            }
                            // Each character is XORed with the current key combined with a mask
                            // picked by position modulo 7.
                            chars3[jIdx] = (char) (ch ^ (kMix ^ mask));
                            j++;
                            if (k != 0) {
                                break;
                            }
                            kCopy = k;
                            chars2 = chars1;
                            jCopy = k;
                        }
                        more = true;
                        continue;
                    }
                    int endCopy = end;
                    char[] chars2 = chars1;
                    int kk = k;
                    end = endCopy;
                    if (endCopy > j) {
                        more = false;
                        continue;
                    }
                    String decoded = new String(chars1).intern();
                    int unusedEnd = end;
                    switch (mode) {
                        case 0:
                            result[resultIndex++] = decoded;
                            if ((pos += step) < textLength) {
                                step = text.charAt(pos);
                                break;
                            }
                            strings = result;
                            break block_1;
                        default:
                            result[resultIndex++] = decoded;
                            if ((pos += step) < textLength) {
                                step = text.charAt(pos);
                                continue block_1;
                            }
                            text = "";
                            textLength = text.length();
                            step = '\b';
                            pos = -1;
                            break;
                    }
                    key = 90;
                    pos++;
                    chunk = text.substring(pos, pos + step);
                    state = 0;
                    break;
                }
            }
        }
    }

    /**
     * Bound to a MainFrame; browser stays null, so actionPerformed and onIndex take their
     * MainFrame branches.
     */
    NewProjectAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        browser = null;
        // strings[2] goes to configureAction as is, while strings[1] (in sentence case) and
        // strings[0] pass through Messages2.translate first.
        String s = strings[2];
        String s1 = Messages2.translate(strings[1], TextCase.Sentence);
        String s2 = Messages2.translate(strings[0]);
        Messages2.configureAction(this, s, s1, s2);
        // The enabled state is read once here from Edition.isLicensed().
        setEnabled(Edition.isLicensed());
    }

    /** Opens a new project in a main window of its own. */
    NewProjectAction(BrowserWindow browserWindow) {
        // Leaves owner null, which is what actionPerformed and onIndex test to pick the browser
        // branch.
        super();
        owner = null;
        browser = browserWindow;
        String s = strings[2];
        String s1 = Messages2.translate(strings[1], TextCase.Sentence);
        String s2 = Messages2.translate(strings[0]);
        Messages2.configureAction(this, s, s1, s2);
        setEnabled(Edition.isLicensed());
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Browser-bound case: the title and screen come from the BrowserWindow, and any exception
        // during setup is shown as an error dialog instead of propagating.
        if (owner == null) {
            try {
                document = new Session();
                graphicsConfig = BrowserWindow.getFrame(browser).getGraphicsConfiguration();
                new ItemEditorWindow(document, this, BrowserWindow.getTitle(browser), graphicsConfig);
            } catch (Exception exception) {
                Dialogs.showError(BrowserWindow.getTitle(browser), exception);
            }
            return;
        }
        try {
            document = new Session();
            graphicsConfig = MainFrame.getFrame(owner).getGraphicsConfiguration();
            // The MainFrame branch passes strings[3] as extra text to describeEventFor, where the
            // browser branch uses the browser's title directly.
            new ItemEditorWindow(document, this, MainFrame.describeEventFor(owner, actionevent, new String[]{strings[3]}), graphicsConfig);
        } catch (Exception exception) {
            Dialogs.showError(MainFrame.getTitle(owner), exception);
        }
    }

    /**
     * Called back by the ItemEditorWindow. An index of 1 returns without opening anything; any
     * other value goes on to the name checks.
     */
    @Override
    public void onIndex(int index) {
        String[] textArray = MainFrame.getStrings();
        if (index == 1) {
            return;
        }
        // Browser case: a MainFrame opens only when the session name is neither null nor empty.
        if (owner == null) {
            if (document.getName() != null && !document.getName().isEmpty()) {
                new MainFrame(document, graphicsConfig, null);
            }
            return;
        }
        // The MainFrame case uses the owner's isBlankText test on the name instead of the
        // null-or-empty check above.
        if (MainFrame.isBlankText(owner, document.getName())) {
            return;
        }
        // If the owner frame holds no document yet, the new session is installed there. It stops
        // at that point when getStrings() returns null, and otherwise also opens a separate
        // MainFrame.
        if (MainFrame.getDocument(owner) == null) {
            MainFrame.setDocumentFor(owner, document);
            if (textArray == null) {
                return;
            }
        }
        // A null third argument is passed, and the screen captured in actionPerformed is reused.
        new MainFrame(document, graphicsConfig, null);
    }
}
