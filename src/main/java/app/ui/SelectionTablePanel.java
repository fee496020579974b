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

class SelectionTablePanel extends JPanel implements IndexCallback {
    private final ValueResolver itemList;
    private final ValueResolver2 statusTracker;
    private final TreeState owner;
    private Set selection;
    private final ItemTree2 sideTable;
    private final JTable table;
    private final TreeRowsTableModel tableModel;
    private static final String[] messages;

    // Decodes the string table: each chunk is XOR-ed with a key and a seven-step mask.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0006';
        int position = -1;
        int key = 108;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 84;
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
            chunkLength = '\f';
            position = -1;
            key = 92;
            lastPart = true;
        }
        messages = decoded;
    }

    SelectionTablePanel(TreeState owner, Person renderer, TableCellRenderer cellRenderer) {
        super(new BorderLayout());
        this.sideTable = owner.getSideTable();
        this.selection = owner.getSelection();
        this.owner = owner;
        Session appState = owner.getAppState();
        this.itemList = appState.getSpellIndex();
        this.statusTracker = appState.getSpellStore();
        String[] flags = ControlFlags.current();
        this.tableModel = new TreeRowsTableModel(appState, renderer, owner);
        this.table = new JTable(this.tableModel);
        int rowHeight = LookAndFeelConfig.getScaledHeight();
        this.table.setRowHeight(rowHeight);
        this.sideTable.setRowHeight(rowHeight);
        this.table.setGridColor(Color.LIGHT_GRAY);
        this.table.addMouseListener(new SelectionTableMouseListener(this, null));
        TableColumnModel columnModel = this.table.getColumnModel();
        int cols = columnModel.getColumnCount();
        JTableHeader header = new TooltipTableHeader(columnModel, TreeRowsTableModel.exportHeaders);
        header.setReorderingAllowed(false);
        header.addMouseListener(new TableHeaderClickListener(this, columnModel));
        this.table.setTableHeader(header);
        TextCellRenderer headerRenderer = new TextCellRenderer();

        int index;
        for(index = 0; index < cols; ++index) {
            columnModel.getColumn(index).setHeaderRenderer(headerRenderer);
            if(flags != null) {
            	break;
              }
        }

        PlainCellRenderer defaultRenderer = new PlainCellRenderer(this.sideTable);
        index = 0;

        while(true) {
            while(index < cols) {
                TableColumn col = columnModel.getColumn(index);
                if(flags != null) {
                    return;
                }

                switch(index) {
                case 0:
                	col.setMaxWidth(40);
                	col.setPreferredWidth(40);
                	break;
                case 1:
                	col.setPreferredWidth(400);
                	col.setCellRenderer(cellRenderer);
                break;
                case 2:
                    col.setPreferredWidth(50);
                    col.setCellRenderer(new StateCellRenderer(appState));
                    break;
                case 3:
                case 4:
                    col.setPreferredWidth(50);
                    col.setCellRenderer(defaultRenderer);
                    break;
                case 5:
                    col.setPreferredWidth(50);
                    if(appState.isMode1()) {
                        col.setCellRenderer(new ModeCellRenderer(this.sideTable));
                        if(flags != null) {
                            col.setCellRenderer(defaultRenderer);
                        }
                    } else {
                        col.setCellRenderer(defaultRenderer);
                    }
                    break;
                default:
                    break;
                }

                ++index;
                if(flags != null) {
                    break;
                }
            }

            this.add(new JScrollPane(this.table), messages[2]);
            return;
        }
    }

    @Override
    public void onIndex(int result) {
        if(result == 0) {
            this.statusTracker.reload();
            this.tableModel.fireTableDataChanged();
        }

        this.owner.onIndex(result);
    }

    void exportData(String format, File outputFile) throws FileNotFoundException, UnsupportedEncodingException {
        this.tableModel.exportTo(format, outputFile);
    }

   void refresh() {
      this.tableModel.fireTableDataChanged();
   }

   public void showDetails() {
      String[] flags = ControlFlags.current();
      if(this.selection.isEmpty()) {
         Dialogs.showFailure(this, Messages2.getMessage(messages[1]), Messages2.getMessage(messages[4]));
         return;
      }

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
					this.addMatchingByKey(cellsToShow, (ProjectNode) selectedNode);
					if(flags == null) {
						continue;
					  }
				   }

				if(selectedNode instanceof FolderPairNode) {
					this.addMatchingByOwner(cellsToShow, (FolderPairNode) selectedNode);
					if(flags == null) {
						continue;
					  }
				   }

				if(selectedNode instanceof RatingKey) {
					this.addMatchingByCoords(cellsToShow, (RatingKey) selectedNode);
				}

				if(flags == null) {
					continue;
				  }
			}

      projectMode = cellsToShow.isEmpty();
      break;
}

      if(projectMode) {
        Dialogs.showFailure(this, Messages2.getMessage(messages[0]), Messages2.getMessage(messages[3]));
      } else {
         Session appState = this.owner.getAppState();
         ViewLauncher.launch(appState, cellsToShow, null, this, this.owner.toString(), this.getGraphicsConfiguration());
      }

   }

   private void addMatchingByKey(List<Cell> results, ProjectNode key) {
      String[] flags = ControlFlags.current();
      Set upstreamNodes = key.getUpstream();
      Cell[] allCells = this.itemList.getCells();
      int count = allCells.length;

      for(int index = 0; index < count; ++index) {
            Cell cell = allCells[index];
            if(cell.getForeground() != null && upstreamNodes.contains(cell.getBorderStyle())) {
               results.add(cell);
            }

            if(flags != null) {
               break;
            }
      }

   }

   private void addMatchingByOwner(List<Cell> results, FolderPairNode parentNode) {
      ProjectNode intersection = parentNode.getProjectNode();
      Cell[] allCells = this.itemList.getCells();
      int count = allCells.length;
      String[] flags = ControlFlags.current();

      for(int index = 0; index < count; ++index) {
            Cell cell = allCells[index];
            if(cell.getForeground() != null && cell.getBorderStyle() == intersection) {
               results.add(cell);
            }

            if(flags != null) {
               break;
            }
      }

   }

   private void addMatchingByCoords(List<Cell> results, RatingKey coords) {
      String[] flags = ControlFlags.current();
      Adjustment adjustment = coords.getKey();
      Cell[] allCells = this.itemList.getCells();
      int count = allCells.length;

      for(int index = 0; index < count; ++index) {
            Cell cell = allCells[index];
            if(cell.getBorderStyle() == adjustment.getBorderStyle() && cell.getBackground() == adjustment.getBackground()) {
               results.add(cell);
            }

            if(flags != null) {
               break;
            }
      }

   }

   static Set getSelection(SelectionTablePanel panel) {
      return panel.selection;
   }

   static TreeRowsTableModel getModel(SelectionTablePanel panel) {
      return panel.tableModel;
   }

   static JTable getTable(SelectionTablePanel panel) {
      return panel.table;
   }

   static TreeState getOwner(SelectionTablePanel panel) {
      return panel.owner;
   }

   static ItemTree2 getSideTable(SelectionTablePanel panel) {
      return panel.sideTable;
   }
}
