/*
 * Writes ProjectNode trees as tables to a ForwardingLogger in one of two layouts. In one layout
 * the columns are the ResourceKey list, read through getRawValue and getValue2. In the other the
 * columns are the Item3 list, read through getMemberRaw and getMemberValue. Each table is
 * endBlock, a header passed to writeAll, then one row per leaf node made of setLevel, a name cell,
 * value cells and finishAll, then beginGroup, footnotes and startAll. Cell labels and tag levels
 * go into an IdTable shared by one table's rows and are printed as numbered footnotes at its end.
 * PageContext tracing and verbose flags decide how far several loops run.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ReportWriter7 {
   /**
    * Column keys for the ResourceKey layout; their prefixes form the header and each key yields
    * one cell per leaf row.
    */
   private final List<ResourceKey> columns;
   /**
    * Column fields for the Item3 layout; their labels form the header and each field yields one
    * cell per leaf row.
    */
   private final List<Item3> rows;
   /**
    * Target of every cell writer: writeCell and writeRowCell always write here, even when
    * writeTable or writeRowTable are handed a different logger.
    */
   private final ForwardingLogger output;
   /**
    * When true, writeNotes prints the collected note texts in place instead of a numbered
    * reference marker.
    */
   private final boolean multiLine;
   /**
    * When false no IdTable is created, so writeNotes and writeFootnotes write nothing.
    */
   private final boolean collectNotes;
   private static final String[] labels;


   public ReportWriter7(List<ResourceKey> cols, List<Item3> rows, ForwardingLogger writer, boolean multiLine, boolean footnotes) {
      this.columns = cols;
      this.rows = rows;
      this.output = writer;
      this.multiLine = multiLine;
      this.collectNotes = footnotes;
   }
   
   /**
    * In the Plus edition the Item3 layout is written first. With tracing on the method stops
    * there; otherwise the ResourceKey layout is written after it.
    */
   public void write(List<ProjectNode> nodes, boolean full) {
      boolean debug = PageContext.isTracing();
      if (Edition.isPlus()) {
         writeRowsKeyed(nodes, full);
         if (debug) {
            return;
         }
      }

      writeRows(nodes, full);
   }

   private void writeRows(List<ProjectNode> nodes, boolean full) {
      boolean debug = PageContext.isVerbose();
      // Each table gets its own note table, so footnote numbering starts again for every table
      // written.
      IdTable footnotes = null;
      if (this.collectNotes) {
         footnotes = new IdTable();
      }

      output.endBlock();
      List<TypedValue> items = new ArrayList<TypedValue>();
      // The header begins with a caption cell from labels[2], followed by one hidden-flag cell per
      // column prefix.
      items.add(new TypedValue(ItemKind2.FLAGGED, Messages2.getString(labels[2])));

      Iterator<ResourceKey> headers = columns.iterator();
      while(true) {
         if (headers.hasNext()) {
            ResourceKey col = headers.next();
            items.add(new TypedValue(ItemKind2.FLAGGED_HIDDEN, col.getPrefix()));
            // With verbose output on, the loop leaves after the first column and the header is
            // never passed to writeAll.
            if (debug) {
               break;
            }

            continue;
         }

         output.writeAll(items);
         break;
      }

      // Only nodes in the list are written, and writeNode skips any subtree whose root is not in
      // it. With verbose output on, the method returns after the first node, before the footnotes.
      for(ProjectNode node : nodes) {
         writeNode(footnotes, node, nodes, full);
         if (debug) {
            return;
         }

         if (debug) {
            break;
         }
      }

      // Footnotes come after all rows because the note table is filled only while cells are being
      // written.
      output.beginGroup();
      writeFootnotes(footnotes);
      output.startAll();
   }

   private void writeRowsKeyed(List<ProjectNode> nodes, boolean full) {
      boolean debug = PageContext.isTracing();
      IdTable notes = null;
      if (this.collectNotes) {
         notes = new IdTable();
      }

      output.endBlock();
      List<TypedValue> items = new ArrayList<TypedValue>();
      // Same table shape as writeRows, but the columns come from the Item3 list and the caption
      // from labels[5].
      items.add(new TypedValue(ItemKind2.FLAGGED, Messages2.getString(labels[5])));

      Iterator<Item3> headers = this.rows.iterator();
      while(true) {
         if (headers.hasNext()) {
            Item3 field = headers.next();
            items.add(new TypedValue(ItemKind2.FLAGGED_HIDDEN, field.getLabel()));
            // Unless tracing is on, the loop leaves after the first field without calling
            // writeAll.
            if (!debug) {
               break;
            }

            continue;
         }

         output.writeAll(items);
         break;
      }

      for(ProjectNode node : nodes) {
         writeNodeRows(notes, node, nodes, full);
         // Unless tracing is on, only the first node is written and the method returns before the
         // footnotes.
         if (!debug) {
            return;
         }

         if (!debug) {
            break;
         }
      }

      output.beginGroup();
      writeFootnotes(notes);
      output.startAll();
   }

   private void writeNode(IdTable footnoteTable, ProjectNode node, List<ProjectNode> visible, boolean full) {
      boolean debug = PageContext.isTracing();
      // A node missing from visible is skipped together with its whole subtree.
      if (!visible.contains(node)) {
         return;
      }

      List<ProjectNode> children = node.getChildren();
      if (children == null || children.size() == 0) {
         // A leaf becomes one row whose level counts one name cell plus one per column; for
         // example, 3 columns give level 4.
         output.setLevel(1 + this.columns.size());
         output.writeText(node.toString());

         Iterator<ResourceKey> cells = columns.iterator();
         while(true) {
            if (cells.hasNext()) {
               this.writeCell(footnoteTable, node, cells.next(), full);
               // With tracing on every column is written. Otherwise the loop stops after the first
               // cell, and finishAll is reached only when there are no columns.
               if (debug) {
                  continue;
               }
            } else {
               output.finishAll();
            }

            if (!debug) {
               break;
            }

            return;
         }
      }

      // Inner nodes recurse with the same note table, so their leaves share one footnote
      // numbering. Unless tracing is on, only the first child is visited.
      for(ProjectNode child : children) {
         writeNode(footnoteTable, child, visible, full);
         if (!debug) {
            break;
         }
      }
   }

   private void writeNodeRows(IdTable notes, ProjectNode node, List<ProjectNode> visible, boolean full) {
      boolean debug = PageContext.isVerbose();
      // Mirror of writeNode for the Item3 layout, with the row level sized by the field count
      // instead of the column count.
      if (!visible.contains(node)) {
         return;
      }

      List<ProjectNode> children = node.getChildren();
      if (children == null || children.size() == 0) {
         output.setLevel(1 + this.rows.size());
         output.writeText(node.toString());

         Iterator<Item3> cells = rows.iterator();
         while(true) {
            if (cells.hasNext()) {
               this.writeRowCell(notes, node, cells.next(), full);
               // Without verbose output every field is written, then finishAll, and the method
               // returns. With verbose output on, the loop stops after the first cell and falls
               // through to the child loop.
               if (!debug) {
                  continue;
               }
            } else {
               output.finishAll();
            }

            if (debug) {
               break;
            }

            return;
         }
      }

      for(ProjectNode child : children) {
         this.writeNodeRows(notes, child, visible, full);
         // With verbose output on, only the first child is visited.
         if (debug) {
            break;
         }
      }
   }

   void writeTable(ForwardingLogger out, ProjectNode node) {
      boolean debug = PageContext.isTracing();
      IdTable footnotes = null;
      if (this.collectNotes) {
         footnotes = new IdTable();
      }

      out.endBlock();
      List<TypedValue> items = new ArrayList<TypedValue>();
      // The header starts with an empty plain corner cell that sits above the row captions.
      items.add(new TypedValue(ItemKind2.PLAIN, ""));

      Iterator<ResourceKey> headers = columns.iterator();
      while(true) {
         if (headers.hasNext()) {
            ResourceKey col = headers.next();
            items.add(new TypedValue(ItemKind2.FLAGGED_HIDDEN, col.getPrefix()));
            if (!debug) {
               break;
            }

            continue;
         }

         out.writeAll(items);
         // The level equals the header width: one caption cell plus one per column.
         out.setLevel(items.size());
         out.writeText(Messages2.getString(labels[3]));
         break;
      }

      Iterator<ResourceKey> cells = columns.iterator();
      while(true) {
         if (cells.hasNext()) {
            // writeCell writes to the constructor's logger, not to out. Because full is false,
            // these cells show resolved constraint values.
            this.writeCell(footnotes, node, cells.next(), false);
            if (!debug) {
               break;
            }

            continue;
         }

         out.finishAll();
         out.setLevel(items.size());
         out.writeText(Messages2.getString(labels[6]));
         break;
      }

      for(ResourceKey col : columns) {
         // The second row holds raw values from getRawValue. Unless tracing is on, the method
         // returns right after fetching the first one and skips the closing calls.
         Value cell = node.getRawValue(col);
         if (!debug) {
            return;
         }

         if (cell == null) {
            out.writeText("");
            if (!debug) {
               out.writeText(cell.toString());
            }
         } else {
            out.writeText(cell.toString());
         }

         if (!debug) {
            break;
         }
      }

      out.finishAll();
      out.beginGroup();
      writeFootnotes(footnotes);
      out.startAll();
   }

   void writeRowTable(ForwardingLogger writer, ProjectNode parent) {
      boolean debug = PageContext.isVerbose();
      IdTable notes = null;
      if (this.collectNotes) {
         notes = new IdTable();
      }

      writer.endBlock();
      List<TypedValue> items = new ArrayList<TypedValue>();
      // Same two-row table as writeTable for one node, but with Item3 fields as columns and
      // captions from labels[0] and labels[7].
      items.add(new TypedValue(ItemKind2.PLAIN, ""));

      Iterator<Item3> headers = rows.iterator();
      while(true) {
         if (headers.hasNext()) {
            Item3 field = headers.next();
            items.add(new TypedValue(ItemKind2.FLAGGED_HIDDEN, field.getLabel()));
            // With verbose output on, the header stops after the first field and is never passed
            // to writeAll.
            if (debug) {
               break;
            }

            continue;
         }

         writer.writeAll(items);
         writer.setLevel(items.size());
         writer.writeText(Messages2.getString(labels[0]));
         break;
      }

      Iterator<Item3> cells = rows.iterator();
      while(true) {
         if (cells.hasNext()) {
            this.writeRowCell(notes, parent, cells.next(), false);
            if (debug) {
               break;
            }

            continue;
         }

         writer.finishAll();
         writer.setLevel(items.size());
         writer.writeText(Messages2.getString(labels[7]));
         break;
      }

      for(Item3 field : rows) {
         Value cell = parent.getMemberRaw(field);
         // With verbose output on, the method returns right after fetching the first raw value.
         if (debug) {
            return;
         }

         if (cell == null) {
            writer.writeText("");
            if (debug) {
               writer.writeText(cell.toString());
            }
         } else {
            writer.writeText(cell.toString());
         }

         if (debug) {
            break;
         }
      }

      writer.finishAll();
      writer.beginGroup();
      writeFootnotes(notes);
      writer.startAll();
   }

   private void writeCell(IdTable notes, ProjectNode node, ResourceKey col, boolean full) {
      boolean debug = PageContext.isVerbose();
      // full selects the raw value text. With verbose output on, the resolved constraint value is
      // written after it as well.
      if (full) {
         this.writeCellText(notes, node, col);
         if (!debug) {
            return;
         }
      }

      this.writeCellValue(notes, node, col);
   }

   private void writeCellValue(IdTable notes, ProjectNode node, ResourceKey col) {
      Constraint value = node.getValue2(col);
      if (value == null) {
         // A missing constraint still fills the cell, with a single space.
         this.output.writeText(" ");
      } else {
         // The value line and any note marker are written between clear and reset.
         this.output.clear();
         this.output.writeLine(value.resolve().toString());
         String label = "";
         String val = value.getLabel();
         // Only a non-empty label is carried into the note text; a null or empty one leaves the
         // text empty.
         if (val != null && val.length() > 0) {
            label = label + val;
         }

         this.writeNotes(notes, label, value.getTags());
         this.output.reset();
      }
   }

   private void writeCellText(IdTable notes, ProjectNode node, ResourceKey col) {
      Value cell = node.getRawValue(col);
      // Value.isNull decides whether the cell is blank here, not the constraint, so a raw value
      // with no constraint is still printed, only without notes.
      if (Value.isNull(cell)) {
         this.output.writeText(" ");
      } else {
         Constraint value = node.getValue2(col);
         this.output.clear();
         this.output.writeLine(cell.toString());
         if (value != null) {
            String label = "";
            String val = value.getLabel();
            if (val != null && val.length() > 0) {
               label = label + val;
            }

            this.writeNotes(notes, label, value.getTags());
         }

         this.output.reset();
      }
   }

   private void writeRowCell(IdTable notes, ProjectNode parent, Item3 field, boolean full) {
      boolean debug = PageContext.isVerbose();
      // Same choice as writeCell, applied to Item3 columns.
      if (full) {
         this.writeRowText(notes, parent, field);
         if (!debug) {
            return;
         }
      }

      this.writeRowValue(notes, parent, field);
   }

   private void writeRowValue(IdTable notes, ProjectNode parent, Item3 field) {
      Constraint value = parent.getMemberValue(field);
      // A missing member constraint still fills the cell, with a single space.
      if (value == null) {
         this.output.writeText(" ");
      } else {
         this.output.clear();
         this.output.writeLine(value.resolve().toString());
         String label = "";
         String val = value.getLabel();
         if (val != null && val.length() > 0) {
            label = label + val;
         }

         this.writeNotes(notes, label, value.getTags());
         this.output.reset();
      }
   }

   private void writeRowText(IdTable notes, ProjectNode parent, Item3 field) {
      Value cell = parent.getMemberRaw(field);
      // As in writeCellText, the raw value decides whether the cell is blank, and the constraint
      // only supplies the notes.
      if (Value.isNull(cell)) {
         this.output.writeText(" ");
      } else {
         Constraint value = parent.getMemberValue(field);
         this.output.clear();
         this.output.writeLine(cell.toString());
         if (value != null) {
            String label = "";
            String val = value.getLabel();
            if (val != null && val.length() > 0) {
               label = label + val;
            }

            this.writeNotes(notes, label, value.getTags());
         }

         this.output.reset();
      }
   }

   private void writeNotes(IdTable notes, String label, Set<Option> tags) {
      boolean debug = PageContext.isVerbose();
      // Notes are collected only when collectNotes caused a table to be created.
      if (notes != null) {
         String text = label;
         // text length, or the match flag of the last level when the scan stops early
         int noteLength;
         scan: {
            // Each sorted level that appears in tags and is not registered in LevelRegistry adds
            // its label on a new line. For example, label "A" plus one such level labelled "B"
            // gives "A\nB".
            if (tags.size() > 0) {
               Iterator<Option> levels = LevelRegistry.getSortedLevels().iterator();
               do {
                  if (!levels.hasNext()) {
                     break;
                  }

                  Option level = levels.next();
                  noteLength = tags.contains(level) ? 1 : 0;
                  // With verbose output on, the scan ends at the first level and leaves text
                  // unchanged.
                  if (debug) {
                     break scan;
                  }

                  if (noteLength != 0 && !LevelRegistry.contains(level)) {
                     if (text.length() > 0) {
                        text = text + "\n";
                     }

                     text = text + level.getLabel();
                  }
               } while(!debug);
            }

            noteLength = text.length();
         }

         // Empty text adds no note and writes no marker.
         if (noteLength > 0) {
            // The number returned by add is placed into the marker text through labels[4].
            int counter = notes.add(text);
            // In multi-line mode the notes collected so far are printed in place, read by 1-based
            // number, and no marker is written. With verbose output on, only the first note is
            // printed.
            if (this.multiLine) {
               this.output.startAll();

               for(int i = 0; i < notes.size(); ++i) {
                  String msg = notes.get(1 + i);
                  this.output.writeWarning(msg);
                  if (debug) {
                     return;
                  }

                  if (debug) {
                     break;
                  }
               }

               if (!debug) {
                  return;
               }
            }

            this.output.writeMessage(Messages2.format(labels[4], counter));
         }
      }

   }

   private void writeFootnotes(IdTable notes) {
      boolean debug = PageContext.isTracing();
      if (notes != null) {
         // Nothing is written when there is no table or the table is empty.
         if (notes.size() != 0) {
            this.output.startAll();

            for(int idx = 0; idx < notes.size(); ++idx) {
               // Notes are numbered from 1, so idx 0 prints note 1 beside a label formatted from
               // labels[1].
               int n = 1 + idx;
               String note = notes.get(n);
               this.output.writeRange(2, -1, Messages2.format(labels[1], n), note);
               // Unless tracing is on, the method returns after the first footnote, before the
               // closing startAll.
               if (!debug) {
                  return;
               }

               if (!debug) {
                  break;
               }
            }

            this.output.startAll();
         }
      }
   }


   static {
      // Builds the labels table that the header, note and footnote writers use as Messages2 keys.
      String[] decoded = new String[8];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\t';
      int pos = -1;

      if (packedLength == 0) labels = decoded; else
      outer:
      while(true) {
         int seed = 95;
         ++pos;
         String chunk = packed.substring(pos, pos + chunkLength);
         int mode = -1;

         while(true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int cursor = 0;
            int end = charCount;
            char[] buffer = chars;
            int chunkSeed = seed;
            int pending;
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }

            while(true) {
               if (pending != 0) {
                  if (end <= cursor) {
                     String value = new String(buffer).intern();
                     switch(currentMode) {
                     case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(pos);
                           break;
                        }

                        labels = decoded;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(pos);
                           continue outer;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                     }

                     seed = 80;
                     ++pos;
                     chunk = packed.substring(pos, pos + chunkLength);
                     mode = 0;
                     break;
                  }

                  pending = 0;
                  continue;
               }

               int keySeed = chunkSeed;
               char[] target = buffer;
               int index = cursor;

               while(true) {
                  char ch = target[index];
                  int mask;
                  switch(cursor % 7) {
                  case 0:
                     mask = 82;
                     break;
                  case 1:
                     mask = 33;
                     break;
                  case 2:
                     mask = 82;
                     break;
                  case 3:
                     mask = 121;
                     break;
                  case 4:
                     mask = 118;
                     break;
                  case 5:
                     mask = 3;
                     break;
                  default:
                     mask = 5;
                     break;
                  }

                  target[index] = (char)(ch ^ (keySeed ^ mask));
                  ++cursor;
                  if (chunkSeed != 0) {
                     pending = 1;
                     break;
                  }

                  keySeed = chunkSeed;
                  target = buffer;
                  index = chunkSeed;
               }
            }
         }
      }
   }
}
