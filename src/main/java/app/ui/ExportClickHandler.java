/*
 * Handles a mouse press on the export panel by letting the user pick a file through the panel's
 * shared chooser, writing the output there with the screen configuration taken from the event, and
 * then having the owning panel react and finish. An I/O failure is shown in a dialog that names
 * the chosen path. Any other failure is only logged, and both cases lead to another prompt.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

class ExportClickHandler extends MouseAdapter {

    final ExportPanel owner;

    private ExportClickHandler(final ExportPanel owner) {
        this.owner = owner;
    }

    /**
     * The helper argument is not kept; this constructor only forwards the owner.
     */
    ExportClickHandler(final ExportPanel owner, final SyntheticTagC helper) {
        this(owner);
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // asks again after a failure until the export succeeds or no file is chosen
        while (true) {
            File select = null;
            try {
                // The configuration is read once per attempt so the chooser and the writer both
                // use the same one.
                final GraphicsConfiguration config = Messages2.configurationOf(e);
                select = ExportPanel.getChooser().chooseFile(config);
                if (select == null) {
                    return;
                }
                Messages2.writeFile(select, config);
                // The owner is notified, and then finishes, only after the write has returned
                // without an exception.
                ExportPanel.onExported(owner);
                ExportPanel.finish(owner);
                return;
            } catch (final IOException ex) {
                Dialogs.showException(ExportPanel.componentOf(owner), select.getAbsolutePath(), ex);
            } catch (final Exception ex) {
                MessageLog.logFormatted(LogLevel.ERROR, strings[1], Edition.getEditionName(),
                        Messages.getString(strings[2]), Messages.getString(strings[0]));
            }
        }
    }

    private static final String[] strings;

    // string table, decoded once at class load
    static {
        final int[] mask = {52, 87, 92, 116, 100, 8, 68};
        final String[] decoded = new String[3];
        int count = 0;
        final String pool = "";
        final int poolLength = pool.length();
        int chunkLength = 8;
        int position = -1;
        // Each entry after the first is preceded by one char that holds its length. Every char is
        // XORed with a mask value that cycles every seven chars.
        while (poolLength > 0) {
            position++;
            final char[] chars = pool.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (123 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= poolLength) {
                break;
            }
            chunkLength = pool.charAt(position);
        }
        strings = decoded;
    }
}
