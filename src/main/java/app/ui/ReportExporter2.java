/*
 * Writes a session's category data as XML through a StreamingXmlWriter or as database rows through
 * AppContext, and also reads such XML back into the session. writeCategory and exportCategory each
 * fetch the CategoryNode for a Kind, stop when it has no entries, and otherwise emit the entries
 * followed by the category's SearchPath list. exportAll goes the other way: assignSources loads
 * source nodes into the LOG, PHYS and TEMPEST monitors, then linkBindings reads rules from binding
 * elements. Every element, attribute and column name comes from the static strings table built in
 * the class initializer.
 */
package app.ui;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

/**
 * Переносим отчет в форму пригодную для экспорта. По базе.
 */
public class ReportExporter2 {

    /**
     * Entries are written before paths. Outside the Plus edition, the search index's paths are
     * used when the guard array exists and the spell index's items otherwise; the Plus edition
     * always uses the spell index.
     */
    public static void writeCategory(StreamingXmlWriter w, Session profiles, Kind kind, boolean b) {
        int guard[] = Entity.getGuard();
        CategoryNode sNode = profiles.getMonitor(kind);
        // A category with no entries produces no output at all, so its paths are skipped too.
        if (sNode.getEntries().isEmpty()) {
            return;
        }
        // сами записи
        writeEntries(w, sNode, b);
        // ссылки на данные
        List<SearchPath> list;
        if (!Edition.isPlus()) {
          List<SearchPath> list2 = profiles.getSearchIndex().getPaths(kind);
          list = guard == null ? profiles.getSpellIndex().findItems(kind) : list2;
        } else {
          list = profiles.getSpellIndex().findItems(kind);
        }
        int size = list.size();
        // An empty path list writes no element, not even an empty wrapper.
        if (size > 0) {
          writeItems(w, list, b);
        }
    }

    /**
     * Opens one wrapper element, writes the node's header, then has each entity write itself with
     * the same flag b.
     */
    private static void writeEntries(StreamingXmlWriter w, CategoryNode node, boolean b) {
        int guard[] = Entity.getGuard();
        List<Entity> list = node.getEntries();
        if (list.isEmpty()) {
            return;
        }
        w.startElement(strings[9]);
        try {
            node.writeHeader(w, b);
            for (Entity entity : list) {
                entity.writeTo(w, b);
                if (guard == null) {
                    return;
                }
            }
        } catch (Exception e) {
            // A failure is shown to the user instead of being thrown, and the element is still
            // closed below.
            Dialogs.showError(strings[1], e);
        }
        w.endElementChecked(strings[23]);
    }


    /**
     * Same shape as writeEntries: one wrapper element holding each path's own XML, with errors
     * shown in a dialog rather than propagated.
     */
    private static void writeItems(StreamingXmlWriter w, List<SearchPath> list, boolean b) {
        int guard[] = Entity.getGuard();
        w.startElement(strings[17]);
        try {
            for (SearchPath item : list) {
                item.writeXml(w, b);
                if (guard == null) {
                    return;
                }
            }
        } catch (Exception e) {
            Dialogs.showError(strings[10], e);
        }
        w.endElementChecked(strings[14]);
    }

    // ----- *********** ------ экспорт в БД
    public static void exportCategory(DatabaseDialect dialect, Session profiles, Kind group) throws SQLException {
        // Unlike writeCategory, the path list here always comes from the search index, whatever
        // the edition.
        Kind category = group;
        Log.record(strings[27], category);
        CategoryNode node = profiles.getMonitor(category);
        if (node.getEntries().isEmpty()) {
            return;
        }
        exportEntries(dialect, node);
        List<SearchPath> list = profiles.getSearchIndex().getPaths(category);
        if (!list.isEmpty()) {
            exportItems(dialect, profiles, list);
        }
    }

    /**
     * Every entity saves itself into one shared context; the context is finished and its count
     * logged only after all entities are saved.
     */
    private static void exportEntries(DatabaseDialect dialect, CategoryNode group) throws SQLException {
        AppContext context = new AppContext(dialect, strings[18]);
        int guard[] = Entity.getGuard();
        for (Entity entity : group.getEntries()) {
            entity.save(context);
            if (guard == null) {
                return;
            }
        }
        context.finish();
        MessageLog.logCount(Entity.describeType(group.getKind()), context);
    }

    /**
     * Uses two contexts: one receives a row per distinct path, the other a row per person whose
     * rules on a path are not all set.
     */
    private static void exportItems(DatabaseDialect dialect, Session profiles, List<SearchPath> list) throws SQLException {
        AppContext context = new AppContext(dialect, strings[3]);
        int guard[] = Entity.getGuard();
        AppContext iContext = new AppContext(dialect,strings[25]);
        // Bits are indexed by path serial and shared across the whole list, so ancestors common to
        // several paths are written once. For example, with paths A/B/C and A/B/D, the first item
        // writes C, B and A; the second writes only D.
        BitSet set = new BitSet();
        for (SearchPath item : list) {
            if (guard == null) {
                return;
            }
            // the path and all its parents, each written only once
            SearchPath startPath = item;
            while (startPath != null) {
                if (!set.get(startPath.getSerial())) {
                    set.set(startPath.getSerial());
                    context.put(strings[21], startPath.getSerial());
                    context.put(strings[11], startPath.getNode().type.name());
                    context.put(strings[19], startPath.getTree().getLabel());
                    SearchPath parent = startPath.getParent();
                    // A root path records -1 as its parent serial.
                    context.put(strings[22], parent == null ? -1 : parent.getSerial());
                    Category3 sl = startPath.getKey();
                    context.put(strings[0], sl == null ? "" : sl.getText());
                    context.put(strings[29], startPath.getNode().getName());
                    context.endRow();
                }
                startPath = startPath.getParent();
            }
            // Rule rows refer to the listed path itself, not to its ancestors.
            int index = item.getSerial();
            for (Person profile : profiles.getProfiles().getPersons()) {
                BoolRule bl = item.getFlag(profile);
                ChoiceRule e = item.getChoice(profile);
                RangeRule r = item.getRange(profile);
                // A person is skipped when each of the three rules is either absent or set; a row
                // is written only if at least one rule exists and is unset.
                if ((bl == null || bl.isSet()) && (e == null || e.isSet()) && (r == null || r.isSet())) {
                    continue;
                }
                iContext.put(strings[16], index);
                iContext.put(strings[12], profile.getFirstName());
                iContext.put(strings[2], bl == null ? "" : bl.toString());
                iContext.put(strings[20], e == null ? "" : e.toString());
                iContext.put(strings[4], r == null ? "" : r.toString());
                iContext.endRow();
            }
        }
        // Both contexts are finished only after every path has been processed.
        context.finish();
        iContext.finish();
    }

