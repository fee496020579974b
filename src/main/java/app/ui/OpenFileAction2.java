package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

class OpenFileAction2 extends AbstractAction {

    private final int mode;
    final MainFrame owner;

    private static final String[] strings;

    static {
        // Decodes the string table.
        String[] result = new String[6];
        int resultIndex = 0;
        String text = "";
        int textLength = text.length();
        char step = '\u0004';
        int pos = -1;
        if (textLength == 0) strings = result; else
        block_1:
        while (true) {
            int key = 45;
            pos++;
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
                                    mask = 15;
                                    break;
                                case 1:
                                    mask = 81;
                                    break;
                                case 2:
                                    mask = 50;
                                    break;
                                case 3:
                                    mask = 80;
                                    break;
                                case 4:
                                    mask = 16;
                                    break;
                                case 5:
                                    mask = 102;
                                    break;
                                default:
                                    mask = 60;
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
                            step = '\u0004';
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

    OpenFileAction2(MainFrame mainFrame, int i) {
        super();
        owner = mainFrame;
        mode = i;
        String s = strings[5];
        if (i == 1) {
            s = strings[1];
        }
        Messages2.configureAction(this, s, (new StringBuilder()).append(Messages2.translate(strings[4], TextCase.Sentence)).append(strings[0]).toString(), Messages2.translate(strings[2], TextCase.Lower) + strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        String[] textArray = MainFrame.getStrings();
        try {
            FileDialogs dialogs;
            if (MainFrame.getDocument(owner) == null) {
                dialogs = new FileDialogs();
                if (textArray != null) {
                    dialogs = MainFrame.getDocument(owner).getLoader();
                }
            } else {
                dialogs = MainFrame.getDocument(owner).getLoader();
            }
            GraphicsConfiguration graphicsConfig = MainFrame.getFrame(owner).getGraphicsConfiguration();
            DocumentBase document = dialogs.choose(mode, graphicsConfig);
            if (document == null) {
                return;
            }
            if (MainFrame.getDocument(owner) == null) {
                MainFrame.openDocument(owner, document, graphicsConfig);
                if (textArray == null) {
                    return;
                }
            }
            new MainFrame(document, graphicsConfig);
        } catch (CancelledException cancelledexception) {
        } catch (IOException ioexception) {
            Dialogs.showException(MainFrame.getDocument(owner), MainFrame.getTitle(owner), ioexception);
        } catch (Throwable throwable) {
            Dialogs.showError(MainFrame.getTitle(owner), throwable);
        } finally {
            BusyCursor.clearBusy(MainFrame.getFrame(owner));
        }
    }
}
