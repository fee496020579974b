/*
 * Renders status table cells as centered, striped labels whose row value and evaluator come from a
 * StatusStore. Assignment rows take their text from the evaluator key's Inclusion and weight
 * inside a labeled block. Then, once setFormula has supplied a Formula, the CellState it returns
 * turns the background green, red or yellow. Group4 rows show their string form. Other row values,
 * and any exception, blank the text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class StatusCellRenderer extends JLabel implements TableCellRenderer {

	private final StatusStore store;
	
	/**
	 * Stays null until setFormula is called. While it is null, no state coloring is applied.
	 */
	private Formula formula;
	
	public StatusCellRenderer(StatusStore store) {
		this.store = store;
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setBackground(Messages2.colors[row & 1]);
		// The flag here comes from Dialogs.isSuppressed, not isActive.
		boolean dialogActive = Dialogs.isSuppressed();
		setForeground(Color.BLACK);
		if(isSelected) {
			setBackground(table.getSelectionBackground());
		}
		if(value == null) {
			setText(null);
			return this;
		}
		try {
			Object rowValue = store.getRowValue(row);
			column = table.convertColumnIndexToModel(column);
			RuleEvaluator task = store.getEvaluator();
			Person person = store.getScope(column);
			if(rowValue instanceof Assignment) {
				Assignment assignment = (Assignment)rowValue;
	        	Inclusion inclusion = task.getKey().getRules().inclusionOf(assignment);
	        	// Each "break text" skips the remaining text choices but still reaches the formula
	        	// coloring below.
	        	text: {
			        if(inclusion == Inclusion.NO) {
			            setText(null);
			            if(!dialogActive) {
			            	break text;
			            }
			        }
			        // A matching Assignment picks its text by weight: the NS label when the person
			        // has no flags and the weight is 1, the raw value for weight 1, and the format
			        // output otherwise.
			        if(Assignment.matches(assignment, task.getKey())) {
			            int weight = task.getKey().weightFor(assignment, person);
			            if(!person.hasFlags() && weight == 1) {
			            	setText(RatingLevel.NS.getLabel());
			            	if(!dialogActive) {
			            		break text;
			            	}
			            }
			            if(weight == 1) {
			            	setText(value.toString());
			            	if(!dialogActive) {
			            		break text;
			            	}
			            }
			            setText(String.format(format, value));
			            if(!dialogActive) {
			            	break text;
			            }
			        }
			        setText(value.toString());
	        	}
		        // Runs after the selection background is set, so a FULL, NO or PARTIAL state
		        // replaces the selection color, for example painting a selected FULL cell green.
		        if(formula != null) {
					CellState state = formula.evaluate(assignment.getNode(), store.getEvaluator(), person);
					if(state == CellState.FULL) {
						setBackground(Color.GREEN);
					}
					if(state == CellState.NO) {
						setBackground(Color.RED);
					}
					if(state == CellState.PARTIAL) {
						setBackground(Color.YELLOW);
					}
				}
		        if(!dialogActive) {
		            return this;
		        }
			}
			if(rowValue instanceof Group4) {
				setText(value.toString());
				if(!dialogActive) {
					return this;
				}
			}
			setText(null);
		}
		catch(Exception e) {
			Log.log(e);
			setText(null);
		}
		return this;
	}
	public void setFormula(Formula formula) {
		this.formula = formula;
	}
	/**
	 * Built at class load by XOR-ing each char with 14 ^ k, where k cycles through seven constants
	 * by index mod 7.
	 */
	private static final String format;
	// Decodes the format string
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int k;
			switch(i % 7) {
				case 0: k = 65; break;
				case 1: k = 75; break;
				case 2: k = 61; break;
				case 3: k = 65; break;
				case 4: k = 41; break;
				case 5: k = 107; break;
				default: k = 94; break;
			}
			chars[i] ^= (char)(14 ^ k);
			i++;
		} while(i < chars.length);
		format = new String(chars).intern();
	}
}
