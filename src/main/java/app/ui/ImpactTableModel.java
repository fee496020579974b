/*
 * Backs a Swing table that mirrors an item tree, one table row per visible tree row. It shows a
 * selection checkbox column, a tree column, a further fixed column, then one value column per
 * scope from the session's profiles. Cell values come from the session's value resolver, which
 * picks impact, total or plain resolution from the view mode and the session mode. Export reuses
 * the same column layout: XML goes to a scenario writer, while HTML and CSV gather either all
 * visible rows or the selected rows grouped under their owners, then write one line per group,
 * node and adjustment. Row count and row objects are read live from the tree, so both change as
 * the tree expands or collapses.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ImpactTableModel extends AbstractTableModel
{
   private final ViewMode mode;
   private final ItemTree2 treeView;
   /**
    * Selected row objects shared with the caller; column 0 reports membership, and export narrows
    * its output to this set when it is non-empty.
    */
   private final Set selection;
   private int columnCount;
   private String[] columnNames;
   /**
    * Scope for each column index; indices 0 to 2 stay null, so only index 3 onward holds a Person.
    */
   private Person[] columns;
   String[] columnDescriptions;
   private final Session context;
   private ValueResolver evaluator;
   /**
    * Filled once by the static initializer and read only by fixed index.
    */
   private static final String[] STRINGS;

   // Decodes the packed string table: each chunk after the first is preceded
   // by its length, and every char is masked with the key and a rotating table.
   static
   {
      String[] decoded = new String[11];
      int count = unpack(decoded, 0, "", 3, 86);
      unpack(decoded, count, "", 9, 45);
      STRINGS = decoded;
   }

   /**
    * Returns the next free slot, so the second call in the static block appends after the first.
    * Char k of every chunk is XORed with key ^ mask[k % 7], so the mask pattern repeats every
    * seven chars, and each decoded chunk is interned.
    */
   private static int unpack(String[] target, int count, String packed, 
         int firstLength, int key)
   {
      if (packed.isEmpty()) return count;
      int[] mask = { 115, 61, 108, 105, 34, 63, 67 };
      int length = firstLength;
      int position = 0;
      while (true)
      {
         char[] chars = packed.substring(position, position + length).toCharArray();
         int k = 0;
         do
         {
            chars[k] = (char)(chars[k] ^ (key ^ mask[k % 7]));
         }
         while (++k < chars.length);
         target[count++] = new String(chars).intern();
         position += length;
         if (position >= packed.length())
            return count;
         // The next chunk's length is the numeric value of the single char that follows the
         // previous chunk.
         length = packed.charAt(position);
         position++;
      }
   }

   /**
    * Builds the column layout up front. For example, with two scopes columnCount is 5, the scopes
    * sit at indices 3 and 4, and their first and last names become the header and description.
    */
   ImpactTableModel(Session context, ViewMode mode, 
         ItemTree2 treeView, Set selection)
   {
      this.context = context;
      this.mode = mode;
      this.treeView = treeView;
      this.selection = selection;
      
      Table profiles = context.getProfiles();
      List scopes = profiles.getScopes();
      evaluator = context.getSpellIndex();
      columnCount = 3 + scopes.size();
      columns = new Person[columnCount];
      columnNames = new String[columnCount];
      // columnNames[0] stays null; both export writers start their headers at index 1, skipping
      // the checkbox column.
      columnNames[1] = Messages2.getMessage(STRINGS[5]);
      columnNames[2] = Messages2.getMessage(STRINGS[9]);

      columnDescriptions = new String[columnCount];
      int i = 3; 
      for (Iterator it = scopes.iterator(); it.hasNext(); ) 
      {
         Person next = (Person)it.next();
         columns[i
            ] = next;
         columnNames[i] = next.getFirstName();
         columnDescriptions[i] = next.getLastName();
         i++;
      }
   }
   
   /**
    * Returns null when the index is beyond the tree's currently visible rows, because then there
    * is no path.
    */
   public Object getObjectAt(int index)
   {
      TreePath path = treeView.getPathForRow(index);
      if (path == null)
         return null;

      DefaultMutableTreeNode node = 
         (DefaultMutableTreeNode)path.getLastPathComponent();
      return node.getUserObject();
   }
 
   Person getColumn(int column)
   {
      return columns[column];
   }

   @Override
   public int getColumnCount()
   {
      return columnCount;
   }
   
   /**
    * Column 0 renders as a checkbox and column 1 as the tree. Value columns use Grade only outside
    * impact mode and when the session is not in mode 2; otherwise they show as text.
    */
   @Override
   public Class getColumnClass(int column)
   {
      if (column == 0)
         return Boolean.class;
      if (column == 1)
         return JTree.class;
      
      if (mode != ViewMode.IMPACT && !context.isMode2())
         return Grade.class;
      return String.class;
   }
   
   @Override
   public String getColumnName(int column) { return columnNames[column]; }

   @Override
   public int getRowCount() { return treeView.getRowCount(); }

   private Adjustment getRowInfo(Object item)
   {
      try { return ((NodeWrapper)item).getAdjustment(); }
      catch (Exception ex) { return null; }
   }

   /**
    * Column 1 yields null because the tree renderer draws that cell itself. Session, registry and
    * group rows carry no values, and a ProjectNode row is resolved with no category. Any other
    * item must wrap an adjustment, which is resolved with its node and category. Any exception is
    * logged with the item and leaves the cell blank.
    */
   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      if (columnIndex == 1)
         return null;
      Object item = getObjectAt(rowIndex);
      try
      {
         if (columnIndex == 0)
            return selection.contains(item);

         Person column = getColumn(columnIndex);
         if (item instanceof Session)
            return null;
         if (item instanceof ElementRegistry)
            return null;
         if (item instanceof Collapsible)
            return null;
         if (item instanceof ProjectNode)
         {
            return computeValue((ProjectNode)item, null, column);
         }
         if (getRowInfo(item) == null)
            return null;
         
         Adjustment info = getRowInfo(item);
         return computeValue(info.getNode(), info.getLabel(), column);
      }
      catch (Exception ex) 
      {
         ErrorLog.log(ex, STRINGS[10], null, item); 
         return null;
      }
   }
   /**
    * In impact mode and plain mode, a null or zero amount becomes a blank cell. In mode 1 the
    * total is returned as is, so a zero total still shows.
    */
   private Object computeValue(ProjectNode node, Category3 label, Person column)
   {
      if (mode == ViewMode.IMPACT)
      {
         Value value = evaluator.resolveImpact(column, node, label);
         if (value == null || value.getAmount() == 0)
            return null;
         return value;
      }

      if (context.isMode1())
         return evaluator.resolveTotal(column, node, label);
            
      Value value = evaluator.resolve(column, node, label);
      if (value == null || value.getAmount() == 0)
         return null;
      return value;
   }

   /**
    * Export counterpart of computeValue: it makes the same mode choice but does not blank zero or
    * null values, so an exported file can show zeros where the on-screen table is empty.
    */
   private Object getNodeCellValue(ProjectNode node, int columnIndex)
   {
      if (columnIndex < 2)
         return null;

      Person column = getColumn(columnIndex);
      if (mode == ViewMode.IMPACT)
         return evaluator.resolveImpact(column, node, null);

      if (context.isMode1())
         return evaluator.resolveTotal(column, node, null);
            
      return evaluator.resolve(column, node, null);
   }

   private Object getRowCellValue(Adjustment adjustment, int columnIndex)
   {
      if (columnIndex < 2)
         return null;

      ProjectNode node = adjustment.getNode();
      Category3 label = adjustment.getLabel();
      Person column = getColumn(columnIndex);
      
      if (mode == ViewMode.IMPACT)
         return evaluator.resolveImpact(column, node, label);

      if (context.isMode1())
         return evaluator.resolveTotal(column, node, label);
            
      return evaluator.resolve(column, node, label);
   }
   
   /**
    * The XML path bypasses row gathering entirely; the writer must be closed only after runExport
    * has written everything.
    */
   void export(String format, File file)
         throws FileNotFoundException, UnsupportedEncodingException 
   {
      if (format.equals(STRINGS[0]))
      {
         StreamingXmlWriter writer = new 
            StreamingXmlWriter(file, STRINGS[3], context);
         runExport(writer);
         writer.close();
         return;
      }

      PrintWriter printer = new EncodedFileWriter(file, STRINGS[8]);
      List savedRows = new ArrayList();
      boolean htmlExport;
         
      if (selection.isEmpty())
      {
         for (int i = 0, n = treeView.getRowCount(); i < n; i++)
            savedRows.add(getObjectAt(i));
      }
      else // Save only what is selected.
      {
         // Maps each selected item to the group it belongs to: a group counts as itself and a node
         // counts as its owner, so a selected node exports its whole group context.
         Set savables = new HashSet();
         for (final Iterator it = selection.iterator(); it.hasNext();) 
         {
            Object element = it.next();
            if (element instanceof Collapsible)
            {
               savables.add((Collapsible)element);
            }
            else if (element instanceof ProjectNode)  // Add group instead.
            {
               ProjectNode asNode = (ProjectNode)element;
               savables.add(asNode.getOwner());
            }
         }

         // Walks the registry's groups instead of the set, so output follows registry order and
         // each group appears once.
         for (final Iterator it = context.getRegistry().getGroups().iterator(); 
               it.hasNext();) 
         {
            Collapsible tag = (Collapsible)it.next();
            // Select top nodes
            if (savables.contains(tag))
               addGroupRows(savedRows, tag);
         }
      }
      // Any format other than the HTML one falls through to CSV.
      htmlExport = format.equals(STRINGS[2]);
      if (htmlExport)
         writeTable(savedRows, printer);
      else
         writeCsv(savedRows, printer);
      
      printer.close();
   }
   private void runExport(StreamingXmlWriter writer)
   {
      ScenarioWriter.writeAspectMeasures(writer, context, null, null);
   }

   /**
    * Adds the group row even when none of its nodes qualify, so a selected group with no selected
    * content still exports as a bare heading.
    */
   private void addGroupRows(List list, Collapsible group)
   {
      list.add(group);
      for (final Iterator it = group.getItems().iterator(); it.hasNext();) 
         addNodeRows(list, (ProjectNode)it.next());
   }

   /**
    * Collects descendants first, so a node is kept if it is selected itself or if any descendant
    * or adjustment qualifies. For example, unselected A with selected child B gives A then B. The
    * node always precedes its child node rows, which precede its own selected adjustments.
    */
   private void addNodeRows(List list, ProjectNode node)
   {
      List childRows = new ArrayList();
      for (final Iterator it = node.getChildren().iterator(); it.hasNext();) 
         addNodeRows(childRows, (ProjectNode)it.next());

      for (Iterator it = context.getGroups().iterator(); it.hasNext();) 
      {
         Category3 label = (Category3)it.next();
         Adjustment adjustment = context.getReports()
               .findEntry(node, label);
         if (adjustment != null && selection.contains(adjustment))
            childRows.add(adjustment);
      }

      if (selection.contains(node) || childRows.size() > 0)
         list.add(node);
      
      if (childRows.size() > 0)
         list.addAll(childRows);
   }
   
   /**
    * Writes a header row and then one CSV row per gathered element, in list order.
    */
   private void writeCsv(List elements, PrintWriter printer)
   {
      CsvWriter2 writer = new CsvWriter2(printer, context);
      for (int i = 1; i < columnNames.length; i++)
         writer.appendString(columnNames[i]);
      writer.flush();
      for (final Iterator it = elements.iterator(); it.hasNext();) 
      {
         Object item = it.next();
         writeCsvRow(item, writer);
      }
   }

   private void writeCsvRow(Object item, CsvWriter2 writer)
   {
      if (item instanceof Collapsible)
      {
         writer.appendString(((Collapsible)item).getLabel());
         writer.flush();
         return;
      }
      if (item instanceof ProjectNode)
      {
         ProjectNode asNode = (ProjectNode)item;
         // The node's depth is passed with its text, and an adjustment row below uses depth + 1 so
         // it nests one level under its node.
         writer.appendPair(asNode.getDepth(), asNode.toString());
         for (int i = 2; i < getColumnCount(); i++)
            writer.appendObject(getNodeCellValue(asNode, i));
         writer.flush();
         return;
      }
      if (getRowInfo(item) != null)
      {
         Adjustment node = getRowInfo(item);
         ProjectNode onto = node.getNode();
         Category3 label = node.getLabel();
         writer.appendPair(onto.getDepth() + 1, label.getName());
         for (int i = 2; i < getColumnCount(); i++)
            writer.appendObject(getRowCellValue(node, i));
         writer.flush();
      }
   }
   
   private void writeTable(List list, PrintWriter printer)
   {
      HtmlWriter html = new HtmlWriter(printer);
      if (mode == ViewMode.IMPACT)
      {
         html.writeTagged(1, Messages2.format(STRINGS[6], TextCase.Sentence));
      }
      else
         html.writeTagged(1, Messages2.format(STRINGS[1], TextCase.Sentence));
      // Uses columnNames.length - 1 columns because the checkbox column is never written.
      html.setCurrentLine(new PaperSize(1.0, 1, columnNames.length - 1, 
         "", STRINGS[7], STRINGS[4]));

      html.newLine();
      for (int i = 1; i < columnNames.length; i++)
         html.writeGlyphText(columnNames[i]);
      html.closeDocument();
      
      for (final Iterator it = list.iterator(); it.hasNext();) 
      {
         Object item = it.next();
         html.newLine();
         writeTableRow(item, html);
         html.closeDocument();
      }
      
      html.newPage();
      html.finish();
   }

   private void writeTableRow(Object item, HtmlWriter writer)
   {
      if (item instanceof Collapsible)
      {
         Collapsible group = (Collapsible)item;
         writer.writeFillText(group.getLabel());
         return;
      }
      if (item instanceof ProjectNode)
      {
         ProjectNode asNode = (ProjectNode)item;
         int depth = asNode.getDepth();
         // Indentation is two units per level: a node at depth 1 gets formatIndex(2), and its
         // adjustment rows get formatIndex(4).
         writer.writeFillText(writer.formatIndex(depth * 2) 
            + asNode.toString());
         for (int i = 2; i < getColumnCount(); i++)
            HtmlCells.writeCell(writer, getNodeCellValue(asNode, i));
         return;
      }
      if (getRowInfo(item) != null)
      {
         Adjustment adj = (Adjustment)getRowInfo(item);
         ProjectNode onto = adj.getNode();
         Category3 label = adj.getLabel();
         int depth = onto.getDepth();
         writer.writeFillText(writer.formatIndex((depth + 1) * 2) 
            + label.getName());
         for (int i = 2; i < getColumnCount(); i++)
            HtmlCells.writeCell(writer, getRowCellValue(adj, i));
      }
   }
}
