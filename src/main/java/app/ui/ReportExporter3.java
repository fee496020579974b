/*
 * Builds a coupling report for the elements of an ElementRegistry, shows it in an HTML dialog and
 * can save it to files. The constructor wires the session and CouplingAnalyzer from the registry,
 * may first write a CSV export, then builds the report text and opens the dialog. The in-dialog
 * text, the HTML file and the CSV share one filter: locked, inactive and elements with their own
 * children are left out. Each row carries unflagged inbound and outbound neighbour counts plus the
 * analyzer's fan-in and fan-out. The static accessors let package code, such as the dialog's mouse
 * adapter, store the last mouse event and trigger the HTML save.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;

class ReportExporter3 {
  private final String title;
  private final Session session;
  private final ElementRegistry model;
  private final String reportText;
  private final CouplingAnalyzer metrics;
  private MouseEvent lastMouseEvent;
  /**
   * Filled once by the static initializer; all dialog markup, message keys, file types and CSV
   * headers are looked up here by index.
   */
  private static final String[] encodedStrings;

  static {
    // Decodes the string table: each part is a run of length-prefixed blocks,
    // every character XOR-ed with the part's key byte and a position-dependent mask.
    String[] decoded = new String[42];
    int count = 0;
    String encoded = "";
    int byteCount = encoded.length();
    // Length of the first block; each later block's length is read from the character just before
    // it.
    char flagByte = '\b';
    int blockStart = -1;
    int keyByte = 4;
    boolean lastPart = false;

    while (byteCount > 0) {
      blockStart++;
      char[] chars = encoded.substring(blockStart, blockStart + flagByte).toCharArray();
      int index = 0;

      do {
        int mask;
        // The mask repeats every seven characters, so position 7 reuses the mask of position 0.
        switch (index % 7) {
          case 0:
            mask = 69;
            break;
          case 1:
            mask = 26;
            break;
          case 2:
            mask = 41;
            break;
          case 3:
            mask = 46;
            break;
          case 4:
            mask = 21;
            break;
          case 5:
            mask = 20;
            break;
          default:
            mask = 1;
        }

        chars[index] = (char) (chars[index] ^ (keyByte ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();

      // Step past the decoded block; the next character, if any, is the following block's length.
      blockStart += flagByte;
      if (blockStart < byteCount) {
        flagByte = encoded.charAt(blockStart);
        continue;
      }

      // Reaching the end of the second part ends decoding; the end of the first part switches to
      // the second part with key 51.
      if (lastPart) {
        break;
      }

      encoded = "";
      byteCount = encoded.length();
      flagByte = '\u001f';
      blockStart = -1;
      keyByte = 51;
      lastPart = true;
    }

    encodedStrings = decoded;
  }

  ReportExporter3(Window owner, ElementRegistry model) {
    this.model = model;
    // Session and metrics must be set before writeTextReport, which reads both, while title and
    // reportText are still unset at that point.
    this.session = model.owner;
    this.metrics = session.getTimers().getCouplingAnalyzer();
    if (FeatureFlags.isEnabled(encodedStrings[19])) {
      writeTextReport(owner.getGraphicsConfiguration());
    }

    // writeReport reads reportText and title, so it must only run after these two assignments.
    this.reportText = buildReport();
    this.title = Messages.get(encodedStrings[11]);
    // The adapter receives this instance, which is how right-clicks reach setLastMouseEvent and
    // writeReportWith.
    Dialogs.showHtmlDialog(owner, title, reportText, new ContextMenuMouseAdapter(this));
  }

  /**
   * Emits a fixed header of two table rows of localized labels, then one row per kept element,
   * then the closing markup. Rows are added only while TreeNode4.getNodeCache() is non-null.
   */
  private String buildReport() {
    boolean cont = TreeNode4.getNodeCache() != null;
    StringBuilder builder = new StringBuilder();
    builder.append(encodedStrings[16]);
    builder.append(encodedStrings[26]);
    builder.append(encodedStrings[38]).append(Messages.get(encodedStrings[7])).append(encodedStrings[21]);
    builder.append(encodedStrings[15]);
    builder.append(encodedStrings[8]);
    builder.append(encodedStrings[24]).append(encodedStrings[33]).append(encodedStrings[13]);
    builder.append(encodedStrings[31]).append(Messages.get(encodedStrings[32])).append(encodedStrings[13]);
    builder.append(encodedStrings[40]).append(Messages.get(encodedStrings[30])).append(encodedStrings[13]);
    builder.append(encodedStrings[6]);
    builder.append(encodedStrings[8]);
    builder.append(encodedStrings[34]).append(Messages.get(encodedStrings[29])).append(encodedStrings[13]);
    builder.append(encodedStrings[2]).append(Messages.get(encodedStrings[23])).append(encodedStrings[13]);
    builder.append(encodedStrings[2]).append(Messages.get(encodedStrings[25])).append(encodedStrings[13]);
    builder.append(encodedStrings[2]).append(Messages.get(encodedStrings[14])).append(encodedStrings[13]);
    builder.append(encodedStrings[2]).append(Messages.get(encodedStrings[17])).append(encodedStrings[13]);
    builder.append(encodedStrings[6]);

    for (ProjectNode element : this.model.getElements()) {
      if (!cont) {
        return builder.toString();
      }

      if (!element.isLocked()) {
        // Inactive elements and elements that own children are skipped, so only unlocked leaf-like
        // entries get a row.
        if (element.isInactive() && cont) {
          continue;
        }

        if (element.hasOwnChildren() && cont) {
          continue;
        }

        builder.append(encodedStrings[8]);
        builder.append(encodedStrings[41]).append(element).append(encodedStrings[12]);
        builder.append(encodedStrings[5]).append(countUnflaggedInbound(element)).append(encodedStrings[36]);
        builder.append(encodedStrings[4]).append(countMetricOne(element)).append(encodedStrings[36]);
        builder.append(encodedStrings[4]).append(countUnflaggedOutbound(element)).append(encodedStrings[36]);
        builder.append(encodedStrings[4]).append(countMetricTwo(element)).append(encodedStrings[36]);
        builder.append(encodedStrings[6]);
      }
    }

    builder.append(encodedStrings[10]);
    return builder.toString();
  }

  /**
   * Counts distinct incoming neighbours that are not external, since each key of the
   * incoming-links map is visited once. Example: keys A (external), B, C give 2.
   */
  private int countUnflaggedInbound(ProjectNode element) {
    boolean cont = TreeNode4.getNodeCache() != null;
    int count = 0;

    for (ProjectNode neighbor : element.getIncomingLinks().keySet()) {
      boolean external = neighbor.isExternal();
      if (!cont) {
        return external ? 1 : 0;
      }

      if (!external) {
        ++count;
      }
    }

    return count;
  }

  /**
   * Delegates to the analyzer's fan-in, which can differ from the neighbour count above.
   */
  private int countMetricOne(ProjectNode element) {
    return this.metrics.fanIn(element);
  }

  /**
   * Same as countUnflaggedInbound but over the outgoing-links map keys.
   */
  private int countUnflaggedOutbound(ProjectNode element) {
    boolean cont = TreeNode4.getNodeCache() != null;
    int count = 0;

    for (ProjectNode neighbor : element.getOutgoingLinks().keySet()) {
      boolean external = neighbor.isExternal();
      if (!cont) {
        return external ? 1 : 0;
      }

      if (!external) {
        ++count;
      }
    }

    return count;
  }

  private int countMetricTwo(ProjectNode element) {
    return this.metrics.fanOut(element);
  }

  /**
   * Saves the dialog's report as a document: title, a level-1 heading, the session description,
   * then the report markup. A null file from saveAs means nothing is written.
   */
  private void writeReport(GraphicsConfiguration configuration) {
    PrintWriter writer = null;

    try {
      File target = this.session.getLoader().saveAs(this.session, encodedStrings[1], configuration);
      if (target != null) {
        FileOutputStream out = new FileOutputStream(target);
        // The character encoding name comes from the string table rather than the platform
        // default.
        OutputStreamWriter streamWriter = new OutputStreamWriter(out, encodedStrings[22]);
        writer = new PrintWriter(streamWriter);
        GraphicsWriter document = new HtmlWriter(writer);
        document.showText(title);
        document.writeTagged(1, title);
        document.showLabel(this.session.toString());
        document.flushPending();
        document.writeComment(this.reportText);
        document.finish();
      }
    } catch (Exception e) {
      Dialogs.showException(this.session, this.title, e);
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }

  /**
   * Writes a two-section CSV: first a header and one row per kept element with the same four
   * counts as the dialog; then a second header and rows of edge counts and the analyzer's
   * description.
   */
  private void writeTextReport(GraphicsConfiguration configuration) {
    boolean cont = TreeNode4.getNodeCache() != null;
    PrintWriter writer = null;

    try {
      File target = this.session.getLoader().saveAs(this.session, encodedStrings[9], configuration);
      if (target != null) {
        writer = new PrintWriter(target);
        CsvWriter2 csv = new CsvWriter2(writer, this.session);
        csv.appendString(encodedStrings[3]);
        csv.appendString(encodedStrings[0]);
        csv.appendString(encodedStrings[20]);
        csv.appendString(encodedStrings[37]);
        csv.appendString(encodedStrings[28]);
        // flush ends the current CSV row, so it follows each header and each data row.
        csv.flush();

        Iterator<ProjectNode> elements = this.model.getElements().iterator();
        while (elements.hasNext()) {
          ProjectNode element = elements.next();
          if (!cont) {
            if (element.isLocked()) {
              elements.next();
            }

            return;
          }

          if (element.isLocked()) {
            continue;
          }

          if (element.isInactive() && cont) {
            continue;
          }

          if (element.hasOwnChildren() && cont) {
            continue;
          }

          csv.appendString(element.getSimpleName());
          csv.appendInt(this.countUnflaggedInbound(element));
          csv.appendInt(this.countMetricOne(element));
          csv.appendInt(this.countUnflaggedOutbound(element));
          csv.appendInt(this.countMetricTwo(element));
          csv.flush();
        }

        // Closes the first section before the second header starts.
        csv.flush();
        csv.appendString(encodedStrings[35]);
        csv.appendString(encodedStrings[39]);
        csv.appendString(encodedStrings[18]);
        csv.flush();

        for (ProjectNode element : this.model.getElements()) {
          if (!cont) {
            return;
          }

          if (element.isLocked()) {
            continue;
          }

          if (element.isInactive() && cont) {
            continue;
          }

          if (element.hasOwnChildren() && cont) {
            continue;
          }

          // Uses the same skip rules as the first section, so both sections list the same elements
          // in the same order.
          csv.appendString(element.getSimpleName());
          csv.appendInt(this.metrics.incomingEdges(element));
          csv.appendInt(this.metrics.outgoingEdges(element));
          csv.appendString(this.metrics.describe(element));
          csv.flush();
        }
      }
    } catch (Exception e) {
      // Errors here are reported with a fixed message from the table, not the title, which is
      // still unset when this runs from the constructor.
      Dialogs.showException(encodedStrings[27], e);
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }

  /**
   * Returns the stored event so a caller can assign and use it in one expression.
   */
  static MouseEvent setLastMouseEvent(ReportExporter3 exporter, MouseEvent event) {
    exporter.lastMouseEvent = event;
    return event;
  }

  static MouseEvent getLastMouseEvent(ReportExporter3 exporter) {
    return exporter.lastMouseEvent;
  }

  /**
   * Entry point for package code to save the HTML report; valid only after construction has set
   * title and reportText.
   */
  static void writeReportWith(ReportExporter3 exporter, GraphicsConfiguration configuration) {
    exporter.writeReport(configuration);
  }
}
