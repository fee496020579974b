/*
 * Builds grouped result tables through one ForwardingLogger, with one table per group. In a Plus
 * edition writeBody writes totals tables from the session's spell index. Otherwise it writes
 * matrix tables from the search index, with one grade column per ResourceKey and optional adjusted
 * path columns. Each writer first scans the cells to find the labels that have a matching cell,
 * then writes header rows sized by a level count and one row per matching label. showSummary and
 * showExtra are set only in writeBody, so the row writers rely on it having run.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the body rows of the text table — for each group, renders the header rows
 * and one row per label, with an optional summary column and optional extra columns.
 */
class TableWriter2 {

    private final IniElement config;
    private final PageContext context;
    private final List<Group> groups;
    private final List<Category3> fields;
    private final List<ResourceKey> columns;
    private Session session;
    /**
     * A single writer serves every group; each row writer ends its group with endGroup and reset
     * before the next group calls beginGroup.
     */
    private ForwardingLogger rowWriter;
    /**
     * Both flags default to true when their attribute is absent, and showExtra is forced off in
     * the enterprise edition.
     */
    private boolean showSummary;
    private boolean showExtra;

    TableWriter2(PageContext context) {
        this.config = context.getElement();
        this.context = context;
        this.session = context.getSession();
        rowWriter = new ForwardingLogger(context);
        groups = context.toEntities(context.getGroups());
        fields = context.toLabels(context.getFields());
        columns = context.toClassPath(context.getColumns());
    }

    void writeHeader() {
        // An absent description attribute yields the given empty default rather than null.
        String description = config.getAttr(resourceKeys[3], "");
        context.writeHeaderText(description, fields);
    }

    void writeBody() {
        boolean useStrict = PageContext.isStrict();
        showSummary = config.getBoolAttrOr(resourceKeys[1], true);
        showExtra = config.getBoolAttrOr(resourceKeys[5], true);

        if (Edition.isEnterprise()) {
            showExtra = false;
        }

        // In strict mode the Plus branch writes a totals table for every group and then returns,
        // so the matrix branch runs only in other editions. Outside strict mode each branch writes
        // just the first group.
        if (Edition.isPlus()) {
            ValueResolver aggregate = session.getSpellIndex();
            for (Group group : groups) {
                writeTotalsRows(group, fields, aggregate);
                if (useStrict) {
                    if (useStrict) {
                        continue;
                    }
                    return;
                }

                return;
            }

            if (useStrict) {
                return;
            }
        }

        Config2 matrix = session.getSearchIndex();

        for (Group group : groups) {
            writeRowsWithValues(group, columns, fields, matrix);
            if (useStrict) {
                if (useStrict) {
                    continue;
                }
                return;
            }

            break;
        }
    }

