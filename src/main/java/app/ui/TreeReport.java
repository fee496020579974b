/*
 * Writes a tree report over the project's hierarchy items, with one section for each selected
 * group and the title chosen by scope. Unless the scope is ALL, each section first gives every
 * item a score bottom-up into depths. Items scoring zero or less are left out, and siblings are
 * ordered by descending score. writeNode starts a table for each top item, and writeChildren
 * recurses, writing one row per item and keeping the trail list as the current ancestor path. In
 * the plus edition a stats section follows, listing per-project overrides for each unflagged
 * person, first as a table and then as detail blocks.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TreeReport extends ReportBase
{
    /**
     * Upper bound on the recursion depth passed to writeChildren; deeper items are not written.
     */
    private int maxDepth = 1000;
    private SourceDetailWriter nodeWriter;
    private ClassDetailWriter headerWriter;
    private DescriptionWriter cellWriter;
    private HeaderModel layout;
    private final CellFactory metrics;
    private final Catalog2 hierarchy;
    /**
     * Mode index from the options; when filter is null, items whose getDepth exceeds it are cut
     * off.
     */
    private int maxLevel;
    private GroupNode filter;

    /**
     * Baseline rating for BELOW_LX scoring; diffScore subtracts the primary rating from it.
     */
    private RatingLevel defaultValue = RatingLevel.NA;
    private Person primaryStat;
    private Person secondaryStat;

    /**
     * Per-item scores for the current section. It stays null under ALL, which turns off score
     * filtering and sorting.
     */
    private BitSetIndex depths;

    private final TreeScope mode;

    private static final String[] TEXTS;

    static
    {
        // XOR-decodes the packed texts; every chunk after the first is preceded by its length
        String[] strings = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 13 characters long; the length of each later chunk is read from the
        // character that precedes it.
        int chunkLength = '\r';
        int position = -1;
        int seed = 32;
        boolean lastPart = false;

        while (packedLength > 0)
        {
            // Position starts at -1 and is advanced before each substring, which steps over the
            // length character of every chunk after the first.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int key;
                switch (index % 7)
                {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 40;
                        break;
                    case 4:
                        key = 25;
                        break;
                    case 5:
                        key = 120;
                        break;
                    default:
                        key = 14;
                        break;
                }
                // Unlike the title decoder, this one mixes the key with a seed that differs
                // between the two packed strings.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }
            while (index < chars.length);

            strings[count++] = new String(chars).intern();

            position += chunkLength;
            // If characters remain, the next length is read at position, and the increment at the
            // top of the loop then moves past it.
            if (position < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (lastPart)
            {
                break;
            }

            // When the first packed string is used up, decoding moves to the second with chunk
            // length 6 and seed 107, and lastPart stops the loop after that one.
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            position = -1;
            seed = 107;
            lastPart = true;
        }

        TEXTS = strings;
    }

    public TreeReport(Session ds, TreeScope type, GraphicsConfiguration gc)
    {
        // The title uses TEXTS[12] for every scope except ALL, which uses TEXTS[0].
        super(ds, type != TreeScope.ALL ? TEXTS[12] : TEXTS[0]);
        String s = GraphicsWriter.getEncoding();

        // The final fields are assigned before the cancellation check because they must be set on
        // every path out of the constructor, including the early return.
        mode = type;
        metrics = ds.getBackups();
        hierarchy = StoreFacade.getDefaultRegistry();

        if (isCancelled())
        {
            return;
        }

        PrintWriter writer = null;
        try
        {
            EnumSet<ReportOption> flags = EnumSet
                    .of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES,
                            ReportOption.ASK_EXPERTISE, ReportOption.ASK_PHASES,
                            ReportOption.ASK_EXTRA, ReportOption.ASK_CAS);

            // The asset question is only offered in the plus edition, the same edition in which
            // render adds the stats section.
            if (Edition.isPlus())
            {
                flags.add(ReportOption.ASK_ASSETS);
            }

            // BELOW_LX also asks for an upper limit and a phase, and BELOW_TARGET asks for a
            // target phase and a phase, matching what diffScore needs for each scope.
            if (type == TreeScope.BELOW_LX)
            {
                flags.add(ReportOption.ASK_UP_TO);
                flags.add(ReportOption.ASK_PHASE);
            }

            if (type == TreeScope.BELOW_TARGET)
            {
                flags.add(ReportOption.ASK_PHASE_TARGET);
                flags.add(ReportOption.ASK_PHASE);
            }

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

            formatter = new Formatter(ds, options, style);

            nodeWriter = new SourceDetailWriter(document, ds, context);
            headerWriter = new ClassDetailWriter(document, ds, context);
            cellWriter = new DescriptionWriter(document, ds, context);

            maxLevel = options.getModeIndex();
            // The group filter is left null only when the mode index is below 3 and getEncoding
            // returned null; otherwise it is the task page for the chosen mode.
            filter = maxLevel < 3 && s == null ? null : ds.getTasks().getPage(options.getMode());

            if (type == TreeScope.BELOW_LX)
            {
                // For BELOW_LX the chosen unit is the baseline level; BELOW_TARGET reads two
                // items, and the second becomes the comparison rating.
                defaultValue = options.getUnit();
                primaryStat = options.getPrimaryItem();
            }

            if (type == TreeScope.BELOW_TARGET)
            {
                primaryStat = options.getPrimaryItem();
                secondaryStat = options.getSecondaryItem();
            }

            render();
            showResult();
        }
        catch (Exception e)
        {
            Dialogs.showError(this.owner, (Throwable) e);
        }
        finally
        {
            if (writer != null)
            {
                writer.close();
            }
        }
    }

    private void collectDepths(Row d)
    {
        String s = GraphicsWriter.getEncoding();
        // Under ALL no scores are computed and depths keeps its null value, since mode never
        // changes.
        if (mode == TreeScope.ALL)
        {
            return;
        }

        // A fresh index for each Row stops scores from an earlier section from affecting this one.
        depths = new BitSetIndex();

        Iterator<Item2> i = hierarchy.getItemsFor(project)
                .iterator();

        while (i.hasNext())
        {
            Item2 item = i.next();
            computeDepth(d, item);
            if (s != null)
                break;
        }
    }

    /**
     * Post-order: a parent's score is the maximum of its children's scores, starting from 0.
     * Children scoring 25 and -10 give the parent 25, while children that all score below zero
     * leave it at 0, so it is skipped later.
     */
    private int computeDepth(Row d, Item2 item)
    {
        String s = GraphicsWriter.getEncoding();
        if (item.hasChildren())
        {
            int depth = 0;

            Iterator<Item2> i = item.getChildren().iterator();
            while (i.hasNext())
            {
                int d2 = computeDepth(d, i.next());
                depth = Math.max(depth, d2);
                if (s != null)
                    return depth;
            }

            depths.assign(item, depth);

            return depth;
        }

        // A leaf is scored from its level for the primary item, with a second level for the
        // secondary item when one was chosen.
        int depth = diffScore(d.getLevel(item, primaryStat),
                secondaryStat == null ? null : d.getLevel(item, secondaryStat));

        depths.assign(item, depth);

        return depth;
    }

    /**
     * Returns a rating gap in hundredths. A primary value of -2 scores 0, and -1 or -3 score the
     * full comparison value. For BELOW_LX with a baseline of 0.75 and a primary of 0.5, round(100
     * × 0.25) gives 25.
     */
    private int diffScore(RatingLevel pri, RatingLevel sec)
    {
        float priScore = pri.getValue();

        if (priScore == -2.0F)
        {
            return 0;
        }

        if (mode == TreeScope.BELOW_LX)
        {
            if (priScore == -1.0F)
            {
                return Math.round(100.0F * this.defaultValue.getValue());
            }
            if (priScore == -3.0F)
            {
                return Math.round(100.0F * this.defaultValue.getValue());
            }
            return Math.round(100.0F * (this.defaultValue.getValue() - priScore));
        }

        // BELOW_TARGET compares against the secondary rating instead of the fixed baseline.
        if (mode == TreeScope.BELOW_TARGET)
        {
            if (priScore == -1.0F)
            {
                return Math.round(100.0F * sec.getValue());
            }
            if (priScore == -3.0F)
            {
                return Math.round(100.0F * sec.getValue());
            }
            return Math.round(100.0F * (sec.getValue() - priScore));
        }

        return 0;
    }

    public void render()
    {
        String s = GraphicsWriter.getEncoding();
        writeTitle();

        if (mode == TreeScope.BELOW_LX)
        {
            document.showLabel(formatter.format(TEXTS[6]));
        }

        writeOptions();
        addSpacing(3);
        nodeWriter.writeSourceList(1);
        headerWriter.writeClassList(1);
        cellWriter.writeDescriptions();

        // When a filter is active, a sentence-case message, the separator text and the filter path
        // are joined into one label.
        if (project.getActiveFilter().size() > 0)
        {
            String v = Messages2.get(TEXTS[8],
                    TextCase.Sentence);
            v += TEXTS[2];
            v += project.getActiveFilter().getPath();
            document.showLabel(v);
        }

        List<Group> groups = context.getSelectedItems();
        Iterator<Group> it = groups.iterator();

        while (it.hasNext())
        {
            // Each selected group gets its own property filter, limited to the primary item and
            // wrapped in a Row that drives one section.
            PropertyFilter propertyFilter = PropertyFilter.create(it.next(), hierarchy);
            propertyFilter.restrictTo(primaryStat);
            writeSection(new Row(propertyFilter));
            if (s != null)
                return;
        }

        if (Edition.isPlus())
        {
            writeStats();
        }

        document.finish();
    }

    private void writeSection(Row d)
    {
        // Scores must be recomputed before the layout is created and before the items are sorted,
        // since both belong to this Row.
        collectDepths(d);

        layout = new HeaderModel(this);

        String s = GraphicsWriter.getEncoding();
        // Empty ancestor trail for this section, shared by the whole recursion and trimmed in
        // place by truncate.
        ArrayList<Assignment> trail = new ArrayList<Assignment>();

        String v = Messages2.get(TEXTS[5], TextCase.Sentence);

        document.writeTagged(1, Messages2.format(TEXTS[11], v, d.getKey()));

        // Top-level items are written highest score first, or in stored order under ALL.
        List<Item2> children = sortByDepth(hierarchy.getItemsFor(project));

        Iterator<Item2> i = children.iterator();
        while (i.hasNext())
        {
            writeNode(trail, i.next(), d);
            if (s != null)
                break;
        }
    }

    private void writeNode(List<Assignment> t, Item2 d, Row e)
    {
        String s = GraphicsWriter.getEncoding();
        if (d == null)
        {
            return;
        }

        // A top item is skipped when its score is zero or less, or when it is not in the Row's
        // repository.
        if (depths != null)
        {
            if (depths.indexOf(d) <= 0)
            {
                return;
            }
        }

        if (!e.getRepository().contains(d))
        {
            return;
        }

        ReportWriter4 rw = new ReportWriter4(document);

        document.writeTagged(2, d.toString());

        // The header row has one styled cell for each layout column, and the heading count tells
        // the document how many columns follow.
        int hc = layout.count();
        document.setHeading(hc);
        document.newLine();

        int i = 0;
        while (i < layout.count())
        {
            document.writeStyled(layout.title(i), layout.header(i));
            i++;

            if (s != null)
                return;
        }
        document.closeDocument();

        // Counting for the top item happens before the recursion, which is passed the same item at
        // depth 0, so the top item also gets its own first row.
        rw.countMatching(t, this.metrics.create(e.getKey(), d));
        writeChildren(t, 0, d, e, rw);

        // Each top item ends its page, and the writer's counts are reset so the next table starts
        // from zero.
        document.newPage();
        rw.reset();
    }

    private void writeChildren(List<Assignment> t, int depth, Item2 d,
            Row e, ReportWriter4 rw)
    {
        String s = GraphicsWriter.getEncoding();
        if (d == null)
        {
            return;
        }

        // The mode-level cutoff applies only when no group filter is set; with a filter, inclusion
        // is checked after the row is written.
        if (filter == null)
        {
            if (d.getDepth() > maxLevel)
            {
                return;
            }
        }

        if (depth > maxDepth)
        {
            return;
        }

        if (depths != null)
        {
            if (depths.indexOf(d) <= 0)
            {
                return;
            }
        }

        if (!e.getRepository().contains(d))
        {
            return;
        }

        // Trims the trail to depth entries and appends this item, so the trail always holds the
        // path from the top item down to here.
        truncate(t, depth, d);

        CellRow cr = layout.createCell(depth, d, e);

        document.newLine();

        int i = 0;
        while (true)
        {
            if (i < this.layout.count())
            {
                document.writeStyled(layout.filler(i), cr.cellAt(i));
                i++;

                if (s != null)
                    break;
                continue;
            }
            // After the last cell, the trail and this item's metrics are counted, then the row is
            // closed.
            rw.countMatching(t, this.metrics.create(e.getKey(), d));
            document.closeDocument();
            break;
        }

        // Items the filter excludes still get their own row, but none of their children are
        // written.
        if (filter != null)
        {
            if (!filter.includes(d))
                return;
        }

        List<Item2> children = sortByDepth(d.getChildren());
        Iterator<Item2> it = children.iterator();
        while (it.hasNext())
        {
            writeChildren(t, depth + 1, it.next(), e,
                    rw);
            if (s != null)
                break;
        }
    }

    /**
     * Returns the list unchanged under ALL. Otherwise it returns a copy sorted by descending
     * score: with scores 5, 30 and 12, the items come out in the order 30, 12, 5.
     */
    private List<Item2> sortByDepth(List<Item2> children)
    {
        String s = GraphicsWriter.getEncoding();
        if (mode == TreeScope.ALL)
        {
            return children;
        }

        List<Item2> list = new ArrayList<Item2>(children);

        int[] depths = new int[list.size()];

        int i = 0;
        while (i < list.size())
        {
            depths[i] = this.depths.indexOf((Assignment) list.get(i));

            i++;
            if (s != null)
                return list;
        }

        // The score array and the copied list are sorted together, keeping each item paired with
        // its score.
        ParallelSort.sortIntsDescending(depths.length, depths, list);

        return list;
    }

    private void writeStats()
    {
        String s = GraphicsWriter.getEncoding();
        List<Person> reducedStakeholders = new ArrayList<Person>();

        Iterator<Person> i = context.getLevels().iterator();
        int cols;
        while (true)
        {
            if (i.hasNext())
            {
                Person sh = i.next();
                // Only people without flags go into the table; flagged people are left out of both
                // the columns and the detail blocks.
                cols = sh.hasFlags() ? 1 : 0;
                if (s != null)
                    break;
                if (cols == 0)
                {
                    reducedStakeholders.add(sh);
                }
                continue;
            }

            document.writeTagged(1, Messages2.get(TEXTS[4],
                    TextCase.Sentence));

            // One column for the project name plus one column per unflagged person.
            cols = 1 + reducedStakeholders.size();
            break;
        }

        document.setHeading(cols);
        document.newLine();

        // The first header cell labels the project column, and each following header cell shows a
        // person's prefix.
        document.writeStyled(TEXTS[7],
                Messages2.getRaw(TEXTS[1]));

        i = reducedStakeholders.iterator();
        while (true)
        {
            if (i.hasNext())
            {
                Person sh = i.next();
                document.writeStyled(TEXTS[9], sh.getPrefix());
                if (s != null)
                    break;
                continue;
            }
            document.closeDocument();
            break;
        }

        List<ProjectNode> projects = context.getFilteredItems();
        Iterator<ProjectNode> p = projects.iterator();
        while (true)
        {
            if (p.hasNext())
            {
                ProjectNode pm = p.next();
                writeRow(reducedStakeholders, pm);
                if (s != null)
                    break;
                continue;
            }

            // The detail blocks start on a new page under their own heading, after all the table
            // rows.
            document.newPage();

            document.writeTagged(2, Messages2.get(TEXTS[3],
                    TextCase.Sentence));
            break;
        }

        p = projects.iterator();
        while (p.hasNext())
        {
            writeCells(reducedStakeholders, p.next());
            if (s != null)
                break;
        }
    }

    /**
     * Projects with no override for any listed person get no row, using the same check as
     * writeCells, so the table and the detail blocks list the same projects.
     */
    private void writeRow(List<Person> shs, ProjectNode pm)
    {
        String s = GraphicsWriter.getEncoding();
        if (hasValue(shs, pm) == false)
        {
            return;
        }

        document.newLine();

        document.writeStyled("", pm.toString());

        Iterator<Person> i = shs.iterator();
        while (i.hasNext())
        {
            Person sh = i.next();

            // Empty strings stand in when a person has no override or the override lacks an
            // assumption or rating; the cell is still written so the columns stay aligned.
            String proposal = "";
            String rating = "";

            PropertyOverride pp = pm.getOverride(sh);
            if (s != null)
            {
                return;
            }

            if (pp != null)
            {
                Item3 idea = pp.getAssumption();

                if (idea != null)
                {
                    proposal = idea.getTitle();
                }

                RatingLevel pl = pp.getRating();

                if (pl != null)
                {
                    rating = pl.getLabel();
                }
            }

            String v = Messages2.format(TEXTS[10], proposal, rating);
            document.writeStyled("", v);
            if (s != null)
                break;
        }
        document.closeDocument();
    }

    private void writeCells(List<Person> shs, ProjectNode pm)
    {
        String s = GraphicsWriter.getEncoding();
        if (hasValue(shs, pm) == false)
        {
            return;
        }

        document.writeTagged(3, pm.toString());

        Iterator<Person> i = shs.iterator();
        while (i.hasNext())
        {
            Person sh = i.next();

            // People without an override for this project get no detail entry.
            PropertyOverride pp = pm.getOverride(sh);

            if (pp == null && s == null)
            {
                continue;
            }

            document.writeTaggedEnd(4, sh.getFullName());

            String proposal = pp.getNote();
            // The note is drawn as text lines only when it is non-empty.
            if (proposal != null && proposal.length() > 0)
            {
                TextBlockHelper.drawLines(document, 1.0D, proposal);
            }

            Set<Item4> links = pp.getItems();
            if (links != null && (links.size() != 0 || s != null))
            {
                // Linked item labels are written inside an ended block with line width 1, then
                // stroked before the block is reopened.
                document.endBlock();
                document.setLineWidth(1);

                Iterator<Item4> iter = links.iterator();
                while (true)
                {
                    if (iter.hasNext())
                    {
                        Item4 li = iter.next();
                        document.showLabel(li.getLabel());

                        if (s != null)
                            break;
                        continue;
                    }

                    document.stroke();
                    document.beginBlock();
                    break;
                }

                if (s != null)
                {
                    return;
                }
            }
        }
    }

    /**
     * True as soon as any listed person has an override for the project; an empty list gives
     * false.
     */
    private boolean hasValue(List<Person> shs, ProjectNode pm)
    {
        String s = GraphicsWriter.getEncoding();
        Iterator<Person> i = shs.iterator();
        while (i.hasNext())
        {
            Person sh = i.next();
            if (pm.getOverride(sh) != null)
            {
                return true;
            }
            if (s != null)
                break;
        }
        return false;
    }

    private void truncate(List<Assignment> list, int depth, Item2 item)
    {
        String s = GraphicsWriter.getEncoding();
        // With trail [A, B, C, D] and depth 2, the loop removes D and C, and the item X is then
        // appended, giving [A, B, X].
        while (list.size() > depth)
        {
            list.remove(list.size() - 1);
            if (s != null)
                return;
        }

        list.add(item);
    }

    /**
     * Package-level accessor for the report's scope.
     */
    static TreeScope getMode(TreeReport report)
    {
        return report.mode;
    }

    /**
     * Package-level accessor for the current section's scores, which is null under ALL.
     */
    static BitSetIndex getDepths(TreeReport report)
    {
        return report.depths;
    }
}
