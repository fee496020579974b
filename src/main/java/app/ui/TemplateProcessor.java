package app.ui;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs a template: its text goes to the output as it is, each element is run as a
 * command in a context of its own. Subclasses write the output in their format.
 */
abstract class TemplateProcessor
{
    protected final Session session;
    protected final File inputFile;
    protected final File outputDir;
    protected final Map<String, String> variables = new LinkedHashMap<String, String>();

    TemplateProcessor(Session session, File inputFile, File outputDir)
    {
        this.session = session;
        this.inputFile = inputFile;
        this.outputDir = outputDir;
    }

    /** Writes a text of the template. */
    abstract void emit(String text);

    /** Writes a text that stands apart from the text around it. */
    abstract void emitRaw(String text);

    /** Ends the output. */
    abstract void finish();

    /** Writes the list of the project's items. */
    abstract void reset();

    /** Writes the list of the project's active devices. */
    abstract void pushFrame();

    /** Writes the list of the rating levels. */
    abstract void popFrame();

    /** Writes the list of the palette's colours. */
    abstract void skipFrame();

    /** Runs the children of the section in order, then ends the output. */
    void processTemplate(PageContext context, IniElement section)
    {
        processChildren(context, section);
        finish();
    }

    private void processChildren(PageContext context, Node parent)
    {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof IniElement)
            {
                applyElement(context, (IniElement) node);
            }
            else
            {
                String text = node.getValue();
                if (text != null && !text.isEmpty())
                {
                    emit(text);
                }
            }
        }
    }

    /** Runs one element as a command, then the elements it holds in its context. */
    void applyElement(PageContext context, IniElement element)
    {
        PageContext child = new PageContext(context, element);
        ResponseBuilder.execute(child);
        processChildren(child, element);
    }
}