    /**
     * Writes one group's matrix. font is the field list, and only labels that have at least one
     * qualifying cell get a row.
     */
    private void writeRowsWithValues(Group group,
                                     List<ResourceKey> columns,
                                     List<Category3> font,
                                     Config2 matrix) {
        Set<Category3> fontSet = new HashSet<>();
        boolean useStrict = PageContext.isStrict();
        boolean found = false;
        boolean scanned = true;

        // First pass: a cell qualifies when its number format is one of the columns, its
        // border-style node is not visible, that node's target is this group (compared by
        // identity), and its foreground label is in font. Qualifying labels are collected in
        // fontSet.
        for (Cell cell : matrix.getResults()) {
            found = columns.contains(cell.getNumberFormat());
            if (!useStrict) {
                scanned = false;
                break;
            }
            if (found || !useStrict) {
                ProjectNode node = cell.getBorderStyle();
                if ((!node.isVisible() || !useStrict)
                        && (node.getTarget() == group || !useStrict)) {
                    Category3 label2 = cell.getForeground();
                    if (font.contains(label2) || !useStrict) {
                        fontSet.add(label2);
                    }
                }
            }
        }

        // an interrupted scan leaves its last match flag in place of the unit setting
        int units = scanned ? session.getPluginHost().getMargin() : (found ? 1 : 0);

        // Width passed to Adjustment.adjust for each extra path column.
        int classWidth = session.getPluginHost().getScale();

        // Header texts are cut to fixed widths: at most three characters for the score and source
        // headers, and six for the ranking header.
        String headerScore = truncate(Scale2.unitSymbol(units), 3);
        String headerSource = truncate(
                Messages2.get(resourceKeys[2]), 3);
        String headerRanking = truncate(
                Messages2.get(resourceKeys[6]), 6);

        // Both arrays are indexed by ResourceKey.getIndex(), so every column index must lie
        // between 0 and columns.size() - 1. They are refilled for each label row.
        TypeRef[] pathType = new TypeRef[columns.size()];
        Grade[] cellGrade = new Grade[columns.size()];

        rowWriter.beginGroup(group.toString());
        // One level for the label column and one per grade column, plus one for the summary and
        // one more per column for the extra columns. Example: three columns with both options on
        // give 1 + 3 + 1 + 3 = 8.
        int levels = 1 + columns.size();
        if (showSummary) {
            levels += 1;
        }
        if (showExtra) {
            levels += columns.size();
        }
        rowWriter.startAll();
        rowWriter.setLevel(levels);
        // First header row: a blank cell over the label column, another over the summary column,
        // then for each column an empty cell over its extra column followed by the column key.
        rowWriter.writeText(" ");
        if (showSummary) {
            rowWriter.writeText(" ");
        }

        // Outside strict mode the first header loop stops at once. scoreHeader then follows
        // showExtra instead of showSummary, and the second header row is not opened with finishAll
        // and setLevel.
        boolean scoreHeader = showSummary;
        boolean headerStopped = false;
        for (ResourceKey header : columns) {
            if (!useStrict) {
                scoreHeader = showExtra;
                headerStopped = true;
                break;
            }

            if (showExtra) {
                rowWriter.writeText("");
            }

            rowWriter.writeItem(MessageFactory.warning(header.getKey()));
        }

        if (!headerStopped) {
            rowWriter.finishAll();
            rowWriter.setLevel(levels);
            rowWriter.writeText(" ");
        }

        // Second header row: the unit symbol over the summary column, then for each column the
        // source header over its extra column and the ranking header over its grade column.
        if (scoreHeader) {
            rowWriter.writeItem(MessageFactory.warning(headerScore));
        }

        for (int c = 0; c < columns.size(); c++) {
            if (!useStrict) {
                break;
            }

            if (showExtra) {
                rowWriter.writeItem(MessageFactory.warning(headerSource));
            }

            rowWriter.writeItem(MessageFactory.warning(headerRanking));
        }

        rowWriter.finishAll();

        // Labels with no qualifying cell in the first pass are skipped; the rest are written in
        // font order.
        for (Category3 label2 : font) {
            if (useStrict) {
                if (!fontSet.contains(label2) && useStrict) {
                    continue;
                }

                rowWriter.setLevel(levels);
                rowWriter.writeText(NameFormatter.formatPart(context.getTitle(), label2));

                Scale2 groupScore = Scale2.blank;

                // Reset for each label so values from the previous label's row do not carry into
                // this one.
                Arrays.fill(pathType, TypeRef.ANY);
                Arrays.fill(cellGrade, ColorGrade.BLANK);

                // Second pass over the same cells, with the same tests plus label identity. For
                // each match, the group score keeps the larger of old and new, and the column's
                // path type and grade are combined with TypeRef.best and ColorGrade.higherOf.
                for (Cell cell : matrix.getResults()) {
                    if (columns.contains(cell.getNumberFormat()) || !useStrict) {
                        ProjectNode node2 = cell.getBorderStyle();
                        if ((!node2.isVisible() || !useStrict)
                                && (node2.getTarget() == group || !useStrict)
                                && (cell.getForeground() == label2 || !useStrict)) {
                            groupScore = Scale2.larger(groupScore, cell.getLabel());

                            int index = cell.getNumberFormat().getIndex();
                            TypeRef oldPathType = pathType[index];
                            TypeRef newPathType = cell.getOrientation();
                            pathType[index] = TypeRef.best(oldPathType, newPathType);

                            Grade oldGrade = cellGrade[index];
                            Grade newGrade = cell.getGrade();
                            cellGrade[index] = ColorGrade.higherOf(oldGrade, newGrade);
                        }
                    }
                }

                // The score is rendered in the unit chosen after the first pass. It stays
                // Scale2.blank when no cell matched.
                if (showSummary) {
                    rowWriter.writeItem(MessageFactory.error(
                            groupScore.format(units)));
                }

                // Cells are written in columns list order but looked up by each key's index, so
                // the two orders may differ.
                for (ResourceKey header : columns) {
                    int index = header.getIndex();
                    if (showExtra) {
                        rowWriter.writeItem(MessageFactory.error(
                                Adjustment.adjust(pathType[index], classWidth)));
                    }

                    // cellGrade starts at ColorGrade.BLANK, so a column with no matching cell
                    // writes that blank grade's text.
                    rowWriter.writeItem(MessageFactory.error(cellGrade[index].toString()));

                    if (!useStrict) {
                        break;
                    }
                }

                rowWriter.finishAll();

                if (useStrict) {
                    continue;
                }
            }

            // Reached only outside strict mode, where the method returns after the first label and
            // skips endGroup and reset.
            return;
        }

        rowWriter.endGroup();
        rowWriter.reset();
    }

