package app.ui;

import java.util.Iterator;
import java.util.List;

public class ReportFormatter
{
    public static void export(PageContext context)
    {
        Table2 table = context.getTable();
        if (table != null)
        {
            writeSections(context, table);
        }
    }

    private static void writeSections(PageContext context, Table2 table)
    {
        boolean interrupted = PageContext.isStopRequested();
        ForwardingLogger forwarder = new ForwardingLogger(context);

        String selector = context.getConfigElement().getAttr(strings[6]);
        if (selector == null || selector.length() == 0)
        {
            selector = strings[13];
        }

        forwarder.startAll();
        outer :
        for (Object item : StringSplitter.split(selector.toLowerCase()))
        {
            retry :
            while (true)
            {
                String token = (String) item;

                if (token.equals(strings[3]))
                {
                    List<ProjectNode> groups = table.getGroups();
                    if (groups.size() == 0 && !interrupted)
                    {
                        break;
                    }

                    forwarder.writeWarning(Messages2.getMessage(strings[14]));

                    for (ProjectNode grp : groups)
                    {
                        String label = grp.toString();
                        forwarder.writeCount(1, label);

                        if (interrupted)
                        {
                            continue outer;
                        }

                        if (interrupted)
                        {
                            break;
                        }
                    }

                    if (!interrupted)
                    {
                        break;
                    }
                }

                if (token.startsWith(strings[8]))
                {
                    String grpName = table.getTitle();
                    if (grpName == null && !interrupted)
                    {
                        break;
                    }

                    forwarder.writeWarning(Messages2.getMessage(strings[11]));
                    forwarder.writeProgress(0.5, grpName);

                    if (!interrupted)
                    {
                        break;
                    }
                }

                if (token.equals(strings[2]))
                {
                    ResourceKey key = table.getFirstKey();
                    if (key == null)
                    {
                        break;
                    }

                    forwarder.writeWarning(
                        Messages2.format(strings[9], Messages2.getMessage(strings[7]), key));

                    if (!interrupted)
                    {
                        break;
                    }
                }

                if (token.equals(strings[0]))
                {
                    Object cnt = table.getCount();
                    forwarder.writeWarning(
                        Messages2.format(strings[10], Messages2.getMessage(strings[1]), cnt));

                    if (!interrupted)
                    {
                        break;
                    }
                }

                if (token.startsWith(strings[4]))
                {
                    List<Assignment> assignments = table.getAssignments();
                    if (assignments.size() == 0 && !interrupted)
                    {
                        break;
                    }

                    forwarder.writeWarning(Messages2.getMessage(strings[17]));

                    for (Assignment assignment : assignments)
                    {
                        String assignStr = assignment.toString();
                        Topic top = assignment.getTopic();
                        item = top;

                        if (interrupted)
                        {
                            continue retry;
                        }

                        if (item != null)
                        {
                            assignStr = Messages2.format(strings[10], top.getContext().getTitle(), top.toString());
                        }

                        forwarder.writeCount(1, assignStr);

                        if (interrupted)
                        {
                            break;
                        }
                    }

                    if (!interrupted)
                    {
                        break;
                    }
                }

                if (token.equals(strings[12]))
                {
                    List<Category3> categories = table.getCategories();
                    if (categories.size() == 0 && !interrupted)
                    {
                        break;
                    }

                    forwarder.writeWarning(Messages2.getMessage(strings[18]));

                    for (Category3 c : categories)
                    {
                        forwarder.writeCount(1, c.toString());

                        if (interrupted)
                        {
                            continue outer;
                        }

                        if (interrupted)
                        {
                            break;
                        }
                    }

                    if (!interrupted)
                    {
                        break;
                    }
                }

                if (token.equals(strings[5]))
                {
                    writeTable(context, table);
                }

                if (interrupted)
                {
                    return;
                }

                break;
            }
        }
    }

