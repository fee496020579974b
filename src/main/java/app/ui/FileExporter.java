package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class FileExporter extends TemplateProcessor
{
    public void export(Map<String, String> vars)
        throws Exception
    {

        boolean stop = PageContext.isStopRequested();
        try
        {
            if (vars != null)
            {
                variables.putAll(vars);
            }
        }
        catch (Exception ex)
        {
            throw wrap(ex);
        }
        GraphicsWriter fmt = null;
        try
        {
            String tplVariant = null;
            MessageLog.logLine(LogLevel.INFO, strings[10] + inputFile.getName());
            session.getReports().clear();
            IniElement section = AltFormatReader.open(inputFile).findSection(strings[8]);
            if (section != null)
            {
                tplVariant = section.setAttr(strings[15], strings[6]);

                PageContext ctx = null;
                if (tplVariant.equalsIgnoreCase(strings[5]))
                {
                    FileOutputStream sink = new FileOutputStream(outputDir);
                    OutputStreamWriter sw = new OutputStreamWriter(sink, strings[14]);
                    PrintWriter pw = new PrintWriter(sw, true);

                    fmt = new LatexWriter(pw);
                    fmt.showText(strings[1]);

                    PrintStream ps = new PrintStream(sink, true);
                    consoleSink = new TablePrinter(ps);
                    ctx = new PageContext(session, consoleSink, variables);
                }
                else if (tplVariant.equalsIgnoreCase(strings[12]))
                {
                    PrintWriter out = new PrintWriter(outputDir, strings[3]);
                    try
                    {
                        CsvWriter.writeHeader(out, strings[3]);
                        writer = new CsvWriter2(out, session);

                        if (section.hasAttr(strings[11]))
                        {
                            String sepStr = section.getAttr(strings[9]);
                            char sep = sepStr.charAt(0);

                            writer.setSeparator(sep);
                        }
                    }
                    catch (Exception ex)
                    {
                        throw wrap(ex);
                    }
                    ctx = new PageContext(session, writer, variables);

                    if (stop)
                    {
                      MessageLog.logLine(
                          LogLevel.ERROR, Messages2.format(strings[0], tplVariant));
                      return;
                    }
                }
                else
                {
                    MessageLog.logLine(
                            LogLevel.ERROR, Messages2.format(strings[0], tplVariant));
                    return;
                }
                processTemplate(ctx, section);

                if (outputDir != null)
                {
                    MessageLog.logLine(LogLevel.INFO, strings[2] + outputDir.getName());
                }
            }
        }
        catch (ParseException2 pex)
        {
          Dialogs.showException(
              session, inputFile.getName(), pex);
        }
        finally
        {
            try
            {
                try
                {
                  if (fmt != null)
                  {
                      fmt.finish();
                  }

                }
                catch (Exception e)
                {
                  throw wrap(e);
                }
                try
                {
                  if (writer != null)
                  {
                      writer.getWriter().close();
                  }

                }
                catch (Exception e)
                {
                  throw wrap(e);
                }
            }
            catch (Exception e)
            {
                // errors while closing the outputs are ignored
            }
        }
    }

    @Override
    void emit(String text)
    {
        if (consoleSink != null)
        {
            consoleSink.printEscaped(text);
        }
        if (writer != null)
        {
            writer.appendString(text);
        }
    }
    @Override
    void emitRaw(String text)
    {
        if (consoleSink != null)
        {
            consoleSink.printSeparator();
            consoleSink.printHeading(text);
        }
        if (writer != null)
        {
            writer.flush();
            writer.appendString(text);
            writer.flush();
        }
    }
    @Override
    void finish()
    {
        if (consoleSink != null)
        {
            consoleSink.printSeparator();
        }

        if (writer != null)
        {
            writer.flush();
        }
    }
    @Override
    void reset()
    {
        ArrayList<String> records = new ArrayList<String>();
        boolean stopFlag = PageContext.isStopRequested();

        ResourceKey defaultKey = Registry.getDefaultEntry();
        Iterator<ResourceKey> it = session.getItems().iterator();
        boolean unsafeLoop = stopFlag;

        while(it.hasNext())
        {
            ResourceKey pb = it.next();

            if (unsafeLoop)
            {
              return;
            }

            if (Edition.isPlus() && pb != defaultKey && !unsafeLoop)
            {
              continue;
            }

            records.add(pb.getDisplayText());

            if (unsafeLoop)
            {
              break;
            }
        }

        writeLines(records);
    }
    @Override
    void pushFrame()
    {
        ArrayList<String> names = new ArrayList<String>();
        boolean skip = PageContext.isBatchMode();

        for (Item3 item : session.getDevices().getItems())
        {
            if (!skip)
            {
                return;
            }

            if (item.isActive())
            {
                names.add(item.toString());
            }

            if (!skip)
            {
                break;
            }
        }

        writeLines(names);
    }
    @Override
    void popFrame()
    {
        ArrayList<String> ratings = new ArrayList<String>();
        boolean skipLoop = PageContext.isBatchMode();

        for (RatingLevel level : RatingLevel.MATURITY_05)
        {
            ratings.add(level.describe(session));

            if (!skipLoop)
            {
              return;
            }

            if (!skipLoop)
            {
              break;
            }
        }
        writeLines(ratings);
    }
    @Override
    void skipFrame()
    {
        boolean deep = PageContext.isStopRequested();
        ArrayList<String> items = new ArrayList<String>();

        boolean localFlag = deep;

        for (int i = ColorGrade.paletteCount(); i > 0; )
        {
            int index = i - 1;
            Object[] params2 = new Object[2];
            params2[0] = Integer.valueOf(index);
            params2[1] = Messages2.getMessage(strings[4] + index);
            String entry = Messages2.format(strings[13], params2);

            items.add(entry);
            i--;
            if (!localFlag)
            {
                if (localFlag)
                { 
                    break;
                }
            }
            else
            {
               return;
            }
        }
        writeLines(items);
    }
    private void writeLines(ArrayList<String> entries)
    {
        boolean skip = PageContext.isBatchMode();
        if (consoleSink != null)
        {
            RtfConverter.writeList(consoleSink, entries);
        }

        if (writer != null)
        {
            Iterator<String> it = entries.iterator();

            while(it.hasNext())
            {
                String text = it.next();
                writer.appendString(text);
                writer.flush();

                if (skip)
                {
                    continue;
                }
                break;
            }
        }
    }
    public FileExporter(Session session, File sourceFile, File targetFile)
    {
        super(session, sourceFile, targetFile);

        boolean safeMode = PageContext.isStopRequested();
        Iterator<ConfigEntry> it = session.getConfig().getEntries().iterator();

        boolean riskyMode = safeMode;

        while(it.hasNext())
        {
            ConfigEntry entry = it.next();

            String key = entry.getKey();
            String value = entry.getValue();
            String lookupKey = strings[7] + key;
            variables.put(lookupKey, value);

            if (riskyMode)
            {
              break;
            }
        }
    }
    private TablePrinter consoleSink;
    private CsvWriter2 writer;

    private static Exception wrap(Exception ex)
    {
        return ex;
    }

    private static final String[] strings;

    // Decodes the string table when the class is loaded.
    static
    {
        String[] inputArr = new String[16];
        int inputIdx = 0;
        String text = "";
        int textLength = "".length();
        char ch = '\u0014';
        int offset = -1;
        if (textLength == 0) strings = inputArr; else
        sections :
        while (true)
        {
            int key = 97;
            offset++;
            String substr = text.substring(offset, offset + ch);
            int state = -1;
            while (true)
            {
                char[] buf = substr.toCharArray();
                int size = buf.length;
                int idx = 0;
                do
                {
                    int mask;
                    switch (idx % 7)
                    {
                        case 0 :
                            mask = 43;
                            break;
                        case 1 :
                            mask = 29;
                            break;
                        case 2 :
                            mask = 105;
                            break;
                        case 3 :
                            mask = 38;
                            break;
                        case 4 :
                            mask = 85;
                            break;
                        case 5 :
                            mask = 14;
                            break;
                        default :
                            mask = 68;
                            break;
                    }
                    buf[idx] = (char)(buf[idx] ^ (key ^ mask));
                    idx++;
                }
                while (idx < size);

                String p = new String(buf).intern();
                switch (state)
                {
                    case 0 :
                        inputArr[inputIdx++] = p;
                        if ((offset += ch) < textLength)
                        {
                            ch = text.charAt(offset);
                            break;
                        }
                        strings = inputArr;
                        break sections;

                    default :
                        inputArr[inputIdx++] = p;
                        if ((offset += ch) < textLength)
                        {
                            ch = text.charAt(offset);
                            continue sections;
                        }
                        text = "";
                        textLength = "".length();
                        ch = '\u0005';
                        offset = -1;
                        break;
                }

                key = 46;
                offset++;
                substr = text.substring(offset, offset + ch);
                state = 0;
            }
        }
    }
}
