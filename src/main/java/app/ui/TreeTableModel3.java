package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel3 extends AbstractTableModel {

  private final String[] columnNames;
  final String[] columnTooltips;

  private final JTree tree;
  private final Session session;
  private final Set selection;
  private final Person filter;
  private final ValueResolver lookup;

  TreeTableModel3(JTree tree, Session session, Person filter, Set selection) {
    columnNames = new String[] {
      null,
      Messages2.format(TreeTableModel3.strings[16],
        Messages2.get(TreeTableModel3.strings[22]),
        Messages2.get(TreeTableModel3.strings[13])),
      Messages2.getRaw(TreeTableModel3.strings[8]),
      Messages2.getRaw(TreeTableModel3.strings[7]),
      Messages2.get(TreeTableModel3.strings[19]),
      Messages2.get(TreeTableModel3.strings[15]) };
    columnTooltips = new String[] {
      null,
      null,
      Messages2.get(TreeTableModel3.strings[1]),
      Messages2.get(TreeTableModel3.strings[10]),
      Messages2.get(TreeTableModel3.strings[18]),
      Messages2.get(TreeTableModel3.strings[6]) };
    this.tree = tree;
    this.session = session;
    this.selection = selection;
    this.lookup = session.getSpellIndex();
    this.filter = filter;
    final Mode host = session.getPluginHost();
    final int unit = host.getUnit();
    columnNames[2] = Scale2.unitName(unit);
    columnTooltips[2] = Scale2.unitSymbol(unit);
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    switch (columnIndex) {
      // Checkbox.
      case 0:
        return Boolean.class;
      // Hierarchy.
      case 1:
        return JTree.class;
      // Units.
      case 2:
        return Scale2.class;
      case 3:
        return String.class;
      case 4:
        return String.class;
      case 5:
        return session.isMode1() ? Grade.class : String.class;
    }
    return Object.class;
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public String getColumnName(int column) {
    return columnNames[column];
  }

  @Override
  public int getRowCount() {
    return tree.getRowCount();
  }

  Object getRowObject(int rowIndex) {
    final TreePath path = tree.getPathForRow(rowIndex);
    if (path == null) {
      return null;
    }
    final DefaultMutableTreeNode defaultChild =
        (DefaultMutableTreeNode) path.getLastPathComponent();
    final Object data = defaultChild.getUserObject();
    return data;
  }

  private Adjustment asBranch(Object obj) {
    try {
      final NodeWrapper wrapper = (NodeWrapper) obj;
      final Adjustment adjustment = wrapper.getAdjustment();
      return adjustment;
    } catch (Exception ignored) {
      // INTENTIONALLY EMPTY
    }
    return null;
  }

  private SearchPath asLeaf(Object obj) {
    try {
      final NodeWrapper wrapper = (NodeWrapper) obj;
      final SearchPath key = wrapper.getPath();
      return key;
    } catch (Exception ignored) {
      // INTENTIONALLY EMPTY
    }
    return null;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    final Object obj = getRowObject(rowIndex);
    try {
      if (columnIndex == 0) {
        return selection.contains(obj);
      } else if (obj instanceof Session) {
        return getColumnValue((ProjectNode) null, columnIndex);
      } else if (obj instanceof ElementRegistry) {
        return getColumnValue((ProjectNode) null, columnIndex);
      } else if (obj instanceof Collapsible) {
        return null;
      } else if (obj instanceof ProjectNode) {
        final ProjectNode node = (ProjectNode) obj;
        return getColumnValue(node, columnIndex);
      } else if (asBranch(obj) != null) {
        final Adjustment adjustment = asBranch(obj);
        return getBranchValue(adjustment, columnIndex);
      } else if (asLeaf(obj) != null) {
        final SearchPath leafKey = asLeaf(obj);
        return getLeafValue(leafKey, columnIndex);
      } else {
        Log.warn(TreeTableModel3.strings[9], obj.getClass(), obj);
      }
    } catch (Exception ex) {
      ErrorLog.report(ex, TreeTableModel3.strings[11], null, obj);
    }
    return null;
  }

  private Object getColumnValue(ProjectNode node, int targetColumn) {
    final String[] r1 = MainFrame.getStrings();
    switch (targetColumn) {
      case 0:
      case 1:
      case 2: {
        if (r1 == null) {
          return null;
        }
      }
      case 3: {
        return lookup.resolveValue(filter, node, null);
      }
      case 4: {
        return lookup.resolveTarget(filter, node, null);
      }
      case 5: {
        if (session.isMode1()) {
          return lookup.resolveCount(filter, node, null);
        } else {
          return lookup.resolveLabel(filter, node, null);
        }
      }
      default:
        return null;
    }
  }

  private Object getBranchValue(Adjustment adjustment, int targetColumn) {
    final String[] r1 = MainFrame.getStrings();
    final Cell cell = lookup.findCell(adjustment);
    if (cell == null) {
      return null;
    }
    switch (targetColumn) {
      case 0:
      case 1: {
        if (r1 == null) {
          return null;
        }
      }
      case 2: {
        return cell.getLabelFor(filter);
      }
      case 3: {
        final Item3 item = cell.getFontFor(filter);
        if (item == null) {
          return TreeTableModel3.strings[0];
        } else {
          return item.getDescription();
        }
      }
      case 4: {
        return cell.getValueFor(filter);
      }
      case 5: {
        if (session.isMode1()) {
          return cell.getGradeFor(filter);
        } else {
          return cell.getMarginFor(filter);
        }
      }
      default:
        return null;
    }
  }

  private Object getLeafValue(SearchPath leafKey, int targetColumn) {
    final String[] r1 = MainFrame.getStrings();
    final Cell cell = lookup.findCell(leafKey);
    if (cell == null) {
      return null;
    }
    switch (targetColumn) {
      case 0:
      case 1: {
        if (r1 == null) {
          return null;
        }
      }
      case 2: {
        return cell.getLabelFor(filter);
      }
      case 3: {
        final Item3 item = cell.getFontFor(filter);
        if (item == null) {
          return TreeTableModel3.strings[12];
        } else {
          return item.getDescription();
        }
      }
      case 4: {
        return cell.getValueFor(filter);
      }
      case 5: {
        if (session.isMode1()) {
          return cell.getGradeFor(filter);
        } else {
          return cell.getMarginFor(filter);
        }
      }
      default:
        return null;
    }
  }

  void export(String command, File file)
      throws FileNotFoundException, UnsupportedEncodingException {
    final String[] r1 = MainFrame.getStrings();
    if (command.equals(TreeTableModel3.strings[20])) {
      final StreamingXmlWriter writer =
          new StreamingXmlWriter(file, TreeTableModel3.strings[5], session);
      final List<Person> persons = new ArrayList<>();
      persons.add(filter);
      ScenarioWriter.writeAspectMeasures(writer, session, null, (List) persons);
      writer.close();
    } else {
      final PrintWriter writer =
          new EncodedFileWriter(file, TreeTableModel3.strings[14]);
      final List<Object> rows = new ArrayList<>();
      final int rowCount = tree.getRowCount();
      // An empty selection exports every row.
      for (int i = 0; i < rowCount; ++i) {
        final Object rowObj = getRowObject(i);
        if (selection.isEmpty() || selection.contains(rowObj)) {
          rows.add(rowObj);
        }
      }
      final boolean isHtml = command.equals(TreeTableModel3.strings[21]);
      if (isHtml) {
        writeHtml(rows, writer);
      } else {
        writeCsv(rows, writer);
      }
      writer.close();
    }
  }

  private void writeCsv(List<Object> list, PrintWriter writer) {
    final String[] r1 = MainFrame.getStrings();
    final CsvWriter2 csv = new CsvWriter2(writer, session);
    for (int i = 1; i < columnNames.length; ++i) {
      final String columnName = columnNames[i];
      csv.appendString(columnName);
      if (r1 != null) {
        break;
      }
    }
    csv.flush();
    for (final Object obj : list) {
      writeCsvRow(obj, csv);
      if (r1 != null) {
        break;
      }
    }
  }

  private void writeCsvRow(Object obj, CsvWriter2 csv) {
    final String[] r1 = MainFrame.getStrings();
    if (obj instanceof Collapsible) {
      final Collapsible tag = (Collapsible) obj;
      csv.appendString(tag.getLabel());
      csv.flush();
    } else if (obj instanceof ProjectNode) {
      final ProjectNode node = (ProjectNode) obj;
      csv.appendPair(node.getDepth(), node.toString());
      for (int j = 2; j < getColumnCount(); ++j) {
        final Object value = getColumnValue(node, j);
        csv.appendObject(value);
        if (r1 != null) {
          return;
        }
        if (r1 != null) {
          break;
        }
      }
      csv.flush();
    } else if (asBranch(obj) != null) {
      final Adjustment adjustment = asBranch(obj);
      final ProjectNode node = adjustment.getGroup();
      final Category3 category = adjustment.getCategory();
      csv.appendPair(node.getDepth() + 1, category.getDisplayName());
      for (int j = 2; j < getColumnCount(); ++j) {
        final Object value = getBranchValue(adjustment, j);
        csv.appendObject(value);
        if (r1 != null) {
          return;
        }
        if (r1 != null) {
          break;
        }
      }
      csv.flush();
    }
  }

  private void writeHtml(List<Object> list, PrintWriter writer) {
    final String[] r1 = MainFrame.getStrings();
    final HtmlWriter html = new HtmlWriter(writer);
    String str = TreeTableModel3.strings[3];
    str = Messages2.getCased(str, TextCase.Sentence);
    html.writeTagged(1, str);
    if (filter == null || filter == Person.UNKNOWN) {
      str = TreeTableModel3.strings[17];
      str = Messages2.getCased(str, TextCase.Sentence);
      html.writeTaggedEnd(2, str);
      if (r1 != null) {
        html.writeTaggedEnd(2, filter.getFullName());
      }
    } else {
      html.writeTaggedEnd(2, filter.getFullName());
    }
    final int last = columnNames.length - 1;
    final PaperSize size = new PaperSize(1.0, 1, last, "", TreeTableModel3.strings[4], TreeTableModel3.strings[2]);
    html.setCurrentLine(size);
    html.newLine();
    for (int i = 1; i < columnNames.length; ++i) {
      final String columnName = columnNames[i];
      html.writeGlyphText(columnName);
      if (r1 != null) {
        break;
      }
    }
    html.closeDocument();
    for (final Object obj : list) {
      html.newLine();
      writeHtmlRow(obj, html);
      html.closeDocument();
      if (r1 != null) {
        return;
      }
      if (r1 != null) {
        break;
      }
    }
    html.newPage();
    html.finish();
  }

  private void writeHtmlRow(Object obj, HtmlWriter html) {
    final String[] r1 = MainFrame.getStrings();
    if (obj instanceof Collapsible) {
      final Collapsible tag = (Collapsible) obj;
      html.writeFillText(tag.getLabel());
    } else if (obj instanceof ProjectNode) {
      final ProjectNode node = (ProjectNode) obj;
      final int depth = node.getDepth();
      html.writeFillText(html.formatIndex(depth * 2) + node.toString());
      for (int j = 2; j < getColumnCount(); ++j) {
        final Object value = getColumnValue(node, j);
        HtmlCells.writeCell(html, value);
        if (r1 != null) {
          break;
        }
      }
    } else if (asBranch(obj) != null) {
      final Adjustment adjustment = asBranch(obj);
      final ProjectNode node = adjustment.getGroup();
      final Category3 category = adjustment.getCategory();
      final int depth = node.getDepth() + 1;
      html.writeFillText(html.formatIndex(depth * 2) + category.getDisplayName());
      for (int j = 2; j < getColumnCount(); ++j) {
        final Object value = getBranchValue(adjustment, j);
        HtmlCells.writeCell(html, value);
        if (r1 != null) {
          break;
        }
      }
    }
  }
  private static final String[] strings;
  // Decodes the string table from two packed, length-prefixed sources.
  static {
    final String[] decoded = new String[23];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\b';
    int index = -1;
    int key = 108;
    boolean secondPass = false;
    while (packedLength > 0) {
      final char[] chars = packed.substring(++index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        final int mask;
        switch (pos % 7) {
          case 0:
            mask = 127;
            break;
          case 1:
            mask = 47;
            break;
          case 2:
            mask = 40;
            break;
          case 3:
            mask = 1;
            break;
          case 4:
            mask = 40;
            break;
          case 5:
            mask = 49;
            break;
          default:
            mask = 25;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
      } else if (secondPass) {
        break;
      } else {
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0004';
        index = -1;
        key = 123;
        secondPass = true;
      }
    }
    strings = decoded;
  }
}
