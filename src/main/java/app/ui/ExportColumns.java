/*
 * Builds the header names of an export table and the set of selected columns. The first three
 * headers are fixed, with the third read raw in ALL mode, and one header follows for each scope
 * Person's prefix, in the same order ExportCell fills its parts. Every column starts selected in
 * the BitSet, so countSet equals the header count. The label, blank and column getters answer an
 * out-of-range index with their last entry.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

class ExportColumns {
  private String[] labels;

  private String[] blanks;

  private final BitSet selected;

  final ExportSettings owner;

  private final List<String> columns;

  ExportColumns(ExportSettings owner) {
    this.owner = owner;
    this.selected = new BitSet();
    this.columns = new ArrayList<String>();
    String marker = GraphicsWriter.getEncoding();
    this.columns.add(Messages2.getMessage(strings[0]));
    this.columns.add(Messages2.getMessage(strings[4]));
    if (ExportSettings.getMode(owner) == ExportMode.ALL) {
      this.columns.add(Messages2.getRawMessage(strings[2]));
      if (marker != null) {
        this.columns.add(Messages2.getMessage(strings[3]));
      }
    }
    else {
      this.columns.add(Messages2.getMessage(strings[3]));
    }

    // Appends scope prefixes after the three fixed headers, so two scopes give five headers.
    Iterator it = owner.scopes.getScopes().iterator();
    int num = 0;
    while (it.hasNext()) {
      Person p = (Person)it.next();
      boolean added = this.columns.add(p.getPrefix());
      if (marker != null) {
        num = added ? 1 : 0;
        break;
      }
    }

    // Sets bits 0 up to the header count minus one; five headers set bits 0 to 4, giving
    // cardinality 5.
    while (num < this.columns.size()) {
      this.selected.set(num);
      num++;
      if (marker != null)
        return;
    }
    // labels and blanks each hold two entries, so any index from 1 upward yields the second one.
    this.labels = new String[] { strings[5], strings[1] };
    this.blanks = new String[] { "", "" };
  }

  boolean isSet(int id) {
    return this.selected.get(id);
  }

  int countSet() {
    return this.selected.cardinality();
  }

  ExportCell createCell(int index, Assignment link, RuleEvaluator eval)
  {
    return new ExportCell(this.owner, index, link, eval);
  }

  /**
   * An index error, or any other exception, falls back to the last label, and a null or empty
   * array gives an empty string.
   */
  String getLabel(int index) {
    try {
      return this.labels[index];
    } catch (Exception error) {
      if ((this.labels != null) && (this.labels.length > 0))
        return this.labels[(this.labels.length - 1)];
    }
    return "";
  }

  String getBlank(int index) {
    try {
      return this.blanks[index];
    } catch (Exception error) {
      if ((this.blanks != null) && (this.blanks.length > 0))
        return this.blanks[(this.blanks.length - 1)];
    }
    return "";
  }

  /**
   * columns always holds at least three headers, so the fallback read of the last one succeeds.
   */
  public String getColumn(int column) {
    try {
      return (String)this.columns.get(column);
    } catch (Exception error) {
    }
    return (String)this.columns.get(this.columns.size() - 1);
  }

  private static final String[] strings;

  // decodes the string pools: every character is xored with the pool's key and a 7-entry table
  static {
    String[] strs = new String[6];
    int count = 0;
    String cur = "";
    int length = cur.length();
    char state = '\007';
    int limit = 6;
    boolean second = false;
    int i = -1;
    for (; length > 0;) {
      i++;
      char[] ch = cur.substring(i, i + state).toCharArray();
      int i2 = 0;
      do {
        ch[i2] = ((char)(ch[i2] ^ limit ^ "%meHu\001\004".charAt(i2 % 7)));
        i2++;
      } while (i2 < ch.length);
      strs[(count++)] = new String(ch).intern();
      i += state;
      if (i < length) {
        state = cur.charAt(i);
        continue;
      }
      if (second) {
        break;
      }
      second = true;
      cur = "";
      length = cur.length();
      state = '\005';
      limit = 58;
      i = -1;
    }
    strings = strs;
  }
}
