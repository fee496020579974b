package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ResultTablePanel extends JPanel implements IndexCallback {
    private final ItemTree2 sideTable;
    private final ResultState host;
    private Set selection;
    private final ValueResolver itemList;
    private final JTable table;
    private final TreeTableModel3 tableModel;
    private static final String[] messages;

    // Decodes the string table: each chunk is XOR-ed with a key and a seven-step mask.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\f';
        int position = -1;
        int key = 106;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0003';
            position = -1;
            key = 28;
            lastPart = true;
        }
        messages = decoded;
    }

    ResultTablePanel(ResultState owner, Person renderer, TableCellRenderer cellRenderer) {
        super(new BorderLayout());
        this.sideTable = owner.getSideTable();
        this.selection = owner.getSelection();
        this.host = owner;
        Session appState = owner.getAppState();
        this.itemList = appState.getSpellIndex();
        this.tableModel = new TreeTableModel3(this.sideTable, appState, renderer, this.selection);
        this.table = new JTable(this.tableModel);
        TableColumnModel columnModel = this.table.getColumnModel();
        String[] flags = ControlFlags.current();
        int cols = columnModel.getColumnCount();
        int rowHeight = LookAndFeelConfig.getScaledHeight();
        this.table.setRowHeight(rowHeight);
        this.sideTable.setRowHeight(rowHeight);
        this.table.setGridColor(Color.LIGHT_GRAY);
        this.table.addMouseListener(new TableRowSelectionListener(this, null));
        JTableHeader header = new TooltipTableHeader(columnModel, this.tableModel.columnTooltips);
        header.setReorderingAllowed(false);
        header.addMouseListener(new ResultHeaderClickListener(this, columnModel));
        this.table.setTableHeader(header);
        NullableTableCellRenderer headerRenderer = new NullableTableCellRenderer();

        int index;
        for(index = 0; index < cols; ++index) {
            columnModel.getColumn(index).setHeaderRenderer(headerRenderer);
            if(flags != null) {
            	break;
              }
        }

        PlainCellRenderer defaultRenderer = new PlainCellRenderer(this.sideTable);

        TableColumn column;
        for(index = 0; index < cols; ++index) {
            column = columnModel.getColumn(index);
            int modelIndex = this.table.convertColumnIndexToModel(index);
            if(flags != null) {
               return;
            }

            switch(modelIndex) {
            case 0:
               column.setMaxWidth(40);
               column.setPreferredWidth(40);
               break;
            case 1:
               column.setPreferredWidth(400);
               column.setCellRenderer(cellRenderer);
               break;
            case 2:
               column.setPreferredWidth(50);
               column.setCellRenderer(new StateCellRenderer(appState));
               break;
            case 3:
            case 4:
               column.setPreferredWidth(50);
               column.setCellRenderer(defaultRenderer);
               break;
            case 5:
               column.setPreferredWidth(50);
               if(appState.isMode1()) {
                  column.setCellRenderer(new ModeCellRenderer(this.sideTable));
                  if(flags != null) {
                     column.setCellRenderer(defaultRenderer);
                  }
               } else {
                  column.setCellRenderer(defaultRenderer);
               }
               break;
            default:
            }

            if(flags != null) {
               break;
            }
        }

        this.add(new JScrollPane(this.table), messages[3]);
    }

    private Adjustment extractRecord(Object node) {
        try {
            return ((NodeWrapper)node).getAdjustment();
        } catch (Exception exception) {
            return null;
        }
    }

    @Override
    public void onIndex(int result) {
        if(result == 0) {
            this.tableModel.fireTableDataChanged();
        }

        this.host.onIndex(result);
    }

    void exportData(String format, File outputFile) throws FileNotFoundException, UnsupportedEncodingException {
        this.tableModel.export(format, outputFile);
    }

    void refresh() {
        this.tableModel.fireTableDataChanged();
    }

    public void showDetails() {
      String[] flags = ControlFlags.current();
      if(this.selection.isEmpty()) {
         Dialogs.showFailure(this, Messages2.getMessage(messages[2]), Messages2.getMessage(messages[0]));
      } else {
         List cellsToShow = new ArrayList();
         boolean projectMode = false;
         Iterator selectionIter = this.selection.iterator();

         while(true) {
               if(selectionIter.hasNext()) {
                  Object selectedNode = selectionIter.next();
                  projectMode = selectedNode instanceof ProjectNode;
                  if(flags != null) {
                     break;
                  }

                  if(projectMode) {
                     this.addMatchingByKey(cellsToShow, (ProjectNode)selectedNode);
                     if(flags == null) {
                        continue;
                     }
                  }

                  if(this.extractRecord(selectedNode) != null) {
                     this.addMatchingByCoords(cellsToShow, this.extractRecord(selectedNode));
                  }
               

                  if(flags == null) {
                        continue;
                  }
               }

               projectMode = cellsToShow.isEmpty();
               break;
         }

         if(projectMode) {
               Dialogs.showFailure(this, Messages2.getMessage(messages[1]), Messages2.getMessage(messages[5]));
         } else {
               Session appState = this.host.getAppState();
               ViewLauncher.launch(appState, cellsToShow, null, this, messages[4], this.getGraphicsConfiguration());
         }

      }
   }

   private void addMatchingByKey(List<Cell> results, ProjectNode key) {
      String[] flags = ControlFlags.current();
      Cell[] allCells = this.itemList.getCells();
      int count = allCells.length;

      for(int index = 0; index < count; ++index) {
         Cell cell = allCells[index];
         if(cell.getBorderStyle() == key && cell.getForeground() != null) {
            results.add(cell);
         }

         if(flags != null) {
               break;
         }
      }

   }

   private void addMatchingByCoords(List<Cell> results, Adjustment coords) {
      String[] flags = ControlFlags.current();
      Cell[] allCells = this.itemList.getCells();
      int count = allCells.length;

      for(int index = 0; index < count; ++index) {
         Cell cell = allCells[index];
         if(cell.getBorderStyle() == coords.getBorderStyle() && cell.getBackground() == coords.getBackground()) {
               results.add(cell);
         }

         if(flags != null) {
               break;
         }
      }

   }

   static Set getSelection(ResultTablePanel panel) {
      return panel.selection;
   }

   static TreeTableModel3 getModel(ResultTablePanel panel) {
      return panel.tableModel;
   }

   static JTable getTable(ResultTablePanel panel) {
      return panel.table;
   }

   static ResultState getOwner(ResultTablePanel panel) {
      return panel.host;
   }

   static ItemTree2 getSideTable(ResultTablePanel panel) {
      return panel.sideTable;
   }
}
