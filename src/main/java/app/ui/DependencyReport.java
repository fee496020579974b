package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Report that lists build dependencies for a project. */
public class DependencyReport extends ReportBase {
   // The dependency analyzer
   private final DependencyAnalyzer analyzer;

   // Source view writer
   private SourceDetailWriter sourceView;

   // Class detail writer
   private ClassDetailWriter planeView;

   // The requirements listed in the report
   private List<Item3> entries;

   // Encrypted text
   private static final String[] strings;

   static {
      String[] decoded = new String[21];
      int count = 0;
      String[] packed = {"", ""};
      int[] keys = {30, 37};
      int[] mask = {125, 35, 98, 76, 12, 60, 120};
      for (int pass = 0; pass < packed.length; pass++) {
         String data = packed[pass];
         int length = 6;
         int offset = 0;
         while (data.length() > 0) {
            // Each chunk is followed by the length of the next one
            char[] chars = data.substring(offset, offset + length).toCharArray();
            int pos = 0;
            do {
               chars[pos] = (char) (chars[pos] ^ (keys[pass] ^ mask[pos % 7]));
               pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
               break;
            }
            length = data.charAt(offset);
            offset++;
         }
      }
      strings = decoded;
   }

   /**
    * Creates a new dependency driver.
    *
    * @param session the project session
    * @param analyzer the dependency analyzer
    * @param configuration the desired configuration, or <code>null</code> to use the default
    *     configuration
    */
   public DependencyReport(
      Session session,
      DependencyAnalyzer analyzer,
      GraphicsConfiguration configuration) {
      super(session, strings[1]);

      // Initialize the members
      this.analyzer = analyzer;

      // Stop if the report was aborted
      if (isAborted()) {
         return;
      }

      PrintWriter writer = null;
      try {
         // Ask for the printing options
         OptionsPanel optionsPanel = selectOptions(
            EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES, ReportOption.ASK_ASSETS),
            configuration);
         if (optionsPanel != null) {
            // Open the writer
            writer = openWriter(optionsPanel, configuration);
            if (writer != null) {
               // Create the output
               output = createWriter(optionsPanel, writer);
               if (output != null) {
                  formatter = new Formatter(session, optionsPanel, options);
                  sourceView = new SourceDetailWriter(output, session, model);
                  planeView = new ClassDetailWriter(output, session, model);
                  entries = model.getTemplates();

                  // Write the document
                  writeAll();
                  writeNotes();
               }
            }
         }
      } catch (Exception exception) {
         // Report the error
         Dialogs.showError(parent, exception);
      } finally {
         // Close the writer if necessary
         if (writer != null) {
            writer.close();
         }
      }
   }

   /** Writes the entire document. */
   private void writeAll() {
      // Write the document header
      writeHeader();

      // Write the document footer
      writeFooter();

      // Begin the sources
      beginSection(1);

      // Write the source list
      sourceView.writeSourceList(1);

      // Write the asset list
      planeView.writeClassList(1);

      // Write the source statistics
      writeDetails();

      // Write the source metrics
      writeSourceList();

      // Write the "Global" requirement
      writeRequirement(Item3.ALL);

      // Write the entries
      for (Item3 item
         : entries) {
         // Write the requirement
         writeRequirement(item);
      }

      // Complete the output
      output.finish();
   }

   /** Writes the extra detail section. */
   private void writeDetails() {
      // Write the header
      output.writeTagged(1, Messages2.applyCase(Messages2.localize(strings[11]),
         TextCase.Sentence));

      // Set the heading level for the tables
      output.setHeading(1 + entries.size());
      output.newLine();
      output.openTag(Messages2.localize(strings[7]));
      for (Item3 entry
         : entries) {
         output.closeTag(entry.getName());
      }

      // Close the tables
      output.closeDocument();
      output.newLine();
      output.openTag(Messages2.localize(strings[3]));
      for (Item3 entry
         : entries) {
         Value value = analyzer.getFirstValue(entry);
         output.closeTag(value.toString());
      }
      output.closeDocument();
      output.newLine();
      output.openTag(Messages2.localize(strings[13]));
      for (Item3 entry
         : entries) {
         Value value = analyzer.getSecondValue(entry);
         output.closeTag(value.toString());
      }
      output.closeDocument();
      if (flags.isVerbose()) {
         output.newLine();
         output.openTag(Messages2.localize(strings[12]));
         for (Item3 entry
            : entries) {
            Value value = analyzer.getThirdValue(entry);
            output.closeTag(value.toString());
         }
         output.closeDocument();
         output.newLine();
         output.openTag(formatter.format(strings[9]));
         for (Item3 entry
            : entries) {
            Value value = analyzer.getFourthValue(entry);
            output.closeTag(value.toString());
         }
         output.closeDocument();
      }
      output.endBlock();
   }

   /** Writes the source cell metrics. */
   private void writeSourceList() {
      // Create the attributes
      List selected = new ArrayList();
      CellValue2 metrics = null;
      for (ProjectNode node : model.getFilteredItems()) {
         // Get the value
         metrics = analyzer.getMetrics(node);
         if (metrics != null) {
            // Add metrics
            double value = metrics.getNumericValue();
            String text = metrics.getText();
            Set tags = metrics.getTags();

            // Check for data
            boolean include = !metrics.isEmpty();
            include |= (flags.isVerbose() && value > 0);
            include |= (text != null && text.length() > 0);
            include |= (tags != null && tags.size() > 0);

            // Add the node if it passes
            if (include) {
               // Add the node
               selected.add(node);
            }
         }
      }

      // Check the sources
      if (selected.size() == 0) {
         // Stop processing
         return;
      }

      // Write the header
      output.writeTagged(1, Messages2.applyCase(Messages2.localize(strings[10]),
         TextCase.Sentence));

      // Write the statistics
      for (Iterator iter = selected.iterator(); iter.hasNext(); ) {
         // Get the node
         ProjectNode node = (ProjectNode) iter.next();

         // Add the name
         output.writeTagged(2, node.toString());

         // Get the metrics
         metrics = analyzer.getMetrics(node);
         if (metrics != null) {
            // Write the file size
            String text = metrics.toDisplayString();
            output.showLabel(Messages2.format(strings[19],
               Messages2.styled(strings[20], TextCase.Sentence), text));

            // Write the line count
            double value = metrics.getNumericValue();
            if (flags.isVerbose()) {
               text = (value == 0.0) ? "" : ExpressionParser.formatValue(value);
               output.showLabel(Messages2.format(strings[14],
                  Messages2.styled(strings[17], TextCase.Sentence), text));
            }

            // Write any notes
            text = metrics.getText();
            if (text != null && text.length() > 0) {
               // Write the note
               output.showLabel(text);
            }

            // Write the tags
            Set tags = metrics.getTags();
            if (tags != null && tags.size() > 0) {
               // Expand the set
               tags = expandSet(tags);

               // Write the installation as a script
               for (Item4 script
                  : DependencyRegistry.getAll()) {
                  // Check the script
                  if (tags.contains(script)) {
                     // Write the script as a label
                     output.showScaledText(0.5 * script.weight, script.getLabel());
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the complete set of dependencies for a set.
    *
    * @param tags the tags to expand
    * @return the complete dependency set
    */
   private Set<Item4> expandSet(Set<Item4> tags) {
      // Initialize the set
      Set<Item4> set = new HashSet<>();

      // Add the root items
      for (Item4 root
         : DependencyRegistry.getRoots()) {
         // Collect the dependencies
         collectDependencies(set, root, tags);
      }

      // Return the expanded set
      return set;
   }

   /**
    * Adds all dependencies for a script to a set.
    *
    * @param set the set to add the items to
    * @param script the script to process
    * @param tags the set to check
    * @return <code>true</code> if an element of this script is contained in the tag set;
    *     <code>false</code> if not
    */
   private boolean collectDependencies(Set<Item4> set, Item4 script, Set<Item4> tags) {
      // Check for containment
      boolean add = false;
      if (tags.contains(script)) {
         // Add the script to the set
         add = true;
      }

      // Check the dependencies
      for (Item4 dependency
         : script.getDependencies()) {
         // Check the dependency
         add |= collectDependencies(set, dependency, tags);
      }

      // Check the state
      if (add) {
         // Add the script to the set
         set.add(script);
      }

      // Return the result
      return add;
   }

   /**
    * Writes the profiles for a requirement.
    *
    * @param requirement the requirement being processed
    */
   private void writeRequirement(Item3 requirement) {
      // Find the requirement index
      int index = analyzer.indexOf(requirement);

      // Build the lists
      List<ProjectNode> available = new ArrayList<>();
      List<ProjectNode> targets = new ArrayList<>();
      for (ProjectNode node : model.getFilteredItems()) {
         // Get the value
         CellValue2 metrics = analyzer.getMetrics(node);
         if (metrics != null) {
            // Check the state
            Status state = metrics.getState(index);
            if (state == Status.AVAILABLE) {
               available.add(node);
            }
            if (state == Status.TARGET) {
               targets.add(node);
            }
         }
      }

      // Check for empty sets
      if (available.size() == 0 && targets.size() == 0) {
         // Do not write empty requirements
         return;
      }

      // Build the header
      String header = Messages2.format(strings[14],
         Messages2.styled(strings[15], TextCase.Sentence), requirement.getName());

      // Write the header
      output.writeTagged(1, header);

      // Display the available items
      if (available.size() > 0) {
         // Write the requirement
         output.writeTagged(2, Messages2.styled(strings[4], TextCase.Sentence));

         // Write the nodes
         output.setLineWidth(1);
         for (ProjectNode node
            : available) {
            // Write the name
            output.showLabel(node.toString());
         }
         // Complete the output
         output.stroke();
      }

      // Display the required profiles
      if (targets.size() == 0) {
         // Do not display the required elements
         return;
      }

      // Write the requirement
      output.writeTagged(2, formatter.format(strings[6]));

      // Write the nodes
      output.setLineWidth(1);
      for (ProjectNode node
         : targets) {
         // Write the name
         output.showLabel(node.toString());
      }
      // Complete the output
      output.stroke();

      // Write the elements
      for (ProjectNode component
         : model.getFilteredItems()) {
         // Get the metrics
         CellValue2 metrics = analyzer.getMetrics(component);
         if (metrics != null) {
            // Check the state
            Status state = metrics.getState(index);
            if (state == Status.TARGET || state == Status.REQUIRED) {
               // Write the component name with a type label
               String display = component.getFullDisplay() + strings[16];
               if (state == Status.TARGET) {
                  // Add the label
                  display += Messages2.styled(strings[2], TextCase.Upper);
               }
               if (state == Status.REQUIRED) {
                  // Add the label
                  display += Messages2.styled(strings[18], TextCase.Upper);
               }
               display += "";

               // Write the name
               output.writeTagged(2, display);

               // Write the line count
               if (flags.isVerbose()) {
                  double value = metrics.getNumericValue();
                  if (value > 0.0) {
                     // Write the justified text
                     output.writeStyled("", "");
                     Element element = output.currentFont();
                     element.addStyled(Messages2.localize(strings[12]),
                        TextStyle.BOLD);
                     element.addText(strings[5]);
                     element.addText(ExpressionParser.formatValue(value));
                     output.restoreFont(element);
                  }
               }

               // Show any tags
               Set tags = metrics.getTags();
               if (tags != null && tags.size() > 0) {
                  // Write the label
                  output.writeStyled("", "");
                  Element element = output.currentFont();
                  element.addStyled(formatter.format(strings[0]) + strings[8],
                     TextStyle.BOLD);
                  output.restoreFont(element);

                  // Expand the set
                  tags = expandSet(tags);

                  // Write the installation as a list
                  for (Item4 script
                     : DependencyRegistry.getAll()) {
                     // Check the script
                     if (tags.contains(script)) {
                        // Write the script as a label
                        output.showScaledText(0.5 * script.weight, script.getLabel());
                     }
                  }
               }

               // Show any notes
               if (metrics.getText() != null && metrics.getText().length() > 0) {
                  // Write the text
                  output.showLabel(metrics.getText());
               }
            }
         }
      }
   }

}
