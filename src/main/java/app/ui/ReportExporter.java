package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class ReportExporter {

    public static final float lowThreshold;
    public static final float highThreshold;
    private static final DecimalFormat percentFormat;
    private final Session session;
    private final ProjectSummary summary;
    private final Map<String, String> attributes = new HashMap<>();
    private static final String[] strings;

    public static void export(Group so, GraphicsConfiguration gc) {
        Session session = so.session;
        Configuration cfg = new Configuration(session.getProjectFiles(), null);
        cfg.setIncluded(so, true);
        String[] labels = LabelResolver.getLabels();
        new ReportExporter(session).confirmAndExport(cfg, gc);
        if (Messages2.getFlags() == null) {
            LabelResolver.setLabels(new String[3]);
        }
    }

    private ReportExporter(Session session) {
        this.session = session;
        this.summary = new ProjectSummary(session);
    }

    private void confirmAndExport(Configuration cfg, GraphicsConfiguration gc) {
        if (cfg == null) {
            return;
        }
        int res = JOptionPane.showConfirmDialog(Messages2.parentOf(gc), this.summary.buildMessage(), strings[10], 2, 3, Edition.getIcon());
        if (res != 0) {
            return;
        }
        this.writeItems(cfg);
        this.writeReport(cfg, gc);
    }

    private void writeReport(Configuration cfg, GraphicsConfiguration gc) {
        try {
            File file = this.session.getLoader().saveAs(this.session, strings[34], gc);
            if (file != null) {
                this.writeFile(file, cfg);
            }
        }
        catch (IOException e) {
            Dialogs.showException(this.session, strings[17], e);
        }
        catch (Exception e) {
            Dialogs.showError(strings[17], e);
        }
    }

    private void writeItems(Configuration cfg) {
        StringBuilder sb = new StringBuilder();
        String[] labels = LabelResolver.getLabels();
        Iterator<Group> iter = this.session.getKeySources().iterator();

        while (true) {
            Group key;
            do {
                while (true) {
                    if (!iter.hasNext()) {
                        MessageLog.logLine(LogLevel.INFO, strings[36] + sb);
                        return;
                    }

                    key = iter.next();
                    if (labels == null) {
                        return;
                    }

                    if (cfg.includes(key)) {
                        if (sb.length() > 0) {
                            sb.append(strings[33]);
                        }

                        sb.append(key.getLabel());
                    }

                    if (labels == null) {
                        break;
                    }
                }
            }
            while (labels == null);
        }
    }

    private void writeFile(File file, Configuration cfg) {
        StreamingXmlWriter writer = null;

        try {
            writer = new StreamingXmlWriter(file, strings[13], this.session);
            writer.startElement(strings[6]);
            writer.writeAttribute(strings[27], strings[19]);
            this.writeMetrics(writer, cfg);
            this.writeSummary(writer, cfg);
            writer.endElementChecked(strings[9]);
            Dialogs.showInfo(this.session, strings[26], file.getAbsolutePath());
        } catch (IOException e) {
            Dialogs.showException(this.session, strings[17], e);
        } catch (Exception e) {
            Dialogs.showError(strings[17], e);
        } finally {
            try {
                writer.close();
            }
            catch (Exception ignored) {}
        }
    }

    private void writeMetrics(StreamingXmlWriter writer, Configuration cfg) {
        String[] labels = LabelResolver.getLabels();
        List<ResourceKey> entries = Registry.getEntries();
        Value[] sums = new Value[entries.size()];
        Arrays.fill(sums, Value.EMPTY);
        Iterator iter = this.session.getRegistry().getElements().iterator();

        while (iter.hasNext()) {
            ProjectNode node = (ProjectNode) iter.next();
            if (!cfg.includes(node.getTarget())) {
                continue;
            }

            writer.startElement(strings[4]);
            writer.writeAttribute(strings[24], node.getIconLabel());
            writer.writeAttribute(strings[21], node.getSimpleName());
            writer.writeValue(strings[32], node.getLabel());

            for (ResourceKey entry : entries) {
                Value v = node.getRawValue(entry);
                if (Value.isZero(v)) {
                    continue;
                }

                int ix = entry.getIndex();
                sums[ix] = Value.combine(this.session, sums[ix], v);
                writer.startElement(strings[25]);
                writer.writeAttribute(strings[28], entry.getName());
                String value = v.toString().replaceAll(strings[2], "").replaceAll("", "");
                writer.writeAttribute(strings[31], value);
                writer.endElement();
            }

            writer.endElement();
        }

        writer.startElement(strings[12]);

        for (ResourceKey entry : entries) {
            Value sum = sums[entry.getIndex()];
            if (Value.isZero(sum)) {
                continue;
            }

            writer.startElement(strings[0]);
            writer.writeAttribute(strings[5], entry.getName());
            String text = sum.toString().replaceAll(strings[35], "").replaceAll("", "");
            writer.writeAttribute(strings[8], text);
            writer.endElement();
        }

        RatingLevel status = RatingLevel.ANY;
        for (Group key : this.session.getKeySources()) {
            if (labels == null) {
                return;
            }

            if (cfg.includes(key)) {
                status = RatingLevel.combine(status, key.getRatingLevel());
            }

            if (labels == null) {
                break;
            }
        }

        writer.startElement(strings[16]);
        writer.writeAttribute(strings[1], status);
        writer.endElement();
        writer.endElement();
    }

    private void writeSummary(StreamingXmlWriter writer, Configuration cfg) {
        String[] labels = LabelResolver.getLabels();
        writer.startElement(strings[3]);
        writer.writeAttribute(strings[22], 2);
        writer.writeAttribute(strings[23], this.summary.getPerson());
        writer.writeElement(strings[29], Dates.today());
        writer.writeElement(strings[11], Group4.findNewestName());
        this.writeCategories(writer, this.summary.getPerson(), cfg);
        this.attributes.put(strings[18], this.summary.getName());
        this.attributes.put(strings[30], this.summary.getPath());
        this.attributes.put(strings[14], this.summary.getVersion());

        for (String key : this.attributes.keySet()) {
            String value = this.attributes.get(key);
            if (labels == null) {
                return;
            }

            if (value != null && !value.isEmpty()) {
                writer.writeElement(key, value);
            }

            if (labels == null) {
                break;
            }
        }

        writer.endElement();
    }

    private void writeCategories(StreamingXmlWriter writer, Person who, Configuration cfg) {
        String[] labels = LabelResolver.getLabels();
        Map mapping = Messages2.getCategories();
        Set keySet = new TreeSet<>(mapping.keySet());
        Iterator keys = keySet.iterator();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            String name = (String) mapping.get(key);
            Group4 top = Group4.findBook(name);
            if (top == null && labels != null) {
                continue;
            }

            Set<String> allowed = new HashSet<>();
            Iterator i = top.getFlatChildren().iterator();

            while (i.hasNext()) {
                Topic section = (Topic) i.next();
                if (section.isExpandable()) {
                    allowed.add(section.getName());
                }
            }

            Group4 book = this.session.lookupSource(name);
            CompositeCondition c = new CompositeCondition(this.session, book, cfg);
            this.writeCategory(writer, who, key, c, allowed);
            if (labels == null) {
                return;
            }
        }
    }

    private void writeCategory(StreamingXmlWriter writer, Person who, String category, CompositeCondition c, Set<String> allowed) {
        String[] labels = LabelResolver.getLabels();
        TreeNode2 root = new TreeNode2(null);
        Iterator i = c.getRule().getChildren().iterator();

        while (i.hasNext()) {
            Topic node = (Topic) i.next();
            root.addChild(node);
            if (labels == null) {
                return;
            }
        }

        this.writeNode(writer, category, who, root, c, allowed);
    }

    private void writeNode(StreamingXmlWriter writer, String category, Person who, TreeNode2 node, CompositeCondition c, Set<String> allowed) {
        String[] labels = LabelResolver.getLabels();
        Topic b = node.getItem();
        if (b != null && allowed.contains(b.getName())) {
            CellResult credit = c.mergeCellResult(b, who);
            writer.startElement(category);
            writer.writeAttribute(strings[7], b.getName());
            int percent = this.toPercent(credit);
            writer.writeAttribute(strings[15], percent);
            writer.writeText(this.getComment(credit));
            writer.endElement();
        }

        for (TreeNode2 child : node.getChildren()) {
            this.writeNode(writer, category, who, child, c, allowed);
            if (labels == null) {
                break;
            }
        }
    }

    private int toPercent(CellResult credit) {
        try {
            double value;
            if (CreditRating.isEmpty(credit.getPrimary())) {
                value = credit.getSecondary().getScore();
                return value >= 0.0 ? (int)Math.round(100.0 * value) : -1;
            } else {
                value = credit.getPrimary().getScore();
                return value >= 0.0 ? (int)Math.round(100.0 * value) : -1;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    private String getComment(CellResult credit) {
        try {
            String text = credit.getPrimary().describe();
            if (text != null) {
                return text;
            } else {
                CreditRating secondary = credit.getSecondary();
                if (secondary == null) {
                    return "";
                } else {
                    String text2 = secondary.describe();

                    try {
                        return text2 != null && !text2.isEmpty() ? text2 : "";
                    }
                    catch (Exception e) {
                        throw toException(e);
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static Exception toException(Exception e) {
        return e;
    }

    static {
        // decodes the string table, first part with key 92, second part with key 86
        String[] tmp = new String[37];
        int n = 0;
        String s = "";
        int i0 = "".length();
        char c = '\u0005';
        int i = -1;
        int key = 92;
        boolean lastPart = false;

        while (i0 > 0) {
            ++i;
            String s0 = s.substring(i, i + c);
            char[] data = s0.toCharArray();
            int j = 0;
            // a chunk of at most one character is decoded before its length is checked
            boolean checkLength = data.length > 1;

            while (!checkLength || j < data.length) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 46;
                }

                data[j] = (char) (data[j] ^ (key ^ mask));
                ++j;
                checkLength = true;
            }

            tmp[n++] = new String(data).intern();
            i += c;
            if (i < i0) {
                c = s.charAt(i);
                continue;
            }

            if (lastPart) {
                break;
            }

            s = "";
            i0 = "".length();
            c = '\u0002';
            i = -1;
            key = 86;
            lastPart = true;
        }

        strings = tmp;
        lowThreshold = (RatingLevel.L3.getScale() + RatingLevel.L4.getScale()) / 2.0F;
        highThreshold = (RatingLevel.L2.getScale() + RatingLevel.L3.getScale()) / 2.0F;
        percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        if (strings[20] != null)
            percentFormat.applyPattern(strings[20]);
    }
}
