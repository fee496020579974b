/*
 * Appends timestamped lines to a text file that the user picks in a save dialog on the first call
 * to log, and drops messages once that dialog is declined or any step fails. The writer and the
 * declined flag are static state shared by every caller. The dialog is shown only when the writer
 * is still unset and nothing has been declined, so it appears at most once. The static block
 * builds the string table and the timestamp format before any call. beginLogSession and
 * endLogSession have empty bodies, so the order in which they and log are called has no effect.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;

/**
 * Class ExportLogger receives log messages and writes them to a text file that the user
 * selects on first use. Once the user declines or writing fails, messages are dropped.
 */
public class ExportLogger
{
    /**
     * Positional string table used by log: 0 is the file-name pattern, 1 the date pattern inside
     * that name, 2 the error message, 3 the timestamp pattern and 4 the line format that takes the
     * timestamp and the message.
     */
    private static final String[] strings;

    private static final DateFormat timestampFormat;
    private static PrintWriter writer;
    /**
     * Tri-state flag: null means the user has not been asked yet, and true stops all further
     * logging.
     */
    private static Boolean declined;

    static {
        // Decodes the string table
        String[] decoded = new String[5];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first chunk; after each chunk, the character that follows gives the length
        // of the next one.
        char chunkLength = '\n';
        int chunkOffset = -1;
        int keyChar = 71;
        int marker = -1;
        if (encodedLength == 0) strings = decoded; else
        while (true) {
            // Steps over the length character that precedes each chunk.
            chunkOffset += 1;
            String chunk = encoded.substring(chunkOffset, chunkOffset + chunkLength);
            char[] chars = chunk.toCharArray();
            int idx = 0;

            do {
                int mask;

                switch (idx % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 105;
                        break;
                }

                // Each character is XORed with the segment key combined with one of seven masks,
                // chosen by the character's position modulo 7.
                chars[idx] = (char)(chars[idx] ^ (keyChar ^ mask));
                idx += 1;
            } while (idx < chars.length);

            String decodedChunk = new String(chars).intern();
            decoded[decodedCount++] = decodedChunk;
            chunkOffset += chunkLength;

            if (chunkOffset < encodedLength) {
                chunkLength = encoded.charAt(chunkOffset);
                continue;
            }

            if (marker == 0) {
                strings = decoded;
                break;
            }

            // Starts a second encoded segment with its own chunk length and key; setting marker to
            // 0 makes the loop stop after that segment.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\b';
            chunkOffset = -1;
            keyChar = 53;
            marker = 0;
        }

        // The shared timestamp format is created only when its pattern entry is present.
        timestampFormat = strings[3] == null ? null : new SimpleDateFormat(strings[3]);
    }

    static void beginLogSession() { }

    static void log(final String string) {
        try {
            if (ExportLogger.declined != null && ExportLogger.declined) {
                return;
            }
            // The first call that gets past the declined check opens the dialog and creates the
            // writer.
            if (ExportLogger.writer == null) {
                final DateFormat format = new SimpleDateFormat(ExportLogger.strings[1]);
                // The proposed file name embeds the current time, formatted with the date pattern
                // from entry 1.
                final File file = new File(String.format(ExportLogger.strings[0], format.format(new Date())));
                final JFileChooser fc = new JFileChooser();
                fc.setDialogTitle(Edition.getEditionName());
                fc.setSelectedFile(file);
                // Any dialog result other than 0 (JFileChooser.APPROVE_OPTION), such as cancel or
                // an error, marks logging as declined.
                if (fc.showSaveDialog(WindowNavigator.peekWindow(null)) != 0) {
                    ExportLogger.declined = true;
                    return;
                }
                final File outputFile = fc.getSelectedFile();
                MessageLog.logLine(LogLevel.INFO, outputFile.getAbsolutePath());
                final FileOutputStream stream = new FileOutputStream(outputFile);
                // Auto-flush is on, so each printf reaches the file right away.
                ExportLogger.writer = new PrintWriter(stream, true);
            }
            ExportLogger.writer.printf(ExportLogger.strings[4], ExportLogger.timestampFormat.format(new Date()), string);
        }
        catch (final Exception e) {
            // Any failure, including opening the stream, is shown once and then disables logging
            // for the rest of the run.
            Dialogs.showError(ExportLogger.strings[2], e);
            ExportLogger.declined = true;
        }
    }

    static void endLogSession() { }
}
