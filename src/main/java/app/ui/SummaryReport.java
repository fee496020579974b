/*
 * Builds a summary report. The constructor asks the user for sources, planes, assets and phases,
 * opens an output writer and creates the document. It then builds the formatter and four section
 * writers, which share that document, the session and the base class context, and renders. A null
 * result at any setup step ends construction with no message. An exception is shown in an error
 * dialog, and the writer is closed however the constructor ends. render writes the title, the
 * options and spacing, then the four sections in a fixed order, and finishes the document.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

public class SummaryReport extends ReportBase
{
    private SourceDetailWriter tableWriter;
    private ClassDetailWriter chartWriter;
    private DescriptionWriter rowWriter;
    private TableWriter assetWriter;

    /**
     * Assigned once by the static initializer below and passed as the title to the base
     * constructor.
     */
    private static final String TITLE;

    static
    {
        // XOR-decodes the title; the first character is decoded before the length is checked
        char[] chars = "".toCharArray();
        int index = 0;
        // The do-while sits behind the length check, so the loop body runs only for a non-empty
        // array; each character is rewritten in place.
        if (chars.length > 0) do
        {
            int key;
            // The key cycles through seven values by position, so positions 0, 7, 14 and so on
            // share key 53.
            switch (index % 7)
            {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 90;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 5;
                    break;
            }
            // The mask is 57 ^ key; for position 0 that is 57 ^ 53 = 12, and the character is
            // XORed with 12.
            chars[index] = (char) (chars[index] ^ (57 ^ key));
            index++;
        }
        while (index < chars.length);

        TITLE = new String(chars).intern();
    }

    public SummaryReport(Session ds, GraphicsConfiguration gc)
    {
        super(ds, TITLE);

        // The base constructor can mark the report cancelled; returning here leaves every section
        // writer null, so render is never reached.
        if (isCancelled())
        {
            return;
        }

        PrintWriter writer = null;
        try
        {
            EnumSet<ReportOption> flags = EnumSet
                    .of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES,
                            ReportOption.ASK_ASSETS, ReportOption.ASK_PHASES);

            // A null panel means no options were confirmed, so nothing is opened and there is
            // nothing to close.
            OptionsPanel options = askOptions(flags, gc);
            if (options == null)
            {
                return;
            }

            writer = openWriter(options, gc);
            if (writer == null)
            {
                return;
            }

            document = createDocument(options, writer);
            if (document == null)
            {
                return;
            }

            // The formatter and all four writers must exist before render, which uses each of them
            // without null checks.
            formatter = new Formatter(ds, options, style);

            tableWriter = new SourceDetailWriter(document, ds, context);
            chartWriter = new ClassDetailWriter(document, ds, context);
            rowWriter = new DescriptionWriter(document, ds, context);
            assetWriter = new TableWriter(document, context);

            render();
            showResult();
        }
        catch (Exception e)
        {
            Dialogs.showError(this.owner, (Throwable) e);
        }
        finally
        {
            // Because a return inside try still runs finally, the writer is closed after the early
            // returns above as well as after success or an exception.
            if (writer != null)
            {
                writer.close();
            }
        }
    }

    public void render()
    {
        writeTitle();
        writeOptions();
        addSpacing(3);
        tableWriter.writeSourceList(1);
        chartWriter.writeClassList(1);
        rowWriter.writeDescriptions();
        assetWriter.writeTable(1);
        document.finish();
    }
}
