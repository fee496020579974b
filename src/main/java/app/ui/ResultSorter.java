/*
 * Loads a list of result entries from the session and reshapes it by walking the child nodes of
 * the page's root node, where each child may group the list, sort it, prune it by percentage
 * thresholds or write it out as a table through ForwardingLogger. applySort drives every step, and
 * each step reads and then replaces or reorders the shared results field, so the order of the
 * children decides the order of the operations. The static resolver helpers map each supported
 * entry type (Cell, ResultCell, LeafNode, EntryResolver, TableRow, ResultRow, Slot) to one common
 * property and fall back to a fixed value for any other object. Node and attribute names are
 * looked up by fixed index in the STRINGS table, which is built once when the class loads.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ResultSorter {

  /**
   * Starts as an immutable empty list and is replaced by a fresh ArrayList in applySort before any
   * step runs; the filtering steps build a new list rather than editing this one in place.
   */
  private List results;
  private final PageContext flags;
  private final Session context;
  private final Person scope;
  /**
   * Read only by fixed index, so the position of each decoded entry matters more than the order in
   * which they are used.
   */
  private static final String[] STRINGS;

  // The lookup strings are stored encoded and decoded once when the class loads.
  static {
    // Fixed capacity of 19; packed data holding more chunks than that would overrun the array
    // while decoding.
    String[] decoded = new String[19];
    int count = 0;
    String[] packed = {"", ""};
    // Each packed part is decoded with the key at the same index, so the two arrays must stay the
    // same length.
    int[] keys = {11, 76};
    for (int part = 0; part < packed.length; part++) {
      String data = packed[part];
      // Only the first chunk has a fixed length of 2; every later chunk is preceded by one
      // character whose code is its length. For example, two characters, then a character with
      // code 5, then five characters give chunks of 2 and 5.
      int chunkLength = 2;
      int pos = 0;
      // The loop runs only for non-empty parts and ends through the break once the read position
      // reaches the end.
      while (data.length() > 0) {
        decoded[count++] = decode(data.substring(pos, pos + chunkLength), keys[part]);
        pos += chunkLength;
        // Ending exactly at the end of the data means no length prefix follows; otherwise the next
        // character is taken as the next chunk's length.
        if (pos >= data.length()) {
          break;
        }
        chunkLength = data.charAt(pos);
        pos++;
      }
    }
    STRINGS = decoded;
  }

  /**
   * XORs each character with the key combined with one of seven masks, picked by position modulo
   * 7, so the mask pattern repeats every seven characters. XOR undoes itself, so applying the same
   * routine with the same key restores the input. The result is interned, so equal decoded strings
   * share one instance.
   */
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 74;
          break;
        case 1:
          mask = 63;
          break;
        case 2:
          mask = 104;
          break;
        case 3:
          mask = 55;
          break;
        case 4:
          mask = 62;
          break;
        case 5:
          mask = 118;
          break;
        default:
          mask = 42;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * Reads the session and the person scope from the page context once; every later step uses these
   * cached references.
   */
  ResultSorter(PageContext flags) {
    results = Collections.emptyList();
    this.flags = flags;
    context = flags.getContext();
    scope = flags.getScope();
  }

  /**
   * The split pieces are copied into a mutable ArrayList; writeRequest uses this list as the
   * header texts.
   */
  private List<String> parseValues(Node node) {
    String values = node.getAttr(STRINGS[3]);
    return new ArrayList<String>(StringSplitter.split(values));
  }

  /**
   * writeRequest uses this list as the column keys, one per header text.
   */
  private List<String> parseLabels(Node node) {
    String labels = node.getAttr(STRINGS[13]);
    return new ArrayList<String>(StringSplitter.split(labels));
  }

  void onStart() {
  }

  /**
   * valid is true unless the page context is strict. With the Plus edition the list comes from the
   * spell store, but in strict mode it is replaced at once by the spell index items; other
   * editions always use the index items.
   */
  void applySort() {
    boolean valid = !PageContext.isStrict();

    if (Edition.isPlus()) {
      results = new ArrayList(context.getSpellStore().getEntries());
      if (!valid) results = new ArrayList(Arrays.asList(context.getSpellIndex().getItems()));
    } else {
      results = new ArrayList(Arrays.asList(context.getSpellIndex().getItems()));
    }

    // Outside strict mode every child is handled in document order, and after its matching action
    // the labelled block is left so no further name is tested. In strict mode the loop ends after
    // the first child, so only that child can take effect.
    for (Node child : flags.getRootNode().getChildNodes()) {
      // Children with this name are skipped and have no effect on the list.
      if (!child.getName().equalsIgnoreCase(STRINGS[5])) {
        checks:
        {
          if (child.getName().equalsIgnoreCase(STRINGS[11])) {
            applyNamedFilter(child);
            if (valid) break checks;
          }

          if (child.getName().equalsIgnoreCase(STRINGS[8])) {
            writeRequest(child);
            if (valid) break checks;
          }

          if (child.getName().equalsIgnoreCase(STRINGS[18])) {
            // The sort key comes from an attribute and defaults to the empty string when absent;
            // the list is sorted in place.
            String sort = child.getAttr(STRINGS[1], "");
            MethodComparator cmp = new MethodComparator(context, scope, sort);
            results.sort(cmp);
            if (valid) break checks;
          }

          if (child.getName().equalsIgnoreCase(STRINGS[4])) {
            applyThresholds(child);
          }
        }
      }

      if (!valid) break;
    }
  }

  /**
   * Each of the three percentage attributes defaults to -1, which marks it as absent, and the
   * method returns without change when all three are absent. A first pass finds the largest value,
   * score and grade over the Cell and MeasureGroup entries; a second pass keeps the entries that
   * reach the threshold derived from each maximum.
   */
  private void applyThresholds(Node node) {

    double percentage = node.getDoubleAttr(STRINGS[14], -1);
    double valuePercent = node.getDoubleAttr(STRINGS[12], -1);
    // In verbose mode the first pass stops before reading any entry, leaving every maximum at -1.
    boolean valid = PageContext.isVerbose();
    double GBP = node.getDoubleAttr(STRINGS[9], -1);

    if (percentage < 0.0D && valuePercent < 0.0D && GBP < 0.0D) {
      return;
    }

    // -1 is the starting maximum, so an empty list or one with no Cell or MeasureGroup leaves all
    // three at -1.
    double wkVal = -1.0D;
    double wkScore = -1.0D;
    double totalGrade = -1.0D;
    boolean stopped = false;

    for (Object object : results) {

      boolean item = object instanceof Cell;
      if (valid) {
        stopped = true;
        break;
      }
      if (item) {
        Cell item1 = (Cell) object;
        wkVal = Math.max(wkVal, item1.getValueFor(scope).toDouble());
        wkScore = Math.max(wkScore, item1.getLabelFor(scope).getValue());

        // In mode 1 the grade level is the third measure; otherwise the margin is used.
        if (context.isMode1()) {
          totalGrade = Math.max(totalGrade, item1.getGradeFor(scope).getLevel());
          if (valid) totalGrade = Math.max(totalGrade, item1.getMarginFor(scope).toDouble());
        } else {
          totalGrade = Math.max(totalGrade, item1.getMarginFor(scope).toDouble());
        }
      }

      if (object instanceof MeasureGroup) {
        MeasureGroup group = (MeasureGroup) object;
        wkVal = Math.max(wkVal, group.getValueFor(scope).toDouble());
        wkScore = Math.max(wkScore, group.getCurveFor(scope).getValue());

        if (context.isMode1()) {
          totalGrade = Math.max(totalGrade, group.getGradeFor(scope).getLevel());
          if (valid) totalGrade = Math.max(totalGrade, group.getMarginFor(scope).toDouble());
        } else {
          totalGrade = Math.max(totalGrade, group.getMarginFor(scope).toDouble());
        }
      }

      if (valid) break;
    }

    // A scan that stopped early always uses the computed value threshold.
    double value = !stopped && percentage < 0.0D ? Double.MAX_VALUE : wkVal * (1.0D - percentage / 100.0D);
    // A threshold is the maximum less the given percentage, for example a top score of 200 with 10
    // gives 180. An absent percentage yields Double.MAX_VALUE, so that test effectively never
    // passes.
    double score = valuePercent < 0.0D ? Double.MAX_VALUE : wkScore * (1.0D - valuePercent / 100.0D);
    double grade = GBP < 0.0D ? Double.MAX_VALUE : totalGrade * (1.0D - GBP / 100.0D);
    // The old list is kept for iteration while a new one is filled, so the list being walked is
    // never changed during the walk.
    List old = results;
    results = new ArrayList();

    // Entries that are neither Cell nor MeasureGroup are never added, so this step drops them from
    // the results.
    for (Object obj : old) {

      if (obj instanceof Cell) {
        Cell item = (Cell) obj;
        // Outside verbose mode each entry is added once, at the first test it passes: value, then
        // score, then grade in mode 1 or margin otherwise. In mode 1 a failed grade test ends the
        // checks, so the margin is tested only outside mode 1, matching the first pass.
        itemChecks:
        {
          if (item.getValueFor(scope).toDouble() >= value) {
            results.add(item);
            if (!valid) break itemChecks;
          }

          if (item.getLabelFor(scope).getValue() >= score) {
            results.add(item);
            if (!valid) break itemChecks;
          }

          if (context.isMode1()) {
            if (!(item.getGradeFor(scope).getLevel() >= grade)) break itemChecks;
            results.add(item);
            if (!valid) break itemChecks;
          }

          if (item.getMarginFor(scope).toDouble() >= grade) {
            results.add(item);
          }
        }
      }

      if (obj instanceof MeasureGroup) {
        MeasureGroup grp = (MeasureGroup) obj;
        groupChecks:
        {
          if (grp.getValueFor(scope).toDouble() >= value) {
            results.add(grp);
            if (!valid) break groupChecks;
          }

          if (grp.getCurveFor(scope).getValue() >= score) {
            results.add(grp);
            if (!valid) break groupChecks;
          }

          if (context.isMode1()) {
            if (!(grp.getGradeFor(scope).getLevel() >= grade)) break groupChecks;
            results.add(grp);
            if (!valid) break groupChecks;
          }

          if (grp.getMarginFor(scope).toDouble() >= grade) {
            results.add(grp);
          }
        }
      }

      if (valid) break;
    }

  }

  /**
   * Only the name matched here triggers grouping, which replaces the list with ResultGrouper's
   * output; any other name leaves the list unchanged.
   */
  private void applyNamedFilter(Node node) {
    String name = node.getAttr(STRINGS[15]);
    if (STRINGS[7].equalsIgnoreCase(name)) {
      ResultGrouper constraintBuilder = new ResultGrouper(context, scope);
      results = constraintBuilder.group(name, results);
    }
  }

  /**
   * Writes nothing when there are no results, when either the header list or the key list is
   * empty, or when their sizes differ; for example three header texts with two keys produce no
   * output.
   */
  private void writeRequest(Node child) {
    boolean valid = PageContext.isVerbose();
    if (results == null || results.isEmpty()) return;
    List<String> typeLabels = parseValues(child);
    List<String> typeAttributes = parseLabels(child);
    if (typeLabels.isEmpty()) return;
    if (typeAttributes.isEmpty()) return;
    if (typeLabels.size() != typeAttributes.size()) return;
    ForwardingLogger alignedWriter = new ForwardingLogger(flags);
    // Read once and used only to format the column that shows the label or curve.
    int columnWidth = context.getPluginHost().getWidth();
    alignedWriter.startAll();
    alignedWriter.setLevel(typeLabels.size());

    header:
    {
      // Writes one header cell per text; finishAll then closes the header row.
      for (String s : typeLabels) {
        try {
          alignedWriter.writeText(s);
        } catch (Exception e) {
          alignedWriter.writeText(String.valueOf(s));
          if (!valid) continue;
          break;
        }
        if (valid) break header;
      }
      alignedWriter.finishAll();
    }

    // Each result becomes one row with one cell per column key, in key order, and each row is
    // closed with finishAll.
    for (Object object : results) {
      alignedWriter.setLevel(typeLabels.size());
      if (valid) return;

      for (String desc : typeAttributes) {
        // map the column key to the kind of value written for it
        int column = -1;

        // The hash code narrows the key quickly and equals confirms the exact string before a
        // column kind is chosen; keys that match nothing stay at -1.
        switch (desc.hashCode()) {
          case 65:
            if (desc.equals("")) column = 0;
            break;
          case 66:
            if (desc.equals("")) column = 3;
            break;
          case 68:
            if (desc.equals("")) column = 6;
            break;
          case 73:
            if (desc.equals("")) column = 9;
            break;
          case 76:
            if (desc.equals("")) column = 10;
            break;
          case 82:
            if (desc.equals("")) column = 11;
            break;
          case 84:
            if (desc.equals("")) column = 4;
            break;
          case 2086:
            if (desc.equals(STRINGS[17])) column = 1;
            break;
          case 2091:
            if (desc.equals(STRINGS[0])) column = 2;
            break;
          case 2154:
            if (desc.equals(STRINGS[16])) column = 12;
            break;
          case 2173:
            if (desc.equals(STRINGS[6])) column = 7;
            break;
          case 2174:
            if (desc.equals(STRINGS[10])) column = 8;
            break;
          case 2688:
            if (desc.equals(STRINGS[2])) column = 5;
            break;
          default:
            column = -1;
            break;
        }

        // Each column kind picks one resolver; the default branch writes an empty cell so the row
        // keeps the header's cell count.
        switch (column) {
          case 0:
            alignedWriter.writeText(NameFormatter.format(flags, unwrapKey(object)));
            break;
          case 1:
            // Writes the owner of the group found by unwrapKey, where column 2 writes its target
            // instead.
            alignedWriter.writeText(NameFormatter.format(flags, unwrapKey(object).getOwner()));
            break;
          case 2:
            alignedWriter.writeText(NameFormatter.format(flags, unwrapKey(object).getTarget()));
            break;
          case 3:
            alignedWriter.writeText(NameFormatter.format(flags, unwrapKeyOrNull(object)));
            break;
          case 4:
            alignedWriter.writeText(NameFormatter.format(flags, getFirstValue(object)));
            break;
          case 5:
            alignedWriter.writeText(NameFormatter.format(flags, getFirstValue(object).getValue()));
            break;
          case 6:
          // Kinds 6 and 7 write the same name; kind 8 differs only for ResultCell, where the
          // alternate number format is used.
          case 7:
            alignedWriter.writeText(getTypeName(object));
            break;
          case 8:
            alignedWriter.writeText(getTypeNameAlt(object));
            break;
          case 9:
            alignedWriter.writeText(resolveValue(object, scope).toString());
            break;
          case 10:
            alignedWriter.writeText(resolveIcon(object, scope).format(columnWidth));
            break;
          // In mode 1 the grade is written, otherwise the margin; any exception is reported
          // through Log and the row goes on with the next key.
          case 11:
            try {
              if (context.isMode1()) {
                Grade dist = resolveFormat(object, scope);
                alignedWriter.writeText(NameFormatter.format(flags, dist));
                break;
              }
              Value amount = resolveStyle(object, scope);
              alignedWriter.writeText(NameFormatter.format(flags, amount));
            } catch (Exception e) {
              Log.report(e);
            }
            break;
          case 12:
            // Joins the formatted assignments with single spaces and no leading space, so "a" and
            // "b" give "a b"; an entry without children writes an empty cell.
            String s1 = "";
            for (Assignment assignment : getChildren(object)) {
              String text = NameFormatter.format(flags, assignment);
              if (s1.isEmpty()) {
                s1 = text;
              } else {
                s1 = s1 + " " + text;
              }
            }
            alignedWriter.writeText(s1);
            break;
          default:
            alignedWriter.writeText("");
            break;
        }
      }

      alignedWriter.finishAll();
    }

    // Closes the block only after the header and every data row are written.
    alignedWriter.endBlock();
  }

  /**
   * Returns each type's group, the border style for Cell, or null for any other object. It differs
   * from unwrapKeyOrNull only for ResultCell, LeafNode, TableRow and ResultRow, which there return
   * their owner group instead.
   */
  static ProjectNode unwrapKey(Object object) {
    if (object instanceof Cell) {
      return ((Cell) object).getBorderStyle();
    } else if (object instanceof ResultCell) {
      return ((ResultCell) object).getGroup();
    } else if (object instanceof LeafNode) {
      return ((LeafNode) object).getGroup();
    } else if (object instanceof EntryResolver) {
      return ((EntryResolver) object).getFirstGroup();
    } else if (object instanceof TableRow) {
      return ((TableRow) object).getGroup();
    } else if (object instanceof ResultRow) {
      return ((ResultRow) object).getGroup();
    } else if (object instanceof Slot) {
      return ((Slot) object).group;
    } else {
      return null;
    }
  }

  private static ProjectNode unwrapKeyOrNull(Object object) {
    if (object instanceof Cell) {
      return ((Cell) object).getBorderStyle();
    } else if (object instanceof ResultCell) {
      return ((ResultCell) object).getOwnerGroup();
    } else if (object instanceof LeafNode) {
      return ((LeafNode) object).getOwnerGroup();
    } else if (object instanceof EntryResolver) {
      return ((EntryResolver) object).getFirstGroup();
    } else if (object instanceof TableRow) {
      return ((TableRow) object).getOwnerGroup();
    } else if (object instanceof ResultRow) {
      return ((ResultRow) object).getOwnerGroup();
    } else if (object instanceof Slot) {
      return ((Slot) object).group;
    } else {
      return null;
    }
  }

  /**
   * For EntryResolver the choice is checked first, so an entry without a choice yields null
   * instead of its category.
   */
  static Category3 getFirstValue(Object object) {
    if (object instanceof Cell) {
      return ((Cell) object).getForeground();
    } else if (object instanceof ResultCell) {
      return ((ResultCell) object).getLabel();
    } else if (object instanceof LeafNode) {
      return ((LeafNode) object).getLabel();
    } else if (object instanceof EntryResolver) {
      return ((EntryResolver) object).getChoice() == null ? null : ((EntryResolver) object).getChoice().getCategory();
    } else if (object instanceof TableRow) {
      return ((TableRow) object).getLabel();
    } else if (object instanceof ResultRow) {
      return ((ResultRow) object).getLabel();
    } else if (object instanceof Slot) {
      return ((Slot) object).label;
    } else {
      return null;
    }
  }

  /**
   * LeafNode and ResultRow use the registry's default entry name, and any unlisted object yields
   * an empty string.
   */
  private static String getTypeName(Object object) {
    if (object instanceof Cell) {
      return ((Cell) object).getNumberFormat().getName();
    } else if (object instanceof ResultCell) {
      return ((ResultCell) object).getNumberFormat().getName();
    } else if (object instanceof LeafNode) {
      return Registry.getDefaultEntry().getName();
    } else if (object instanceof EntryResolver) {
      return ((EntryResolver) object).getEntry().getName();
    } else if (object instanceof TableRow) {
      return ((TableRow) object).getName();
    } else {
      return object instanceof ResultRow ? Registry.getDefaultEntry().getName() : "";
    }
  }

  private static String getTypeNameAlt(Object object) {
    if (object instanceof Cell) {
      return ((Cell) object).getNumberFormat().getName();
    } else if (object instanceof ResultCell) {
      return ((ResultCell) object).getAltNumberFormat().getName();
    } else if (object instanceof LeafNode) {
      return Registry.getDefaultEntry().getName();
    } else if (object instanceof EntryResolver) {
      return ((EntryResolver) object).getEntry().getName();
    } else if (object instanceof TableRow) {
      return ((TableRow) object).getName();
    } else {
      return object instanceof ResultRow ? Registry.getDefaultEntry().getName() : "";
    }
  }

  /**
   * Unlisted objects resolve to Value.ZERO, so value columns still get a result for them.
   */
  static Value resolveValue(Object value, Person scope) {
    if (value instanceof Cell) {
      return ((Cell) value).getValueFor(scope);
    } else if (value instanceof ResultCell) {
      return ((ResultCell) value).getValueFor(scope);
    } else if (value instanceof LeafNode) {
      return ((LeafNode) value).getValueFor(scope);
    } else if (value instanceof EntryResolver) {
      return ((EntryResolver) value).getValueFor(scope);
    } else if (value instanceof TableRow) {
      return ((TableRow) value).getValueFor(scope);
    } else if (value instanceof ResultRow) {
      return ((ResultRow) value).getValueFor(scope);
    } else if (value instanceof Slot) {
      return ((Slot) value).value;
    } else {
      return Value.ZERO;
    }
  }

  /**
   * For Cell this returns the label, while the other types return their curve; EntryResolver and
   * unlisted objects get Scale2.blank.
   */
  private static Scale2 resolveIcon(Object object, Person scope) {
    if (object instanceof Cell) {
      return ((Cell) object).getLabelFor(scope);
    } else if (object instanceof ResultCell) {
      return ((ResultCell) object).getCurveFor(scope);
    } else if (object instanceof LeafNode) {
      return ((LeafNode) object).getCurveFor(scope);
    } else if (object instanceof EntryResolver) {
      return Scale2.blank;
    } else if (object instanceof TableRow) {
      return ((TableRow) object).getCurveFor(scope);
    } else {
      return object instanceof ResultRow ? ((ResultRow) object).getCurveFor(scope) : Scale2.blank;
    }
  }

  /**
   * Unlisted objects resolve to ColorGrade.BLANK.
   */
  static Grade resolveFormat(Object value, Person scope) {
    if (value instanceof Cell) {
      return ((Cell) value).getGradeFor(scope);
    } else if (value instanceof ResultCell) {
      return ((ResultCell) value).getGradeFor(scope);
    } else if (value instanceof LeafNode) {
      return ((LeafNode) value).getGradeFor(scope);
    } else if (value instanceof EntryResolver) {
      return ((EntryResolver) value).getGradeFor(scope);
    } else if (value instanceof TableRow) {
      return ((TableRow) value).getGradeFor(scope);
    } else if (value instanceof ResultRow) {
      return ((ResultRow) value).getGradeFor(scope);
    } else if (value instanceof Slot) {
      return ((Slot) value).grade;
    } else {
      return ColorGrade.BLANK;
    }
  }

  /**
   * EntryResolver supplies its fallback value where the other types supply their margin, and
   * unlisted objects give Value.ZERO.
   */
  static Value resolveStyle(Object value, Person scope) {
    if (value instanceof Cell) {
      return ((Cell) value).getMarginFor(scope);
    } else if (value instanceof ResultCell) {
      return ((ResultCell) value).getMarginFor(scope);
    } else if (value instanceof LeafNode) {
      return ((LeafNode) value).getMarginFor(scope);
    } else if (value instanceof EntryResolver) {
      return ((EntryResolver) value).getFallbackFor(scope);
    } else if (value instanceof TableRow) {
      return ((TableRow) value).getMarginFor(scope);
    } else if (value instanceof ResultRow) {
      return ((ResultRow) value).getMarginFor(scope);
    } else if (value instanceof Slot) {
      return ((Slot) value).margin;
    } else {
      return Value.ZERO;
    }
  }

  /**
   * A MeasureGroup's assignments sit one level deeper, under its item container; all other types
   * give an empty list, so their assignments column stays empty.
   */
  private List<Assignment> getChildren(Object object) {
    if (object instanceof Cell) {
      return ((Cell) object).getItems();
    } else if (object instanceof MeasureGroup) {
      MeasureGroup measuresGroup = (MeasureGroup) object;
      return measuresGroup.getItems().getItems();
    } else {
      return Collections.emptyList();
    }
  }
}