    /**
     * Writes one group's totals table: the label, an optional score, an optional accumulator
     * column and an always-written accumulator column, with no per-column cells.
     */
    private void writeTotalsRows(Group group,
                                 List<Category3> fonts,
                                 ValueResolver aggregates) {
        boolean useStrict = PageContext.isStrict();
        Set<Category3> matchingFont = new HashSet<>();
        boolean visible = false;
        boolean scanned = true;

        // First pass: a cell qualifies when its node is not visible, the node's target is this
        // group and its label is in fonts. Unlike the matrix writer, no column test applies here.
        for (Cell cell : aggregates.getCells()) {
            ProjectNode node = cell.getBorderStyle();
            visible = node.isVisible();
            if (!useStrict) {
                scanned = false;
                break;
            }
            if ((!visible || !useStrict)
                    && (node.getTarget() == group || !useStrict)) {
                Category3 label2 = cell.getForeground();
                if (fonts.contains(label2) || !useStrict) {
                    matchingFont.add(label2);
                }
            }
        }

        // an interrupted scan leaves its last visibility flag in place of the unit setting
        int units = scanned ? session.getPluginHost().getMargin() : (visible ? 1 : 0);

        String headerScore = Scale2.unitSymbol(units);
        String headerAverage = Messages2.get(resourceKeys[0]);
        String headerMaximum = Messages2.get(resourceKeys[4]);

        rowWriter.beginGroup(group.toString());
        // Label column plus the always-written last column, plus one each for the summary and
        // extra columns; with both on, the level is 4.
        int levels = 1 + 1;
        if (showSummary) {
            levels += 1;
        }
        if (showExtra) {
            levels += 1;
        }
        rowWriter.startAll();
        rowWriter.setLevel(levels);
        rowWriter.writeText(" ");
        if (showSummary) {
            rowWriter.writeItem(MessageFactory.warning(headerScore));
        }
        if (showExtra) {
            rowWriter.writeItem(MessageFactory.warning(headerAverage));
        }
        rowWriter.writeItem(MessageFactory.warning(headerMaximum));
        rowWriter.finishAll();

       
        // The extra column's value comes from a MaxAccumulator and the last column's from a
        // SumAccumulator. Both are reset for each label, so a row combines only its own cells.
        Accumulator columnAverage = new MaxAccumulator(session);
        Accumulator columnMaximum = new SumAccumulator(session);

        for (Category3 label : fonts) {
            if (useStrict) {
                if (!matchingFont.contains(label) && useStrict) {
                    continue;
                }

                rowWriter.setLevel(levels);
                rowWriter.writeText(NameFormatter.formatPart(context.getTitle(), label));

                Scale2 groupScore = Scale2.blank;

                columnAverage.reset();
                columnMaximum.reset();

                for (Cell cell : aggregates.getCells()) {
                    ProjectNode node = cell.getBorderStyle();
                    if ((!node.isVisible() || !useStrict)
                            && (node.getTarget() == group || !useStrict)
                            && (cell.getForeground() == label || !useStrict)) {
                        groupScore = Scale2.larger(groupScore, cell.getLabel());

                        columnAverage.accumulate(cell, null);
                        columnMaximum.accumulate(cell, null);
                    }
                }

                if (showSummary) {
                    rowWriter.writeItem(MessageFactory.error(
                            groupScore.format(units)));
                }

                if (showExtra) {
                    rowWriter.writeItem(MessageFactory.error(columnAverage.result().toString()));
                }

                rowWriter.writeItem(MessageFactory.error(columnMaximum.result().toString()));

                rowWriter.finishAll();

                if (useStrict) {
                    continue;
                }
            }

            // Reached only outside strict mode, where the method returns after the first label and
            // skips endGroup and reset.
            return;
        }


        rowWriter.endGroup();
        rowWriter.reset();
    }

    /**
     * Cuts s to at most len characters. A seven-character string with len 3 gives its first three
     * characters, and shorter strings come back unchanged. s must not be null.
     */
    private String truncate(String s, int len) {
        if (s.length() <= len) {
            return s;
        }
        return s.substring(0, len);
    }

    /**
     * Assigned by the static block below, which runs at class initialization, before any instance
     * can read it.
     */
    private static final String[] resourceKeys;

    // unpacks the key strings
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int key = 34;
        int position = -1;
        boolean lastPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 3;
            key = 101;
            position = -1;
            lastPart = true;
        }
        resourceKeys = decoded;
    }

}
