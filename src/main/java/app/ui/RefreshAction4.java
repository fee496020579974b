package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction4 extends AbstractAction {

    final MainFrame owner;

    private static final String[] strings;

    static {
        // Decodes the string table.
        String[] result = new String[3];
        int resultIndex = 0;
        String text = "";
        int textLength = text.length();
        char step = '\u0006';
        int pos = -1;
        if (textLength == 0) strings = result; else
        block_1:
        while (true) {
            pos++;
            char[] chars = text.substring(pos, pos + step).toCharArray();
            int charCount = chars.length;
            int j = 0;
            int end = charCount;
            char[] chars1 = chars;
            int k = 117;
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
                                mask = 111;
                                break;
                            case 1:
                                mask = 61;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 12;
                                break;
                            case 4:
                                mask = 76;
                                break;
                            case 5:
                                mask = 101;
                                break;
                            default:
                                mask = 101;
                        }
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
                if (endCopy <= j) {
                    String decoded = new String(chars1).intern();
                    int unusedEnd = end;
                    result[resultIndex++] = decoded;
                    if ((pos += step) < textLength) {
                        step = text.charAt(pos);
                        continue block_1;
                    }
                    strings = result;
                    break block_1;
                }
                more = false;
            }
        }
    }

    RefreshAction4(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.configureAction(this, strings[1], Messages2.translate(strings[0], TextCase.Sentence), Messages2.translate(strings[2]));
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        if (MainFrame.getDocument(owner) == null) {
            return;
        }
        if (MainFrame.hasChanges(owner) && Dialogs.confirmYesNo(MainFrame.getFrame(owner), MainFrame.getDocument(owner).toString())) {
            return;
        }
        MainFrame.getDocument(owner).refreshSource(MainFrame.getFrame(owner).getGraphicsConfiguration());
        MainFrame.getDocument(owner).getBackups().reset();
        FileDialogs dialogs = MainFrame.getDocument(owner).getLoader();
        if (dialogs == null) {
            return;
        }
        DocumentBase document = dialogs.getHandler();
        if (document == null) {
            return;
        }
        BusyCursor.setBusy(MainFrame.getFrame(owner));
        try {
            MainFrame.openDocument(owner, document, MainFrame.getFrame(owner).getGraphicsConfiguration());
        } catch (CancelledException cancelledexception) {
        } catch (Exception exception) {
            Dialogs.showError(MainFrame.getTitle(owner), exception);
        }
        BusyCursor.clearBusy(MainFrame.getFrame(owner));
        MainFrame.setStatus(owner, MainFrame.getDocument(owner).getCurrentSource());
    }
}