    public static void exportAll(Session profiles, Node root) {
      // In the Enterprise and Educational editions nothing is read.
      if (Edition.isEnterprise() || Edition.isEducational()) {
          return;
      }
      // Sources are loaded into the monitors first, then binding rules are read.
      assignSources(profiles, root);
      linkBindings(profiles, root);
    }

    /**
     * For each element matching the first name pair, child elements matching the second pair are
     * routed by their type attribute, compared case-insensitively, to the LOG, PHYS or TEMPEST
     * monitor. Nodes with no type attribute, or with an unmatched type, are ignored.
     */
    private static void assignSources(Session profiles, Node source) {
        CategoryNode phsyNode;
        CategoryNode logNode;
        CategoryNode faqNode;
        int guard[] = Entity.getGuard();
        logNode = profiles.getMonitor(Kind.LOG);
        phsyNode = profiles.getMonitor(Kind.PHYS);
        faqNode = profiles.getMonitor(Kind.TEMPEST);
        String todo1 [] = {strings[23], strings[8]};
        List<Node> set = source.getElementsByNames(todo1);
        Iterator<Node> topItems = set.iterator();
        Iterator<Node> targets = null;
        while (topItems.hasNext()) {
            Node temp = topItems.next();
            String[] xxx = new String[2];
            xxx[0] = strings[15];
            xxx[1] = strings[5];
            List<Node> items = temp.getElementsByNames(xxx);
            Iterator<Node> sources = items.iterator();
            if (guard == null) {
                targets = sources;
                break;
            }
            while (sources.hasNext()) {
                Node topNode = sources.next();
                String type = topNode.getAttr(strings[28]);
                if (type == null) {
                    continue;
                }
                if (type.equalsIgnoreCase(strings[6])) {
                    Entity.load(logNode, topNode);
                }
                if (type.equalsIgnoreCase(strings[13])) {
                    Entity.load(phsyNode, topNode);
                }
                if (type.equalsIgnoreCase(strings[7])) {
                    Entity.load(faqNode, topNode);
                }
            }
        }
        // Unless the loop above handed over its sources, the nodes to attach are looked up afresh
        // under a second name pair.
        if (targets == null) {
            String todo [] = {strings[23], strings[26]};
            List<Node> other = source.getElementsByNames(todo);
            targets = other.iterator();
        }
        while (targets.hasNext()) {
            Node temp = targets.next();
            // Each target node is added to all three monitors.
            logNode.add(temp);
            phsyNode.add(temp);
            faqNode.add(temp);
            if (guard == null) {
                return;
            }
        }
    }

    /**
     * Passes each binding element found under each top element to SearchPath.readRules together
     * with the session.
     */
    private static void linkBindings(Session profiles, Node source) {
        int guard[] = Entity.getGuard();
        List<Node> topElements = source.getElementsByName(strings[14]);
        for (Node top : topElements) {
            List<Node> xbindings = top.getElementsByName(strings[24]);
            for (Node binding : xbindings) {
                SearchPath.readRules(profiles, binding);
                if (guard == null) {
                    break;
                }
            }
            if (guard == null) {
                return;
            }
        }
    }


    /**
     * Array of strings.
     */
    private static final String strings[];

    static {
        // decodes the string table: two blocks, each a run of length-prefixed chunks
        String[] strs = new String[30];
        int n = 0;
        String s = "";
        int start = -1;
        int length = s.length();
        // rand is the length of the current chunk; after a chunk, the character at the next
        // position gives the next chunk's length.
        int rand = 6;
        int key = 60;
        boolean second = false;
        while (length > 0) {
            start++;
            char[] xx = s.substring(start, start + rand).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with key XORed with a character from a seven-character
                // cycle chosen by its position in the chunk.
                xx[index] = (char) (xx[index] ^ (key ^ "SArJA16"
                        .charAt(index % 7)));
                index++;
            } while (index < xx.length);
            String str = new String(xx);
            str = str.intern();
            strs[n++] = str;
            if ((start += rand) < length) {
                rand = s.charAt(start);
                continue;
            }
            // When the first block runs out, the same loop continues over the second block with
            // its own key and first chunk length; after the second block it stops.
            if (second) {
                break;
            }
            s = "";
            length = s.length();
            rand = 5;
            start = -1;
            key = 47;
            second = true;
        }
        strings = strs;
    }

}
