/*
 * Builds a chart of each project node's raw member value for each device item, and shows it, all
 * from the constructor. The constructor builds the dialog tag from localized messages and calls
 * buildResult under a busy cursor. It opens a ChartView when an entry comes back, then passes 0 to
 * the index callback. Its static texts come from a table that is decoded when the class loads.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

import javax.swing.JFrame;

public class ResultLoader {

  private final Session context;
  private final String tag;
  private JFrame frame;
  private static final String[] strings;

  // the strings are stored XOR-encoded in length-prefixed parts
  static {
    // Holds the decoded parts in order; the constructor reads indices 1 to 3 and the error path
    // reads index 0.
    String[] result = new String[4];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int partLength = 5;
    int pos = -1;
    int key = 26;
    boolean second = false;
    while (dataLength > 0) {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0 : mask = 8; break;
          case 1 : mask = 77; break;
          case 2 : mask = 68; break;
          case 3 : mask = 113; break;
          case 4 : mask = 74; break;
          case 5 : mask = 50; break;
          default : mask = 4;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      result[count++] = new String(chars).intern();
      pos += partLength;
      // While characters remain, the char at pos gives the next part's length, and the pos++ at
      // the top of the loop steps past it.
      if (pos < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      // The second flag lets the switch to new data happen only once; when the second block is
      // used up, the loop ends.
      if (second) {
        break;
      }
      // the remaining parts use another key
      data = "";
      dataLength = data.length();
      partLength = 5;
      pos = -1;
      key = 44;
      second = true;
    }
    strings = result;
  }

  public ResultLoader(final Session context, final IndexCallback indexCb,
      JFrame frame, String title, GraphicsConfiguration gc) {
    this.context = context;
    this.frame = frame;
    tag = Dialogs.formatWithSuffix(title, Messages2.format(strings[3],
        Messages2.getMessage(strings[1]),
        Messages2.getMessage(strings[2])));

    // A null entry returns early and skips the callback below, while a thrown exception is shown
    // under the tag and the callback still runs.
    try {
      SeriesEntry entry = buildResult();
      if (entry == null) {
        return;
      }

      final ChartView view = new ChartView(context, entry, false, gc);
      view.show();

    } catch (Exception e) {
      Dialogs.showError(tag, e);
    }

    if (indexCb != null) {
      indexCb.onIndex(0);
    }
  }

  private SeriesEntry buildResult() {
    boolean raw = ScoreBuilder.getCache() != null;
    // The finally block clears the busy cursor on every path, including the null return after a
    // caught exception.
    BusyCursor.setBusy(frame);
    try {
      List<ProjectNode> nodes = context.getRegistry().getElements();
      LabelList labels = new LabelList("");
      for (Item3 assumption : context.getDevices().getItems()) {
        labels.add(assumption.toString());
        if (raw) {
          break;
        }
      }
      DataSeries series;
      // min starts at Double.MAX_VALUE and max at 0, so max never falls below 0; values 3 and 7
      // give min 3 and max 7.
      double min = Double.MAX_VALUE;
      double value;
      double max = 0;
      SeriesList seriesList = new SeriesList();
      for (final ProjectNode node : nodes) {
        // Each series is sized to the label count, one slot per device item, and is filled in the
        // same item order as the labels.
        series = new DataSeries(node.toString(), labels.size());
        if (raw) {
          break;
        }
        for (Item3 assumption : context.getDevices().getItems()) {
          value = Value.toDouble(node.getMemberRaw(assumption));
          if (value < min) {
            min = value;
          }
          if (value > max) {
            max = value;
          }
          series.add(value);
        }
        seriesList.add(series);
      }
      ValueAxis axis = ValueAxis.createTicks(context, min, max, true);
      return new SeriesEntry(tag, labels,
          axis, seriesList);
    } catch (IllegalArgumentException e) {
      // ignored, no chart is shown
    } catch (Exception e) {
      // Any other exception is shown under strings[0], and both catch paths end in the null
      // return.
      Dialogs.showError(strings[0],
          e);
    } finally {
      BusyCursor.clearBusy(frame);
    }

    return null;
  }
}