    private static void writeTable(PageContext context, Table2 table)
    {
        boolean interrupted = PageContext.isStopRequested();
        Session activeCtx = context.getSession();
        boolean halt = interrupted;

        List<Person> attendees = context.resolvePeople(context.getScopes());

        ForwardingLogger forwarder = new ForwardingLogger(context);
        forwarder.startAll();
        forwarder.startAll();
        forwarder.endBlock();
        forwarder.setLevel(1 + attendees.size());

        forwarder.writeText("");
        Iterator<Person> prefixes = attendees.iterator();
        while (true)
        {
            if (prefixes.hasNext())
            {
                forwarder.writeText(prefixes.next().getPrefix());

                if (halt)
                {
                    break;
                }

                if (!halt)
                {
                    continue;
                }
            }

            forwarder.finishAll();
            forwarder.setLevel(1 + attendees.size());
            forwarder.writeText(Messages2.getMessage(strings[15]));
            break;
        }

        Iterator<Person> values = attendees.iterator();
        while (true)
        {
            if (values.hasNext())
            {
                forwarder.writeText(table.getPersonValue(values.next()));

                if (halt)
                {
                    break;
                }

                if (!halt)
                {
                    continue;
                }
            }

            forwarder.finishAll();
            forwarder.setLevel(1 + attendees.size());
            break;
        }

        forwarder.writeText(MessageFormatter.unitOf(activeCtx.getPluginHost().getVersion()));

        Iterator<Person> details = attendees.iterator();
        while (true)
        {
            if (details.hasNext())
            {
                forwarder.writeText(table.getPersonDetail(details.next()));

                if (halt)
                {
                    break;
                }

                if (!halt)
                {
                    continue;
                }
            }

            forwarder.finishAll();
            forwarder.setLevel(1 + attendees.size());
            forwarder.writeText(Messages2.getMessage(strings[16]));
            break;
        }

        for (Person person : attendees)
        {
            if (halt)
            {
                return;
            }

            Object output = null;

            if (activeCtx.isMode1())
            {
                output = table.getAliasFor(person);

                if (halt)
                {
                    output = table.getValueFor(person);
                }
            }
            else
            {
                output = table.getValueFor(person);
            }

            forwarder.writeText(ValueFormatter.format(context, output));

            if (halt)
            {
                break;
            }
        }

        forwarder.finishAll();
        forwarder.beginGroup();
        forwarder.startAll();
    }

    private static final String[] strings;

    // Decodes the string table when the class is loaded.
    static
    {
        String[] local = new String[19];
        int localIdx = 0;
        String fragment = "";
        int fragSize = "".length();
        char fragKey = '\u0002';
        int position = -1;
        if (fragSize == 0) strings = local; else
        sections :
        while (true)
        {
            int mode = 88;
            position++;
            String part = fragment.substring(position, position + fragKey);
            int flag = -1;
            while (true)
            {
                char[] chars = part.toCharArray();
                int size = chars.length;
                int idx = 0;
                do
                {
                    int mask;
                    switch (idx % 7)
                    {
                        case 0 :
                            mask = 66;
                            break;
                        case 1 :
                            mask = 61;
                            break;
                        case 2 :
                            mask = 1;
                            break;
                        case 3 :
                            mask = 124;
                            break;
                        case 4 :
                            mask = 73;
                            break;
                        case 5 :
                            mask = 71;
                            break;
                        default :
                            mask = 85;
                            break;
                    }
                    chars[idx] = (char)(chars[idx] ^ (mode ^ mask));
                    idx++;
                }
                while (idx < size);

                String decoded = new String(chars).intern();
                switch (flag)
                {
                    case 0 :
                        local[localIdx++] = decoded;
                        if ((position += fragKey) < fragSize)
                        {
                            fragKey = fragment.charAt(position);
                            break;
                        }
                        strings = local;
                        break sections;
                    default :
                        local[localIdx++] = decoded;
                        if ((position += fragKey) < fragSize)
                        {
                            fragKey = fragment.charAt(position);
                            continue sections;
                        }
                        fragment = "";
                        fragSize = "".length();
                        fragKey = '\b';
                        position = -1;
                        break;
                }

                mode = 103;
                position++;
                part = fragment.substring(position, position + fragKey);
                flag = 0;
            }
        }
    }
}
