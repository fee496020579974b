/*
 * Converts a session's scenario data to and from a tree of named elements: node key and aspect
 * bindings, profile constraints and categories, threat assignments, checklist states, score trees,
 * cell values, measures, dependencies, their differences from a baseline, and estimates. Write
 * methods open a container on a DocumentWriter2, walk session collections, emit one child element
 * per entry worth keeping, and close elements innermost first. Load methods find their container
 * child, resolve each name through a registry, log what they cannot resolve, store the rest, and
 * usually end with one session change notification. Element and attribute names are looked up by
 * index in the static strings table built when the class loads.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

public class ScenarioWriter {
   /**
    * Shared default registry fetched once at class load; it supplies the field list walked by
    * writeCategory, the base of each CategoryFilter built in writeChecklist, and the
    * name-and-version lookup in findField.
    */
   private static final Catalog2 defaults = StoreFacade.getDefaultRegistry();
   /**
    * Names of elements, attributes and log messages, addressed by fixed index in every method
    * below and filled once by the static block; moving an entry changes the names every method
    * writes or expects.
    */
   private static final String[] strings;

   // Decodes the packed string table.
   static {
      // Room for 96 entries; count is the next free slot, so each chunk lands at the index the
      // rest of the class uses for it.
      String[] decoded = new String[96];
      int count = 0;
      String packed = "";
      // packedLength bounds the outer loop and offset walks the packed text; chunkLength holds the
      // length of the chunk about to be read, and after each chunk the character at the new offset
      // supplies the next length.
      int packedLength = "".length();
      char chunkLength = '\u0012';
      int offset = -1;

      chunks:
      while(packedLength > 0) {
         // Each section of packed text has its own seed, mixed into the key of every character in
         // that section; the later section switches to another seed before its first chunk.
         int seed = 119;
         ++offset;
         String chunk = packed.substring(offset, offset + chunkLength);
         // section -1 marks the first packed text and 0 the second; the switch below uses it to
         // decide whether running out of text starts the second section or ends the loop.
         int section = -1;

         while(true) {
            int currentSection = section;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int currentSeed = seed;
            // ready means the next pass should test for the end of the chunk; a one-character
            // chunk starts with it false so that character is transformed at once.
            boolean ready = charCount > 1;

            while(true) {
               if (ready) {
                  // Every character of the chunk has been transformed, so the result is interned
                  // and stored in the next slot.
                  if (charCount <= index) {
                     String value = (new String(chars)).intern();
                     switch(currentSection) {
                     case 0:
                        decoded[count++] = value;
                        // In the second section, more text means reading the next length and
                        // leaving the switch to cut that chunk; no more text ends the whole loop.
                        if ((offset += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(offset);
                           break;
                        }

                        break chunks;
                     default:
                        decoded[count++] = value;
                        // In the first section, more text restarts the outer loop with a fresh
                        // chunk under the first seed; otherwise the fields are reset to the second
                        // packed text and processing continues there.
                        if ((offset += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(offset);
                           continue chunks;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\t';
                        offset = -1;
                     }

                     // Shared tail for both ways into the second section: set its seed, step past
                     // the length character, cut the next chunk and mark the section.
                     seed = 38;
                     ++offset;
                     chunk = packed.substring(offset, offset + chunkLength);
                     section = 0;
                     break;
                  }

                  ready = false;
                  continue;
               }

               int position = index;
               int mask = currentSeed;
               while(true) {
                  char original = chars[position];
                  int key;
                  // The per-character key cycles through seven constants by index, so positions 0,
                  // 7, 14 and so on share one key.
                  switch(index % 7) {
                  case 0:
                     key = 94;
                     break;
                  case 1:
                     key = 25;
                     break;
                  case 2:
                     key = 15;
                     break;
                  case 3:
                     key = 125;
                     break;
                  case 4:
                     key = 69;
                     break;
                  case 5:
                     key = 61;
                     break;
                  default:
                     key = 112;
                  }

                  // Each character is XORed in place with the section seed combined by XOR with
                  // its positional key.
                  chars[position] = (char)(original ^ (mask ^ key));
                  ++index;
                  // A non-zero seed hands control back after one character, so the end-of-chunk
                  // test runs between characters.
                  if (currentSeed != 0) {
                     ready = true;
                     break;
                  }

                  mask = currentSeed;
                  position = currentSeed;
               }
            }
         }
      }

      // The table is published only after every chunk has been processed.
      strings = decoded;
   }

   /**
    * Writes one container of key bindings: for each registry node that is not locked and each
    * session item key, a child element when the node holds a constraint for that key whose
    * resolved value is non-empty or whose label has text.
    */
   public static void writeBindings(DocumentWriter2 writer, Session session) {
      // mode is read once and steers the branches; in this method the element bodies below are
      // produced only on the path where it is zero.
      int mode = Node.getMode();
      writer.startElement(strings[0]);

      nodes:
      for(Object item : session.getRegistry().getElements()) {
         retry:
         while(true) {
            ProjectNode node = (ProjectNode)item;
            if (mode != 0) {
               return;
            }

            if (node.isLocked() && mode == 0) {
               continue nodes;
            }

            // Keys come from the session's item list, so a constraint stored under a key outside
            // that list is never written.
            for(ResourceKey key : session.getItems()) {
               Constraint binding = node.getValue2(key);
               item = binding;
               if (mode == 0) {
                  // A node need not hold a constraint for every key; the null test has to come
                  // before resolve is called.
                  if (item == null && mode == 0) {
                     continue;
                  }

                  Value x = binding.resolve();
                  String lbl = binding.getLabel();
                  // Skips a binding that would carry nothing: an empty value with a null or empty
                  // label. An empty value with label text is still written, so the label is kept.
                  if (Value.isEmptyValue(x) && (lbl == null || lbl.length() == 0 && mode == 0)) {
                     continue;
                  }

                  // Content order is node name, key info, serialized value, one child per tag,
                  // then the label; the endElement after the label closes this element.
                  writer.startElement(strings[30]);
                  writer.writeAttribute(strings[51], node.getSimpleName());
                  writeKeyInfo(writer, key);
                  // A null resolved value writes no value content; tags and label still follow.
                  if (x != null) {
                     x.writeTo(writer);
                  }

                  // Each tag is written as its qualified name, the text readTags later looks up.
                  Iterator tags = binding.getTags().iterator();
                  while(true) {
                     if (tags.hasNext()) {
                        Option tag = (Option)tags.next();
                        writer.writeChild(strings[55], tag.getQualifiedName());
                        if (mode != 0) {
                           break;
                        }

                        if (mode == 0) {
                           continue;
                        }
                     }

                     writer.writeElement(strings[6], lbl);
                     writer.endElement();
                     break;
                  }

                  if (mode != 0) {
                     break;
                  }

                  continue;
               }

               continue retry;
            }

            if (mode != 0) {
               break;
            }

            continue nodes;
         }

         break;
      }

      writer.endElement();
   }

   /**
    * Reads the key-binding container under element and replaces each named node's constraint for
    * the named key; anchorPath is used only in the log line. Entries whose node or key cannot be
    * found are logged with the offending element and skipped. bindingsChanged fires once after the
    * loop, and not at all when the container is absent.
    */
   public static void loadBindings(Node element, Session session, String anchorPath) {
      Log.log(LogLevel.INFO, strings[12] + anchorPath);
      ElementRegistry registry = session.getRegistry();
      ValueParser parser = session.getValueParser();
      int mode = Node.getFlag();
      Node bindings = element.getChild(strings[42]);
      if (bindings == null) {
         return;
      }

      for(Node child : bindings.getChildren(strings[76])) {
         // A stored node name may be wrapped, as in "area[pump]"; stripBrackets reduces it to
         // "pump" before the registry lookup.
         String nodeName = stripBrackets(child.getAttribute(strings[51], (String)null));
         ProjectNode owner = registry.findElement(nodeName);
         if (mode == 0) {
            return;
         }

         // Past the early return above mode is non-zero, so an unknown node always reaches the
         // continue below after its three log lines; the same holds for unknown keys.
         if (owner == null) {
            Log.log(LogLevel.ERROR, strings[42]);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownNode(nodeName);
            if (mode != 0) {
               continue;
            }
         }

         String keyName = child.getAttribute(strings[91], (String)null);
         // Keys are found through the global Registry by the key attribute's text, not through the
         // session.
         ResourceKey key = Registry.findEntry(keyName);
         if (key == null) {
            Log.log(LogLevel.ERROR, strings[42]);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownKey(keyName);
            if (mode != 0) {
               continue;
            }
         }

         // The parser reads the value from the binding element itself, so value content sits
         // directly inside it beside the tag and label children.
         Value value = parser.parse(child);
         // readTags returns a new mutable set, which the no-tag step below may add to.
         Set<Option> tags = readTags(child, key, strings[42]);
         resolved: {
            // An empty parsed value is replaced by a fresh value whose kind is what
            // LevelRegistry.maxIndexIn reports for the tags, created with -1.0 as its second
            // argument.
            if (Value.isEmptyValue(value)) {
               int kind = LevelRegistry.maxIndexIn(tags);
               value = session.getValueParser().createValue(kind, -1.0);
               // mode is non-zero here, so a replaced value leaves the block and its tag set stays
               // exactly as read.
               if (mode != 0) {
                  break resolved;
               }
            }

            // A parsed, non-empty value with no tags gets the single level matching its kind, so
            // the stored constraint carries at least one tag.
            if (tags.isEmpty()) {
               tags.add(LevelRegistry.levelAt(value.getKind()));
            }
         }

         Node labelNode = child.getChild(strings[31]);
         String label = labelNode == null ? null : labelNode.getText();
         // setValue overwrites whatever constraint the node held for this key; the label stays
         // null when the label child is absent.
         owner.setValue(key, new Constraint(session, value, tags, label));
         if (mode == 0) {
            break;
         }
      }

      // One notification after all entries, so listeners see the whole batch once.
      session.bindingsChanged();
   }

   /**
    * Reads key constraints and category memberships for profile nodes. The root is element itself
    * when its name matches strings[5], otherwise the child of that name; a missing root ends the
    * call before any notification. Nodes that cannot be found or cannot be modified are logged and
    * skipped whole, categories included.
    */
   public static void loadProfileBindings(Node element, ItemRepository profile, String anchorPath) {
      Log.log(LogLevel.INFO, strings[22] + anchorPath);
      Session session = profile.getSession();
      int mode = Node.getFlag();
      CategoryTable categories = session.getCategories();
      ValueParser parser = session.getValueParser();
      Node root = element;
      if (!root.getName().equals(strings[5])) {
         root = element.getChild(strings[5]);
      }

      if (root == null) {
         return;
      }

      nodes:
      for(Object item : root.getChildren(strings[51])) {
         retry:
         while(true) {
            Node nodeElement = (Node)item;
            // The node name comes from one attribute, with a second attribute lookup supplying the
            // default when the first is absent.
            String nodeName = nodeElement.getAttribute("", nodeElement.getAttribute("", (String)null));
            ProjectNode owner = session.getRegistry().findElement(nodeName);
            if (mode == 0) {
               return;
            }

            // Reaching here means mode is non-zero, so the continue below always skips this node
            // element.
            if (owner == null || !owner.canModify()) {
               Log.log(LogLevel.ERROR, strings[5]);
               Log.log(LogLevel.ERROR, nodeElement);
               Log.logUnknownNode(nodeName);
               if (mode != 0) {
                  continue nodes;
               }
            }

            // Binding children of the node: each resolved key gets a Constraint built from the
            // parsed value, tags and optional label, stored on the profile rather than on the
            // node.
            for(Node child : nodeElement.getChildren(strings[76])) {
               String keyName = child.getAttribute(strings[91], (String)null);
               ResourceKey key = Registry.findEntry(keyName);
               item = key;
               if (mode == 0) {
                  continue retry;
               }

               // An unknown key is logged and only that child skipped; the node's other children
               // still load.
               if (item == null) {
                  Log.log(LogLevel.ERROR, strings[5]);
                  Log.log(LogLevel.ERROR, child);
                  Log.logUnknownKey(keyName);
                  if (mode != 0) {
                     continue;
                  }
               }

               Value value = parser.parse(child);
               Set<Option> tags = readTags(child, key, strings[5]);
               Node labelNode = child.getChild(strings[31]);
               String label = labelNode == null ? null : labelNode.getText();
               profile.setKeyConstraint(owner, key, new Constraint(session, value, tags, label));
               if (mode == 0) {
                  break;
               }
            }

            // Category children name categories in the session table; each one found is added to
            // the profile's set for this node.
            for(Node child : nodeElement.getChildren(strings[13])) {
               String categoryName = child.getAttribute("", (String)null);
               Category category = categories.find(categoryName);
               item = category;
               if (mode == 0) {
                  continue retry;
               }

               if (item == null) {
                  Log.log(LogLevel.ERROR, strings[5]);
                  Log.log(LogLevel.ERROR, child);
                  Log.logUnknownCategory(categoryName);
                  if (mode != 0) {
                     continue;
                  }
               }

               profile.addCategory(owner, category);
               if (mode == 0) {
                  break;
               }
            }

            if (mode == 0) {
               break;
            }

            continue nodes;
         }

         break;
      }

      session.bindingsChanged();
   }

   /**
    * Writes threat assignments per registry node and session threat. A null selection writes every
    * assignment; otherwise only those contained in selection. Nodes that are locked, or that own
    * none of the selected assignments, are skipped before any threat is looked at.
    */
   public static void writeAssignments(DocumentWriter2 writer, Session session, Set<ThreatAssignment> selection) {
      int mode = Node.getFlag();
      Set<ProjectNode> selectedNodes = null;
      // Collects the nodes behind the selected assignments so whole nodes can be passed over; e.g.
      // a selection of two assignments on node A gives selectedNodes = {A}, and every other node
      // is skipped.
      if (selection != null) {
         selectedNodes = new HashSet<>();
         Iterator iterator = selection.iterator();

         do {
            if (!iterator.hasNext()) {
               break;
            }

            selectedNodes.add(((ThreatAssignment)iterator.next()).getNode());
         } while(mode != 0);
      }

      AssignmentTable table = session.getAssignments();
      writer.startElement(strings[67]);

      nodes:
      for(Object item : session.getRegistry().getElements()) {
         retry:
         while(true) {
            ProjectNode node = (ProjectNode)item;
            if (mode == 0) {
               return;
            }

            if (selectedNodes != null && !selectedNodes.contains(node) && mode != 0 || node.isLocked() && mode != 0) {
               continue nodes;
            }

            Iterator threats = session.getThreats().iterator();
            while(true) {
               boolean hasNext = threats.hasNext();

               advance:
               while(true) {
                  if (hasNext) {
                     Threat threat = (Threat)threats.next();
                     // An assignment is written only when the table has one for this pair, it is
                     // in the selection when there is one, and its level is neither null nor NONE.
                     ThreatAssignment assignment = table.find(node, threat);
                     item = assignment;
                     if (mode == 0) {
                        continue retry;
                     }

                     if (item == null && mode != 0 || selection != null && !selection.contains(assignment) && mode != 0) {
                        break;
                     }

                     Level level = assignment.getLevel();
                     if (level == null || level == Level.NONE && mode != 0) {
                        break;
                     }

                     writer.startElement(strings[76]);
                     writer.writeAttribute(strings[51], node.getSimpleName());
                     writer.writeAttribute(strings[93], threat.getName());
                     // The level is stored as its numeric value; loadAssignment reads a level back
                     // with Level.of and ignores values at or below zero.
                     writer.writeAttribute(strings[94], level.getValue());

                     // One weighting child per session item key whose weighting is not empty, each
                     // tagged with the key's alias and text.
                     for(ResourceKey key : session.getItems()) {
                        Distribution weighting = assignment.getWeighting(key);
                        hasNext = ThreatAssignment.isEmpty(weighting);
                        if (mode == 0) {
                           continue advance;
                        }

                        if (hasNext && mode != 0) {
                           continue;
                        }

                        writer.startElement(strings[92]);
                        writeKeyInfo(writer, key);
                        ThreatAssignment.write(writer, weighting);
                        writer.endElement();
                        if (mode == 0) {
                           break;
                        }
                     }

                     // The comment follows all weightings; endElement then closes the assignment
                     // element.
                     writer.writeElement(strings[31], assignment.getComment());
                     writer.endElement();
                     if (mode != 0) {
                        break;
                     }
                  }

                  if (mode == 0) {
                     break retry;
                  }

                  continue nodes;
               }
            }
         }

         break;
      }

      writer.endElement();
   }

   /**
    * Reads threat assignments from the container child. Each entry names a node and a threat;
    * without a variant attribute it rebuilds the base assignment through loadAssignment, with one
    * it sets that variant's level. When a recorder is given, begin is called once before the
    * entries, and each base assignment adds its edit to it. Afterwards the table is committed,
    * then listeners are told and the session recalculates.
    */
   public static void loadAssignments(Node element, Session session, String anchorPath, UndoRecorder recorder) {
      int mode = Node.getFlag();
      Log.log(LogLevel.INFO, strings[82] + anchorPath);
      ElementRegistry registry = session.getRegistry();
      Node assignments = element.getChild(strings[4]);
      if (assignments == null) {
         return;
      }

      if (recorder != null) {
         recorder.begin();
      }

      for(Node child : assignments.getChildren(strings[76])) {
         // Node and threat names may be bracketed and are unwrapped the same way as in
         // loadBindings.
         String nodeName = stripBrackets(child.getAttribute(strings[51], (String)null));
         ProjectNode owner = registry.findElement(nodeName);
         if (mode == 0) {
            return;
         }

         // Past the early return mode is non-zero, so unknown nodes and, below, unknown threats
         // are logged and their entries skipped.
         if (owner == null) {
            Log.log(LogLevel.ERROR, strings[67]);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownNode(nodeName);
            if (mode != 0) {
               continue;
            }
         }

         String threatName = stripBrackets(child.getAttribute(strings[93], (String)null));
         Threat threat = Threats.find(threatName);
         if (threat == null) {
            Log.log(LogLevel.ERROR, strings[67]);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownThreat(threatName);
            if (mode != 0) {
               continue;
            }
         }

         // A variant attribute moves the entry to variant handling; an unknown variant name is
         // passed over with no log.
         String variantName = child.getAttributeValue(strings[54]);
         single: {
            if (variantName == null) {
               loadAssignment(session, owner, threat, child, recorder);
               if (mode != 0) {
                  break single;
               }
            }

            Variant variant = Resolver.findVariant(session, variantName);
            if (variant != null) {
               loadVariantAssignment(session, variant, owner, threat, child);
            }
         }

         if (mode == 0) {
            break;
         }
      }

      // Commit precedes the notifications so listeners and recalculation see the loaded
      // assignments.
      session.getAssignments().commit();
      session.assignmentsChanged();
      session.recalculate();
   }

   /**
    * Rebuilds the base assignment for one node and threat. A missing level attribute reads as 0,
    * and any level at or below 0 returns before the table or recorder is touched. Otherwise the
    * pair is reset, the assignment is found or created and added, then its level, per-key
    * distributions and comment are set.
    */
   private static void loadAssignment(Session session, ProjectNode owner, Threat threat, Node element, UndoRecorder recorder) {
      int mode = Node.getMode();
      AssignmentTable table = session.getAssignments();
      float levelValue = element.getFloat(strings[94], 0.0F);
      if (levelValue <= 0.0) {
         return;
      }

      AssignmentEdit edit = null;
      // The edit is begun before reset so it sees the assignment's earlier state; edit is non-null
      // exactly when recorder is, which the matching end call at the bottom relies on.
      if (recorder != null) {
         edit = new AssignmentEdit(table, owner, threat, null);
         edit.begin();
         recorder.add(edit);
      }

      // After reset the table may or may not still hold an assignment for the pair, so find is
      // followed by create-and-add when it returns null.
      table.reset(owner, threat);
      ThreatAssignment assignment = table.find(owner, threat);
      if (assignment == null) {
         assignment = new ThreatAssignment(owner, threat);
         table.add(assignment);
      }

      assignment.setLevel(Level.of(levelValue));
      // Each distribution child names a key and holds the distribution text in an attribute;
      // unknown keys are logged and unparseable distributions are passed over.
      Iterator children = element.getChildren(strings[72]).iterator();

      while(true) {
         if (children.hasNext()) {
            Node child = (Node)children.next();
            String keyName = child.getAttribute(strings[91], (String)null);
            ResourceKey key = Registry.findEntry(keyName);
            if (mode != 0) {
               break;
            }

            if (key == null) {
               Log.log(LogLevel.ERROR, strings[67]);
               Log.log(LogLevel.ERROR, element);
               Log.logUnknownKey(keyName);
               if (mode == 0) {
                  continue;
               }
            }

            Distribution distribution = Distribution.parse(child.getAttribute(strings[72], (String)null));
            if (distribution == null && mode == 0) {
               continue;
            }

            assignment.setDistribution(key, distribution);
            if (mode == 0) {
               continue;
            }
         }

         try {
            assignment.setComment(element.getChild(strings[31]).getText());
         } catch (Exception ignored) {
            // the comment element is optional
         }

         break;
      }

      // Closes the edit opened above, after every change to the assignment has been made.
      if (recorder != null) {
         edit.end();
      }
   }

   /**
    * Sets one variant's level for a node and threat. The default -1 marks a missing attribute;
    * unlike the base case a level of exactly 0 is accepted, so 0 is stored while a missing level
    * leaves the variant untouched.
    */
   private static void loadVariantAssignment(Session session, Variant variant, ProjectNode owner, Threat threat, Node element) {
      float levelValue = element.getFloat(strings[94], -1.0F);
      if (levelValue < 0.0F) {
         return;
      }

      session.setLevel(owner, threat, variant, Level.of(levelValue));
   }

   /**
    * Writes checklist states for chosen categories and variants. If either list is null the user
    * picks categories, variants and fields in a dialog; an empty pick means every category or
    * every variant. Each category is written through writeCategory with a filter built on the
    * default registry.
    */
   public static void writeChecklist(DocumentWriter2 writer, Session session, List<Category> categories, List<Variant> variants, GraphicsConfiguration configuration) {
      int mode = Node.getFlag();
      // Stays null when both lists are passed in, so each filter then receives null as its field
      // selection.
      Set selectedFields = null;
      if (categories == null || variants == null) {
         ExportSelectionPanel panel = new ExportSelectionPanel(session);
         JScrollPane pane = new JScrollPane(panel.getComponent());
         // Preferred size is half the screen size of the given configuration.
         pane.setPreferredSize(Dimensions.percentOf(Screens.getSize(configuration), 50));
         // Cancelling returns before the container element is opened, so nothing at all is
         // written.
         if (!Dialogs.confirm(pane, configuration)) {
            return;
         }

         categories = panel.getCategories();
         selectedFields = panel.getSelectedFields();
         variants = panel.getVariants();
         // The panel's lists are filled in place when empty, so they have to be mutable.
         if (categories.isEmpty()) {
            categories.addAll(session.getCategoryList());
         }

         if (variants.isEmpty()) {
            variants.addAll(session.getVariants().getAll());
         }
      }

      writer.startElement(strings[63]);

      for(Category category : categories) {
         // Each category gets a fresh filter from the default registry carrying the picked fields,
         // wrapped in a new Evaluation.
         CategoryFilter filter = CategoryFilter.forCategory(category, defaults);
         filter.setFields(selectedFields);
         writeCategory(writer, session, variants, new Evaluation(filter, null));
         if (mode == 0) {
            return;
         }

         if (mode == 0) {
            break;
         }
      }

      writer.closeElement();
   }

   /**
    * Writes one category element holding one element per variant, each listing the default
    * registry's fields through writeField, which may leave some out. A null variant is written
    * under the placeholder name strings[2]. target ends as writer on both ways out of the loop, so
    * the last endElement closes the category element.
    */
   private static void writeCategory(DocumentWriter2 writer, Session session, List<Variant> variants, Evaluation evaluation) {
      int mode = Node.getFlag();
      writer.startElement(strings[13]);
      writer.writeAttribute(strings[16], evaluation.getCategory().getName());
      Iterator iterator = variants.iterator();

      DocumentWriter2 target;
      while(true) {
         if (iterator.hasNext()) {
            Variant variant = (Variant)iterator.next();
            writer.startElement(strings[54]);
            target = writer;
            if (mode == 0) {
               break;
            }

            target.writeAttribute(strings[16], variant == null ? strings[2] : variant.getName());
            Iterator fields = defaults.getFields().iterator();

            while(true) {
               if (fields.hasNext()) {
                  writeField(writer, session, variant, (Field)fields.next(), evaluation);
                  if (mode == 0) {
                     break;
                  }

                  if (mode != 0) {
                     continue;
                  }
               }

               writer.endElement();
               break;
            }

            if (mode != 0) {
               continue;
            }
         }

         target = writer;
         break;
      }

      target.endElement();
   }

   /**
    * Writes one field's state for a variant, or nothing. Fields above the session's detail level
    * are left out, e.g. a field of level 3 when the detail level is 2, as are fields the
    * evaluation's filter does not include.
    */
   private static void writeField(DocumentWriter2 writer, Session session, Variant variant, Field field, Evaluation evaluation) {
      int mode = Node.getMode();
      int detailLevel = session.getSettings().getDetailLevel();
      if (field.getLevel() > detailLevel) {
         return;
      }

      if (!evaluation.getFilter().includes(field)) {
         return;
      }

      Result result = evaluation.getResult(field, variant);
      writer.startElement(strings[88]);
      writer.writeAttribute(strings[16], field.getName());
      writer.writeAttribute(strings[41], field.getTitle());
      // An empty result is written as the placeholder strings[95]; a kind-2 result is blanked when
      // the display mode is 1.
      String value = Result.isEmpty(result) ? strings[95] : result.getValue();
      if (result.getKind() == 2 && session.getSettings().getDisplayMode() == 1) {
         value = "";
      }

      writer.writeAttribute(strings[32], value);
      Note note = evaluation.getNote((Rateable)field);
      // A missing note is written as an empty string, so the attribute is present on every field
      // element.
      writer.writeAttribute(strings[64], note == null ? "" : (Object)note);
      // The field type is stored as its enum ordinal, so reordering that enum changes what stored
      // documents mean.
      writer.writeAttribute(strings[9], field.getType().ordinal());
      writer.writeText(field.getDescription());
      Category category = evaluation.getCategory();
      // Reference children are written only while the feature flag allows; each carries just the
      // reference id.
      if (FeatureFlags.showReferences()) {
         Iterator references = field.getReferences(category).iterator();

         do {
            if (!references.hasNext()) {
               break;
            }

            Reference reference = (Reference)references.next();
            writer.startElement(strings[36]);
            writer.writeAttribute("", reference.getId());
            writer.endElement();
         } while(mode == 0);
      }

      // The comment is looked up by category, field and variant, the same triple loadCategory
      // stores it under.
      String comment = session.getComments().getComment(category, field, variant);
      writer.writeElement(strings[31], comment);
      writer.endElement();
   }

   /**
    * Reads checklist states. A missing container returns before logging and without statesChanged.
    * Each category child is resolved by name in the session table and handed to loadCategory.
    */
   public static void loadChecklist(Node element, Session session, String anchorPath) {
      int mode = Node.getMode();
      Node checklist = element.getChild(strings[29]);
      if (checklist == null) {
         return;
      }

      Log.log(LogLevel.INFO, strings[40] + anchorPath);
      CategoryTable categories = session.getCategories();

      for(Node child : checklist.getChildren(strings[13])) {
         String categoryName = child.getAttribute(strings[16], (String)null);
         Category category = categories.find(categoryName);
         if (mode != 0) {
            return;
         }

         // Past the check above mode is zero, so an unknown category is logged and loadCategory is
         // not called for it.
         if (category == null) {
            Log.log(LogLevel.ERROR, strings[63]);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownCategory(categoryName);
            if (mode != 0) {
               loadCategory(child, session, category);
            }
         } else {
            loadCategory(child, session, category);
         }

         if (mode != 0) {
            break;
         }
      }

      // statesChanged fires once after all categories.
      session.statesChanged();
   }

   /**
    * Applies one category's stored states: for each variant element, each field element found by
    * name and version in the default registry sets the reviewed mark, the state, extra references
    * and the comment for that category, field and variant. Unknown variants, fields and states are
    * logged and not applied.
    */
   private static void loadCategory(Node element, Session session, Category category) {
      int mode = Node.getFlag();
      Iterator variantElements = element.getChildren(strings[54]).iterator();

      variants:
      while(variantElements.hasNext()) {
         Object item = variantElements.next();

         while(true) {
            Node variantElement = (Node)item;
            String variantName = variantElement.getAttribute(strings[16], (String)null);
            Variant variant = session.getVariants().find(variantName);
            if (variant == null) {
               Log.log(LogLevel.ERROR, strings[63]);
               Log.log(LogLevel.ERROR, variantElement);
               Log.logUnknownVariant(variantName);
               if (mode != 0) {
                  break;
               }
            }

            Iterator fieldElements = variantElement.getChildren(strings[61]).iterator();

            fields:
            while(true) {
               done: {
                  if (fieldElements.hasNext()) {
                     Node fieldElement = (Node)fieldElements.next();
                     Field field = findField(fieldElement);
                     item = field;
                     if (mode != 0) {
                        if (item == null && mode != 0) {
                           continue;
                        }

                        // The reviewed attribute defaults to false, and false leaves any existing
                        // mark as it is; nothing here clears a mark.
                        if (fieldElement.getBoolean(strings[21], false)) {
                           session.getStates().markReviewed(category, variant, field);
                        }

                        String stateName = fieldElement.getAttribute(strings[32], (String)null);
                        Status state = Status.parse(stateName);
                        if (state == null) {
                           Log.log(LogLevel.ERROR, strings[63]);
                           Log.log(LogLevel.ERROR, fieldElement);
                           Log.logUnknownState(stateName);
                           if (mode == 0) {
                              session.getStates().setState(field, category, variant, state);
                           }
                        } else {
                           session.getStates().setState(field, category, variant, state);
                        }

                        // References resolve through the session from each child's attribute;
                        // unresolved ones are dropped, found ones are added to the list the field
                        // returns for this category.
                        Iterator referenceElements = fieldElement.getChildren(strings[86]).iterator();

                        while(true) {
                           if (referenceElements.hasNext()) {
                              Reference reference = Resolver.findReference(session, ((Node)referenceElements.next()).getAttributeValue(""));
                              item = reference;
                              if (mode == 0) {
                                 break;
                              }

                              if (item != null) {
                                 field.getReferences(category).add(reference);
                              }

                              if (mode != 0) {
                                 continue;
                              }
                           }

                           // The comment is optional; without the child the stored comment is left
                           // unchanged.
                           Node commentElement = fieldElement.getChild(strings[31]);
                           if (commentElement != null) {
                              session.getComments().setComment(category, field, variant, commentElement.getText());
                           }

                           if (mode == 0) {
                              break done;
                           }

                           continue fields;
                        }
                     }

                     break;
                  }
               }

               if (mode == 0) {
                  return;
               }

               continue variants;
            }
         }
      }
   }

   /**
    * Writes scores for one hierarchy. Null categories default to all session categories, null
    * variants to those of the hierarchy. For each category a new evaluator is made, and under it
    * one element per variant, holding a score tree for every top-level group; top-level items that
    * are not groups are reported through Checks instead.
    */
   public static void writeScores(DocumentWriter2 writer, Session session, Hierarchy hierarchy, List<Category> categories, List<Variant> variants) {
      int mode = Node.getMode();
      if (categories == null) {
         categories = session.getCategoryList();
      }

      if (variants == null) {
         variants = session.getVariants().forHierarchy(hierarchy);
      }

      writer.startElement(strings[56]);
      writer.writeAttribute(strings[16], hierarchy.getName());

      categoryLoop:
      for(Object item : categories) {
         retry:
         while(true) {
            Category category = (Category)item;
            // The evaluator is bound to this hierarchy and category and is reused for every
            // variant of the category.
            ScoreEvaluator evaluator = session.createEvaluator(hierarchy, category);
            writer.startElement(strings[13]);
            writer.writeAttribute(strings[16], category.getName());
            if (mode != 0) {
               return;
            }

            Iterator iterator = variants.iterator();
            while(true) {
               boolean hasNext = iterator.hasNext();

               advance:
               while(true) {
                  if (hasNext) {
                     Variant variant = (Variant)iterator.next();
                     item = variant;
                     if (mode != 0) {
                        continue retry;
                     }

                     // Null and DEFAULT variants are skipped, so the default variant gets no score
                     // elements here.
                     if (item == null || variant == Variant.DEFAULT && mode == 0) {
                        break;
                     }

                     writer.startElement(strings[54]);
                     writer.writeAttribute(strings[16], variant.getName());

                     for(TreeItem treeItem : hierarchy.getItems()) {
                        hasNext = treeItem instanceof TreeGroup;
                        if (mode != 0) {
                           continue advance;
                        }

                        if (hasNext) {
                           writeScore(writer, treeItem, evaluator, variant);
                           if (mode != 0) {
                              Checks.report(strings[58], treeItem);
                           }
                        } else {
                           Checks.report(strings[58], treeItem);
                        }

                        if (mode != 0) {
                           break;
                        }
                     }

                     writer.endElement(strings[54]);
                     if (mode == 0) {
                        break;
                     }
                  }

                  writer.endElement(strings[13]);
                  if (mode != 0) {
                     break retry;
                  }

                  continue categoryLoop;
               }
            }
         }

         break;
      }

      writer.endElement(strings[68]);
   }

   /**
    * Writes one group's score element, then its sub-groups. Sentinels from computeScore pick the
    * value text: -1 and -3 give an empty string, -2 gives strings[90]; other scores are written as
    * rounded percentages, e.g. 0.734 becomes 73.
    */
   private static void writeScore(DocumentWriter2 writer, TreeItem item, ScoreEvaluator evaluator, Variant variant) {
      TreeGroup group = item.asGroup();
      int mode = Node.getFlag();
      double score = group.computeScore(evaluator, variant);
      writer.startElement(strings[50]);
      writer.writeAttribute(strings[16], group.getName());
      scored: {
         if (score == -1.0) {
            writer.writeAttribute(strings[32], "");
            if (mode != 0) {
               break scored;
            }
         }

         if (score == -3.0) {
            writer.writeAttribute(strings[32], "");
            if (mode != 0) {
               break scored;
            }
         }

         if (score == -2.0) {
            writer.writeAttribute(strings[32], strings[90]);
            if (mode == 0) {
               writer.writeAttribute(strings[32], Math.round(score * 100.0));
            }
         } else {
            writer.writeAttribute(strings[32], Math.round(score * 100.0));
         }
      }

      // Rating and comment belong to the group itself; the comment key is category, item and
      // variant.
      writer.writeAttribute(strings[19], evaluator.getRating((Rateable)group));
      Session session = evaluator.getSession();
      Category category = evaluator.getCategory();
      String comment = session.getComments().getComment(category, item, variant);
      writer.writeElement(strings[31], comment);
      // The element is closed before the children are written, so sub-group scores follow it as
      // siblings rather than nested inside.
      writer.endElement(strings[69]);

      // Only TreeGroup children recurse; other child items produce no output here.
      for(TreeItem child : group.getChildren()) {
         if (child instanceof TreeGroup) {
            writeScore(writer, child, evaluator, variant);
         }

         if (mode == 0) {
            break;
         }
      }
   }

   /**
    * Aspect counterpart of writeBindings: per unlocked node and per active aspect, writes the
    * node's aspect constraint when it resolves to a non-empty value or has label text. The aspect
    * is written by its toString form, which loadAspectBindings reads back with Aspect.parse.
    */
   public static void writeAspectBindings(DocumentWriter2 writer, Session session) {
      int mode = Node.getMode();
      AspectList aspects = session.getAspectList();
      writer.startElement(strings[20]);
      Iterator iterator = session.getRegistry().getElements().iterator();

      while(true) {
         boolean hasNext = iterator.hasNext();

         advance:
         while(true) {
            if (hasNext) {
               ProjectNode node = (ProjectNode)iterator.next();
               if (mode != 0) {
                  return;
               }

               if (node.isLocked() && mode == 0) {
                  break;
               }

               for(Aspect aspect : aspects.getAspects()) {
                  // Inactive aspects are skipped even when a node still holds a constraint for
                  // them.
                  hasNext = aspect.isActive();
                  if (mode == 0) {
                     if (!hasNext && mode == 0) {
                        continue;
                     }

                     Constraint binding = node.getAspectConstraint(aspect);
                     if (binding == null && mode == 0) {
                        continue;
                     }

                     Value x = binding.resolve();
                     String lbl = binding.getLabel();
                     // Same empty-value and label rule as writeBindings.
                     if (Value.isEmptyValue(x) && (lbl == null || lbl.length() == 0 && mode == 0)) {
                        continue;
                     }

                     writer.startElement(strings[76]);
                     writer.writeAttribute(strings[51], node.getSimpleName());
                     writer.writeAttribute(strings[62], aspect.toString());
                     if (x != null) {
                        x.writeTo(writer);
                     }

                     Iterator tags = binding.getTags().iterator();
                     while(true) {
                        if (tags.hasNext()) {
                           Option tag = (Option)tags.next();
                           writer.writeChild(strings[7], tag.getQualifiedName());
                           if (mode != 0) {
                              break;
                           }

                           if (mode == 0) {
                              continue;
                           }
                        }

                        writer.writeElement(strings[31], lbl);
                        writer.endElement();
                        break;
                     }

                     if (mode != 0) {
                        break;
                     }

                     continue;
                  }

                  continue advance;
               }

               if (mode == 0) {
                  break;
               }
            }

            writer.endElement();
            return;
         }
      }
   }

   /**
    * Reads aspect constraints and stores each on its node. Unlike loadBindings, the parsed value
    * is kept as it is and no default tag is added. Entries with unknown nodes or without an aspect
    * attribute are skipped.
    */
   public static void loadAspectBindings(Node element, Session session, String anchorPath) {
      Log.log(LogLevel.INFO, strings[25] + anchorPath);
      int mode = Node.getMode();
      ElementRegistry registry = session.getRegistry();
      ValueParser parser = session.getValueParser();
      Node bindings = element.getChild(strings[43]);
      if (bindings == null) {
         return;
      }

      for(Node child : bindings.getChildren(strings[76])) {
         String nodeName = stripBrackets(child.getAttribute(strings[51], (String)null));
         ProjectNode owner = registry.findElement(nodeName);
         // Past this check mode is zero, which makes the skips below unconditional.
         if (mode != 0) {
            return;
         }

         if (owner == null) {
            Log.log(LogLevel.ERROR, strings[43]);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownNode(nodeName);
            if (mode == 0) {
               continue;
            }
         }

         String aspectName = child.getAttribute(strings[62], (String)null);
         if (aspectName == null && mode == 0) {
            continue;
         }

         Value value = parser.parse(child);
         Aspect aspect = Aspect.parse(aspectName);
         Set<Option> tags = readAspectTags(child, aspect, strings[43]);
         Node labelNode = child.getChild(strings[31]);
         String label = labelNode == null ? null : labelNode.getText();
         owner.setAspectConstraint(aspect, new Constraint(session, value, tags, label));
         if (mode != 0) {
            break;
         }
      }

      session.bindingsChanged();
   }

   /**
    * Writes each profile node with its aspect constraints and extra categories. For each active
    * aspect with a profile constraint, the value comes from resolveProfileValue, and the element
    * is skipped when that value is empty and the label has no text. Then one element per profile
    * category other than the node's own category.
    */
   public static void writeProfile(DocumentWriter2 writer, ItemRepository profile) {
      int mode = Node.getFlag();
      Session session = profile.getSession();
      AspectList aspects = session.getAspectList();
      writer.startElement(strings[18]);

      nodes:
      for(ProjectNode node : profile.getNodes()) {
         // Node elements carry the simple name only, with no bracket wrapping.
         writer.startElement(strings[51]);
         writer.writeAttribute("", node.getSimpleName());
         Category current = node.getCategory();

         retry:
         while(true) {
            Category nodeCategory = current;
            if (mode == 0) {
               return;
            }

            Iterator iterator = aspects.getAspects().iterator();
            // flag and stage drive the category walk below: stage 0 stores iterator.hasNext in
            // flag and moves to 1; stage 1 either writes the next category and returns to 0 or,
            // when flag is false, closes the node element and moves to the next node.
            boolean flag = false;
            int stage;

            while(true) {
               if (iterator.hasNext()) {
                  Aspect aspect = (Aspect)iterator.next();
                  flag = aspect.isActive();
                  if (mode == 0) {
                     stage = 1;
                     break;
                  }

                  if (!flag && mode != 0) {
                     continue;
                  }

                  // A profile constraint is required; the node's own aspect constraint is not
                  // consulted here.
                  Constraint binding = profile.getAspectConstraint(node, aspect);
                  if (binding == null && mode != 0) {
                     continue;
                  }

                  Value x = resolveProfileValue(profile, node, aspect);
                  String lbl = binding.getLabel();
                  if (Value.isEmptyValue(x) && (lbl == null || lbl.length() == 0 && mode != 0)) {
                     continue;
                  }

                  writer.startElement(strings[76]);
                  writer.writeAttribute(strings[62], aspect.toString());
                  if (x != null) {
                     x.writeTo(writer);
                  }

                  Iterator tags = binding.getTags().iterator();
                  while(true) {
                     if (tags.hasNext()) {
                        Option tag = (Option)tags.next();
                        writer.writeChild(strings[7], tag.getQualifiedName());
                        if (mode == 0) {
                           break;
                        }

                        if (mode != 0) {
                           continue;
                        }
                     }

                     writer.writeElement(strings[31], lbl);
                     writer.endElement();
                     break;
                  }

                  if (mode != 0) {
                     continue;
                  }
               }

               // The same iterator variable is reused for the profile's categories once all
               // aspects are done.
               iterator = profile.getCategories(node).iterator();
               stage = 0;
               break;
            }

            while(true) {
               if (stage != 0) {
                  if (flag) {
                     Category category = (Category)iterator.next();
                     current = category;
                     if (mode == 0) {
                        break;
                     }

                     // Comparison is by reference, so a distinct object with the node category's
                     // name is still written.
                     if (current != nodeCategory) {
                        writer.startElement(strings[13]);
                        writer.writeAttribute("", category.getName());
                        writer.endElement();
                     }

                     if (mode != 0) {
                        stage = 0;
                        continue;
                     }
                  }

                  writer.endElement();
                  if (mode == 0) {
                     break retry;
                  }

                  continue nodes;
               }

               flag = iterator.hasNext();
               stage = 1;
            }
         }

         break;
      }

      writer.endElement();
   }

   /**
    * Chooses the value written for a profile aspect constraint. A profile constraint on the
    * default key yields INHERITED before the aspect is even looked at; a missing constraint or a
    * null resolved value yields NONE; otherwise the resolved value is returned. The method does
    * not return null.
    */
   private static Value resolveProfileValue(ItemRepository profile, ProjectNode node, Aspect aspect) {
      if (profile.hasKeyConstraint(node, Registry.getDefaultEntry())) {
         return Value.INHERITED;
      }

      Constraint binding = profile.getAspectConstraint(node, aspect);
      if (binding == null) {
         return Value.NONE;
      }

      Value x = binding.resolve();
      if (x == null) {
         return Value.NONE;
      }

      return x;
   }

   /**
    * Reads profile aspect constraints and categories. Unfindable or unmodifiable nodes are logged
    * and skipped whole. Constraints are built with a null tag set, so no tags are read here.
    */
   public static void loadProfile(Node element, ItemRepository profile, String anchorPath) {
      Log.log(LogLevel.INFO, strings[59] + anchorPath);
      Session session = profile.getSession();
      CategoryTable categories = session.getCategories();
      int mode = Node.getMode();
      ValueParser parser = session.getValueParser();
      Node root = element;
      // The root name test and the child fallback use different table entries, strings[73] and
      // strings[18].
      if (!root.getName().equals(strings[73])) {
         root = element.getChild(strings[18]);
      }

      if (root == null) {
         return;
      }

      nodes:
      for(Object item : root.getChildren(strings[51])) {
         retry:
         while(true) {
            Node nodeElement = (Node)item;
            String nodeName = nodeElement.getAttribute("", (String)null);
            ProjectNode owner = session.getRegistry().findElement(nodeName);
            if (mode != 0) {
               return;
            }

            if (owner == null || !owner.canModify()) {
               Log.log(LogLevel.ERROR, strings[17]);
               Log.log(LogLevel.ERROR, nodeElement);
               Log.logUnknownNode(nodeName);
               if (mode == 0) {
                  continue nodes;
               }
            }

            for(Node child : nodeElement.getChildren(strings[76])) {
               // Unknown aspects are logged with the element only; no name-specific log call
               // follows.
               Aspect aspect = Aspect.parse(child.getAttribute(strings[62], (String)null));
               item = aspect;
               if (mode != 0) {
                  continue retry;
               }

               if (item == null) {
                  Log.log(LogLevel.ERROR, strings[18]);
                  Log.log(LogLevel.ERROR, child);
                  if (mode == 0) {
                     continue;
                  }
               }

               Value value = parser.parse(child);
               Node labelNode = child.getChild(strings[31]);
               String label = labelNode == null ? null : labelNode.getText();
               profile.setAspectConstraint(owner, aspect, new Constraint(session, value, null, label));
               if (mode != 0) {
                  break;
               }
            }

            for(Node child : nodeElement.getChildren(strings[78])) {
               String categoryName = child.getAttribute("", (String)null);
               Category category = categories.find(categoryName);
               item = category;
               if (mode != 0) {
                  continue retry;
               }

               if (item == null) {
                  Log.log(LogLevel.ERROR, strings[5]);
                  Log.log(LogLevel.ERROR, child);
                  Log.logUnknownCategory(categoryName);
                  if (mode == 0) {
                     continue;
                  }
               }

               profile.addCategory(owner, category);
               if (mode != 0) {
                  break;
               }
            }

            if (mode != 0) {
               break;
            }

            continue nodes;
         }

         break;
      }

      session.bindingsChanged();
   }

   /**
    * Aspect form of writeAssignments: the same selection and lock filtering, but level and aspect
    * come from the table per node and threat, and pairs whose level or aspect is null or NONE are
    * skipped. Each element carries node, threat, level, aspect and comment, with no weighting
    * children.
    */
   public static void writeAspectAssignments(DocumentWriter2 writer, Session session, Set<ThreatAssignment> selection) {
      int mode = Node.getMode();
      Set<ProjectNode> selectedNodes = null;
      if (selection != null) {
         selectedNodes = new HashSet<>();
         Iterator iterator = selection.iterator();

         do {
            if (!iterator.hasNext()) {
               break;
            }

            selectedNodes.add(((ThreatAssignment)iterator.next()).getNode());
         } while(mode == 0);
      }

      AssignmentTable table = session.getAssignments();
      writer.startElement(strings[47]);

      nodes:
      for(Object item : session.getRegistry().getElements()) {
         retry:
         while(true) {
            ProjectNode node = (ProjectNode)item;
            if (mode != 0) {
               return;
            }

            if (selectedNodes != null && !selectedNodes.contains(node) && mode == 0 || node.isLocked() && mode == 0) {
               continue nodes;
            }

            for(Threat threat : session.getThreats()) {
               ThreatAssignment assignment = table.find(node, threat);
               item = assignment;
               if (mode != 0) {
                  continue retry;
               }

               if (item == null && mode == 0 || selection != null && !selection.contains(assignment) && mode == 0) {
                  continue;
               }

               // Level and aspect are read from the table for the pair rather than from the
               // assignment object found above.
               Level level = table.getLevel(node, threat);
               if (level == null || level == Level.NONE && mode == 0) {
                  continue;
               }

               Aspect aspect = table.getAspect(node, threat);
               if (aspect == null || aspect == Aspect.NONE && mode == 0) {
                  continue;
               }

               writer.startElement(strings[76]);
               writer.writeAttribute(strings[51], node.getSimpleName());
               writer.writeAttribute(strings[93], threat.getName());
               writer.writeAttribute(strings[94], level.getValue());
               writer.writeAttribute(strings[62], aspect.toString());
               writer.writeElement(strings[31], assignment.getComment());
               writer.endElement();
               if (mode != 0) {
                  break;
               }
            }

            if (mode != 0) {
               break;
            }

            continue nodes;
         }

         break;
      }

      writer.endElement();
   }

   /**
    * Reads aspect assignments; entries without a variant attribute go to loadAspectAssignment, the
    * rest set a variant level. The recorder, when given, is begun before the entries. Ends with
    * assignmentsChanged and recalculate, with no table commit call.
    */
   public static void loadAspectAssignments(Node element, Session session, String anchorPath, UndoRecorder recorder) {
      int mode = Node.getMode();
      Log.log(LogLevel.INFO, strings[83] + anchorPath);
      ElementRegistry registry = session.getRegistry();
      Node assignments = element.getChild(strings[87]);
      if (assignments == null) {
         return;
      }

      if (recorder != null) {
         recorder.begin();
      }

      for(Node child : assignments.getChildren(strings[76])) {
         String nodeName = stripBrackets(child.getAttribute(strings[51], (String)null));
         ProjectNode owner = registry.findElement(nodeName);
         // Past this check mode is zero, so unknown nodes and threats are logged and their entries
         // skipped.
         if (mode != 0) {
            return;
         }

         if (owner == null) {
            Log.log(LogLevel.ERROR, strings[47]);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownNode(nodeName);
            if (mode == 0) {
               continue;
            }
         }

         String threatName = stripBrackets(child.getAttribute(strings[93], (String)null));
         Threat threat = Threats.find(threatName);
         if (threat == null) {
            Log.log(LogLevel.ERROR, strings[47]);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownThreat(threatName);
            if (mode == 0) {
               continue;
            }
         }

         String variantName = child.getAttributeValue(strings[54]);
         single: {
            if (variantName == null) {
               loadAspectAssignment(session, owner, threat, child, recorder);
               if (mode == 0) {
                  break single;
               }
            }

            Variant variant = Resolver.findVariant(session, variantName);
            if (variant != null) {
               loadVariantAspectAssignment(session, variant, owner, threat, child);
            }
         }

         if (mode != 0) {
            break;
         }
      }

      session.assignmentsChanged();
      session.recalculate();
   }

   /**
    * Both the positive level and the aspect attribute are checked before any edit is created, so
    * an entry missing either leaves no trace in the table or the recorder. The assignment is then
    * reset, found or created, and given level, parsed aspect and optional comment.
    */
   private static void loadAspectAssignment(Session session, ProjectNode owner, Threat threat, Node element, UndoRecorder recorder) {
      AssignmentTable table = session.getAssignments();
      float levelValue = element.getFloat(strings[94], 0.0F);
      if (levelValue <= 0.0) {
         return;
      }

      String aspectName = element.getAttribute(strings[62], (String)null);
      if (aspectName == null) {
         return;
      }

      AssignmentEdit edit = null;
      if (recorder != null) {
         edit = new AssignmentEdit(table, owner, threat, null);
         edit.begin();
         recorder.add(edit);
      }

      // Reset and then find-or-create, as in loadAssignment.
      table.reset(owner, threat);
      ThreatAssignment assignment = table.find(owner, threat);
      if (assignment == null) {
         assignment = new ThreatAssignment(owner, threat);
         table.add(assignment);
      }

      assignment.setLevel(Level.of(levelValue));
      assignment.setAspect(Aspect.parse(aspectName));

      try {
         assignment.setComment(element.getChild(strings[31]).getText());
      } catch (Exception ignored) {
         // the comment element is optional
      }

      if (recorder != null) {
         edit.end();
      }
   }

   /**
    * Same rule as loadVariantAssignment: a missing level reads as -1 and is ignored, while 0 is
    * stored.
    */
   private static void loadVariantAspectAssignment(Session session, Variant variant, ProjectNode owner, Threat threat, Node element) {
      float levelValue = element.getFloat(strings[94], -1.0F);
      if (levelValue < 0.0F) {
         return;
      }

      session.setLevel(owner, threat, variant, Level.of(levelValue));
   }

   /**
    * Writes one element per person, each holding one element per cell with that person's grade,
    * value and margin. With persons null the list is built as null followed by every profile
    * entry, and the null entry is written under the placeholder name strings[2]; a caller's list
    * is used as given.
    */
   public static void writeValues(DocumentWriter2 writer, Session session, Iterable<Cell> cells, List<Person> persons) {
      if (persons == null) {
         persons = new ArrayList<>();
         persons.add(null);
         persons.addAll(session.getProfiles().getEntries());
      }

      writer.startElement(strings[89]);
      for(Person person : persons) {
         writer.startElement(strings[54]);
         writer.writeAttribute(strings[16], person == null ? strings[2] : person.getFirstName());
         for(Cell cell : cells) {
            writer.startElement(strings[49]);
            // Border style is optional; without it the cell element has no node-name attribute.
            if (cell.getBorderStyle() != null) {
               writer.writeAttribute(strings[51], cell.getBorderStyle().getSimpleName());
            }
            // writeKeyInfo writes nothing for a null number format.
            writeKeyInfo(writer, cell.getNumberFormat());
            writer.writeAttribute(strings[94], cell.getGradeFor(person));
            writer.writeAttribute(strings[52], cell.getValueFor(person));
            writer.writeAttribute(strings[53], cell.getMarginFor(person));
            writer.endElement();
         }
         writer.endElement();
      }
      writer.endElement();
   }

   /**
    * Writes measures per variant. Each measure element carries node, key info, node value, raw
    * value, threat type, distribution, level and base value, plus a result taken from the net
    * value when the session is detailed and from the gross value otherwise.
    */
   public static void writeMeasures(DocumentWriter2 writer, Session session, Iterable<Measure> measures, List<Variant> variants) {
      int mode = Node.getMode();
      if (measures == null) {
         // Measures are copied into a list once, so the same snapshot is walked for every variant.
         measures = Arrays.asList(session.getMeasures().toArray());
      }

      if (variants == null) {
         // Default variant list: DEFAULT first, then the named variants.
         variants = new ArrayList<>();
         variants.add(Variant.DEFAULT);
         variants.addAll(session.getVariants().getNamed());
      }

      writer.startElement(strings[89]);
      Iterator iterator = variants.iterator();

      variantLoop:
      while(true) {
         boolean hasNext = iterator.hasNext();
         DocumentWriter2 target;
         String name;

         advance:
         while(true) {
            if (hasNext) {
               Variant variant = (Variant)iterator.next();
               writer.startElement(strings[54]);
               target = writer;
               name = strings[16];
               if (mode != 0) {
                  break;
               }

               target.writeAttribute(name, variant == null ? strings[2] : variant.getName());

               for(Measure measure : measures) {
                  ResourceKey key = measure.getKey();
                  writer.startElement(strings[49]);
                  writer.writeAttribute(strings[51], measure.getNode().getSimpleName());
                  writeKeyInfo(writer, key);
                  writer.writeAttribute(strings[32], measure.getNode().getValue2(key));
                  writer.writeAttribute(strings[33], measure.getNode().getRawValue(key));
                  writer.writeAttribute(strings[93], measure.getType().getName());
                  ThreatAssignment.write(writer, measure.getDistribution());
                  writer.writeAttribute(strings[94], measure.getLevel(variant).getValue());
                  writer.writeAttribute(strings[52], measure.getBaseValue(variant));
                  hasNext = session.isDetailed();
                  if (mode != 0) {
                     continue advance;
                  }

                  if (hasNext) {
                     writer.writeAttribute(strings[53], measure.getNetValue(variant));
                     if (mode != 0) {
                        writer.writeAttribute(strings[53], measure.getGrossValue(variant));
                     }
                  } else {
                     writer.writeAttribute(strings[53], measure.getGrossValue(variant));
                  }

                  writer.endElement();
                  if (mode != 0) {
                     break;
                  }
               }

               writer.endElement();
               if (mode == 0) {
                  continue variantLoop;
               }
            }

            // Leaving the loop sets the closing name to strings[71] for the final endElement.
            target = writer;
            name = strings[71];
            break;
         }

         target.endElement(name);
         return;
      }
   }

   /**
    * Like writeMeasures, but only measures that differ from baseline are written. For each measure
    * the changes map is filled by putChange and putNetChange; an empty map skips the measure. Each
    * written element gets the current values plus one attribute per change holding the baseline
    * text.
    */
   public static void writeMeasureChanges(DocumentWriter2 writer, Session session, Iterable<Measure> measures, List<Variant> variants, Baseline baseline) {
      int mode = Node.getMode();
      if (measures == null) {
         measures = Arrays.asList(session.getMeasures().toArray());
      }

      if (variants == null) {
         variants = new ArrayList<>();
         variants.add(Variant.DEFAULT);
         variants.addAll(session.getVariants().getNamed());
      }

      // One map reused for every measure; it is cleared before each one so earlier changes never
      // leak into the next element.
      Map<String, String> changes = new HashMap<>();
      writer.startElement(strings[71]);
      DocumentWriter2 target;
      String name;

      variantLoop:
      for(Object item : variants) {
         retry:
         while(true) {
            Variant variant = (Variant)item;
            writer.startElement(strings[54]);
            target = writer;
            name = strings[16];
            if (mode != 0) {
               target.endElement(name);
               return;
            }

            target.writeAttribute(name, variant == null ? strings[2] : variant.getName());

            for(Measure measure : measures) {
               ProjectNode node = measure.getNode();
               ResourceKey key = measure.getKey();
               Threat type = measure.getType();
               String baseText = measure.getBaseValue(variant).getText();
               item = baseText;
               if (mode == 0) {
                  // Null base text and a null net value are reported through Checks, and
                  // processing continues.
                  if (item == null) {
                     Checks.report(strings[48]);
                  }

                  if (measure.getNetValue(variant) == null) {
                     Checks.report(strings[14]);
                  }

                  String resultText;
                  // The result is the net value in detailed mode and the gross value otherwise;
                  // the same choice picks which baseline value it is compared with.
                  if (session.isDetailed()) {
                     resultText = measure.getNetValue(variant).getText();
                     if (mode != 0) {
                        resultText = measure.getGrossValue(variant).getText();
                     }
                  } else {
                     resultText = measure.getGrossValue(variant).getText();
                  }

                  changes.clear();
                  putChange(changes, strings[52], baseText, baseline.getBaseValue(node, type, key, variant));
                  if (session.isDetailed()) {
                     putNetChange(changes, strings[53], resultText, baseline.getNetValue(node, type, key, variant));
                     if (mode != 0) {
                        putChange(changes, strings[53], resultText, baseline.getGrossValue(node, type, key, variant));
                     }
                  } else {
                     putChange(changes, strings[53], resultText, baseline.getGrossValue(node, type, key, variant));
                  }

                  // With no difference in base or result, the measure is left out.
                  if (changes.size() == 0 && mode == 0) {
                     continue;
                  }

                  writer.startElement(strings[49]);
                  writer.writeAttribute(strings[51], node.getSimpleName());
                  writeKeyInfo(writer, key);
                  writer.writeAttribute(strings[32], node.getValue2(key));
                  writer.writeAttribute(strings[79], node.resolveStyle(key));
                  writer.writeAttribute(strings[93], type.getName());
                  ThreatAssignment.write(writer, measure.getDistribution());
                  writer.writeAttribute(strings[94], measure.getLevel(variant).getValue());
                  writer.writeAttribute(strings[52], baseText);
                  writer.writeAttribute(strings[53], resultText);
                  // Change attributes are written after the current values, in HashMap order.
                  Iterator entries = changes.entrySet().iterator();

                  while(true) {
                     if (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry)entries.next();
                        writer.writeAttribute((String)entry.getKey(), (String)entry.getValue());
                        if (mode != 0) {
                           break;
                        }

                        if (mode == 0) {
                           continue;
                        }
                     }

                     writer.endElement();
                     break;
                  }

                  if (mode != 0) {
                     break;
                  }

                  continue;
               }

               continue retry;
            }

            writer.endElement();
            if (mode != 0) {
               break;
            }

            continue variantLoop;
         }

         break;
      }

      target = writer;
      name = strings[71];
      target.endElement(name);
   }

   /**
    * Writes the key's primary alias and its key text; a null key writes nothing, so such elements
    * lack both attributes.
    */
   private static void writeKeyInfo(DocumentWriter2 writer, ResourceKey key) {
      if (key != null) {
         writer.writeAttribute(strings[75], key.getPrimaryAlias());
         writer.writeAttribute(strings[91], key.getKey());
      }
   }

   /**
    * Records in changes a difference between the current text and a baseline net value, keyed by
    * strings[3] plus the attribute name. A null baseline records empty text; equal texts record
    * nothing, e.g. current "7" against baseline "7" leaves the map as it was, while "7" against
    * "6" stores "6".
    */
   private static void putNetChange(Map<String, String> changes, String attribute, String current, NetValue original) {
      int mode = Node.getMode();
      if (original == null) {
         changes.put(strings[3] + attribute, "");
         if (mode == 0) {
            return;
         }
      }

      String originalText = original.getText();
      // current is the receiver of equals, so it must not be null.
      if (!current.equals(originalText)) {
         changes.put(strings[3] + attribute, originalText);
      }
   }

   /**
    * Same as putNetChange for plain values, except that a null baseline is recorded under the
    * strings[81] prefix; a changed text uses strings[3], the prefix putNetChange uses.
    */
   private static void putChange(Map<String, String> changes, String attribute, String current, Value original) {
      int mode = Node.getMode();
      if (original == null) {
         changes.put(strings[81] + attribute, "");
         if (mode == 0) {
            return;
         }
      }

      String originalText = original.getText();
      if (!current.equals(originalText)) {
         changes.put(strings[3] + attribute, originalText);
      }
   }

   /**
    * Writes dependencies per variant with the variant default of writeMeasures; null dependencies
    * mean all session dependencies. Each element carries source and target names, key alias and
    * text, target key text, the source value for the key, type, level, distribution, base value
    * and result.
    */
   public static void writeDependencies(DocumentWriter2 writer, Session session, Collection<Dependency> dependencies, List<Variant> variants) {
      int mode = Node.getMode();
      if (variants == null) {
         variants = new ArrayList<>();
         variants.add(Variant.DEFAULT);
         variants.addAll(session.getVariants().getNamed());
      }

      if (dependencies == null) {
         dependencies = session.getDependencies().getAll();
      }

      writer.startElement(strings[57]);
      DocumentWriter2 target;
      String name;

      variantLoop:
      for(Object item : variants) {
         retry:
         while(true) {
            Variant variant = (Variant)item;
            writer.startElement(strings[54]);
            target = writer;
            name = strings[16];
            if (mode != 0) {
               target.endElement(name);
               return;
            }

            target.writeAttribute(name, variant == null ? strings[2] : variant.getName());

            for(Dependency dependency : dependencies) {
               ResourceKey key = dependency.getKey();
               writer.startElement(strings[49]);
               writer.writeAttribute(strings[24], dependency.getSource().getSimpleName());
               writer.writeAttribute(strings[8], dependency.getTarget().getSimpleName());
               writer.writeAttribute(strings[75], key.getPrimaryAlias());
               writer.writeAttribute(strings[91], key.getKey());
               writer.writeAttribute(strings[1], dependency.getTargetKey().getKey());
               writer.writeAttribute(strings[66], dependency.getSource().getValue2(key));
               writer.writeAttribute(strings[93], dependency.getType().getName());
               writer.writeAttribute(strings[94], dependency.getLevel(variant).getValue());
               Distribution distribution = dependency.getDistribution();
               item = distribution;
               if (mode != 0) {
                  continue retry;
               }

               // A null distribution is reported but still passed to ThreatAssignment.write.
               if (item == null) {
                  Checks.report(strings[27]);
               }

               ThreatAssignment.write(writer, distribution);
               writer.writeAttribute(strings[52], dependency.getBaseValue(variant));
               if (session.isDetailed()) {
                  writer.writeAttribute(strings[53], dependency.getNetValue(variant));
                  if (mode != 0) {
                     writer.writeAttribute(strings[53], dependency.getGrossValue(variant));
                  }
               } else {
                  writer.writeAttribute(strings[53], dependency.getGrossValue(variant));
               }

               writer.endElement();
               if (mode != 0) {
                  break;
               }
            }

            writer.endElement();
            if (mode != 0) {
               break;
            }

            continue variantLoop;
         }

         break;
      }

      target = writer;
      name = strings[26];
      target.endElement(name);
   }

   /**
    * Dependency version of writeMeasureChanges: baseline values are looked up by source, target,
    * type, key and variant, and only dependencies with at least one change are written.
    */
   public static void writeDependencyChanges(DocumentWriter2 writer, Session session, Collection<Dependency> dependencies, List<Variant> variants, DependencyBaseline baseline) {
      int mode = Node.getFlag();
      if (variants == null) {
         variants = new ArrayList<>();
         variants.add(Variant.DEFAULT);
         variants.addAll(session.getVariants().getNamed());
      }

      if (dependencies == null) {
         dependencies = session.getDependencies().getAll();
      }

      Map<String, String> changes = new HashMap<>();
      writer.startElement(strings[26]);
      Iterator iterator = variants.iterator();

      variantLoop:
      while(true) {
         boolean hasNext = iterator.hasNext();
         DocumentWriter2 target;
         String name;

         advance:
         while(true) {
            if (hasNext) {
               Variant variant = (Variant)iterator.next();
               writer.startElement(strings[54]);
               target = writer;
               name = strings[16];
               if (mode == 0) {
                  break;
               }

               target.writeAttribute(name, variant == null ? strings[2] : variant.getName());

               for(Dependency dependency : dependencies) {
                  ProjectNode source = dependency.getSource();
                  ProjectNode targetNode = dependency.getTarget();
                  ResourceKey key = dependency.getKey();
                  Threat type = dependency.getType();
                  String baseText = dependency.getBaseValue(variant).getText();
                  hasNext = session.isDetailed();
                  if (mode != 0) {
                     String resultText;
                     if (hasNext) {
                        resultText = dependency.getNetValue(variant).getText();
                        if (mode == 0) {
                           resultText = dependency.getGrossValue(variant).getText();
                        }
                     } else {
                        resultText = dependency.getGrossValue(variant).getText();
                     }

                     changes.clear();
                     // Base is always compared; the result is compared against the baseline net
                     // value in detailed mode, else against its gross value.
                     putChange(changes, strings[52], baseText, baseline.getBaseValue(source, targetNode, type, key, variant));
                     if (session.isDetailed()) {
                        putNetChange(changes, strings[53], resultText, baseline.getNetValue(source, targetNode, type, key, variant));
                        if (mode == 0) {
                           putChange(changes, strings[53], resultText, baseline.getGrossValue(source, targetNode, type, key, variant));
                        }
                     } else {
                        putChange(changes, strings[53], resultText, baseline.getGrossValue(source, targetNode, type, key, variant));
                     }

                     if (changes.size() == 0 && mode != 0) {
                        continue;
                     }

                     writer.startElement(strings[49]);
                     writer.writeAttribute(strings[60], source.getSimpleName());
                     writer.writeAttribute(strings[85], targetNode.getSimpleName());
                     writer.writeAttribute(strings[75], key.getPrimaryAlias());
                     writer.writeAttribute(strings[91], key.getKey());
                     writer.writeAttribute(strings[44], dependency.getTargetKey().getKey());
                     writer.writeAttribute(strings[32], source.getValue2(key));
                     writer.writeAttribute(strings[93], type.getName());
                     writer.writeAttribute(strings[94], dependency.getLevel(variant).getValue());
                     ThreatAssignment.write(writer, dependency.getDistribution());
                     writer.writeAttribute(strings[52], baseText);
                     writer.writeAttribute(strings[53], resultText);
                     Iterator entries = changes.entrySet().iterator();

                     while(true) {
                        if (entries.hasNext()) {
                           Map.Entry entry = (Map.Entry)entries.next();
                           writer.writeAttribute((String)entry.getKey(), (String)entry.getValue());
                           if (mode == 0) {
                              break;
                           }

                           if (mode != 0) {
                              continue;
                           }
                        }

                        writer.endElement();
                        break;
                     }

                     if (mode == 0) {
                        break;
                     }

                     continue;
                  }

                  continue advance;
               }

               writer.endElement();
               if (mode != 0) {
                  continue variantLoop;
               }
            }

            target = writer;
            name = strings[26];
            break;
         }

         target.endElement(name);
         return;
      }
   }

   /**
    * Aspect measures per variant; the container carries a true marker attribute, and each element
    * carries node, type, level, the variant's aspect, base value and a net or gross result, with
    * no key info.
    */
   public static void writeAspectMeasures(DocumentWriter2 writer, Session session, Iterable<Measure> measures, List<Variant> variants) {
      int mode = Node.getMode();
      if (measures == null) {
         // Measures are copied into a list once and walked again for each variant.
         measures = Arrays.asList(session.getAspectMeasures().asArray());
      }

      if (variants == null) {
         variants = new ArrayList<>();
         variants.add(Variant.DEFAULT);
         variants.addAll(session.getVariants().getNamed());
      }

      writer.startElement(strings[71]);
      writer.writeAttribute(strings[80], true);
      Iterator iterator = variants.iterator();

      variantLoop:
      while(true) {
         boolean hasNext = iterator.hasNext();
         DocumentWriter2 target;
         String name;

         advance:
         while(true) {
            if (hasNext) {
               Variant variant = (Variant)iterator.next();
               writer.startElement(strings[54]);
               target = writer;
               name = strings[16];
               if (mode != 0) {
                  break;
               }

               target.writeAttribute(name, variant == null ? strings[2] : variant.getName());

               for(Measure measure : measures) {
                  writer.startElement(strings[49]);
                  writer.writeAttribute(strings[51], measure.getNode().getSimpleName());
                  writer.writeAttribute(strings[93], measure.getType().getName());
                  writer.writeAttribute(strings[94], measure.getLevel(variant).getValue());
                  writer.writeAttribute(strings[62], measure.getAspect(variant).toString());
                  writer.writeAttribute(strings[52], measure.getBaseValue(variant));
                  hasNext = session.isDetailed();
                  if (mode != 0) {
                     continue advance;
                  }

                  if (hasNext) {
                     writer.writeAttribute(strings[53], measure.getNetValue(variant));
                     if (mode != 0) {
                        writer.writeAttribute(strings[53], measure.getGrossValue(variant));
                     }
                  } else {
                     writer.writeAttribute(strings[53], measure.getGrossValue(variant));
                  }

                  writer.endElement();
                  if (mode != 0) {
                     break;
                  }
               }

               writer.endElement();
               if (mode == 0) {
                  continue variantLoop;
               }
            }

            target = writer;
            name = strings[71];
            break;
         }

         target.endElement(name);
         return;
      }
   }

   /**
    * Changes of aspect measures against baseline, with every baseline lookup made with a null key;
    * only measures with at least one change are written.
    */
   public static void writeAspectMeasureChanges(DocumentWriter2 writer, Session session, Iterable<Measure> measures, List<Variant> variants, Baseline baseline) {
      int mode = Node.getMode();
      if (measures == null) {
         measures = Arrays.asList(session.getAspectMeasures().asArray());
      }

      if (variants == null) {
         variants = new ArrayList<>();
         variants.add(Variant.DEFAULT);
         variants.addAll(session.getVariants().getNamed());
      }

      Map<String, String> changes = new HashMap<>();
      writer.startElement(strings[71]);
      writer.writeAttribute(strings[28], true);
      Iterator iterator = variants.iterator();

      variantLoop:
      while(true) {
         boolean hasNext = iterator.hasNext();
         DocumentWriter2 target;
         String name;

         advance:
         while(true) {
            if (hasNext) {
               Variant variant = (Variant)iterator.next();
               writer.startElement(strings[54]);
               target = writer;
               name = strings[16];
               if (mode != 0) {
                  break;
               }

               target.writeAttribute(name, variant == null ? strings[2] : variant.getName());

               for(Measure measure : measures) {
                  ProjectNode node = measure.getNode();
                  Threat type = measure.getType();
                  String baseText = measure.getBaseValue(variant).getText();
                  hasNext = session.isDetailed();
                  if (mode == 0) {
                     String resultText;
                     if (hasNext) {
                        resultText = measure.getNetValue(variant).getText();
                        if (mode != 0) {
                           resultText = measure.getGrossValue(variant).getText();
                        }
                     } else {
                        resultText = measure.getGrossValue(variant).getText();
                     }

                     changes.clear();
                     // Base is always compared; the result is compared against the net or gross
                     // baseline depending on detailed mode.
                     putChange(changes, strings[52], baseText, baseline.getBaseValue(node, type, null, variant));
                     if (session.isDetailed()) {
                        putNetChange(changes, strings[53], resultText, baseline.getNetValue(node, type, null, variant));
                        if (mode != 0) {
                           putChange(changes, strings[53], resultText, baseline.getGrossValue(node, type, null, variant));
                        }
                     } else {
                        putChange(changes, strings[53], resultText, baseline.getGrossValue(node, type, null, variant));
                     }

                     if (changes.size() == 0 && mode == 0) {
                        continue;
                     }

                     writer.startElement(strings[49]);
                     writer.writeAttribute(strings[51], node.getSimpleName());
                     writer.writeAttribute(strings[93], type.getName());
                     writer.writeAttribute(strings[94], measure.getLevel(variant).getValue());
                     writer.writeAttribute(strings[62], measure.getAspect(variant).toString());
                     writer.writeAttribute(strings[52], baseText);
                     writer.writeAttribute(strings[53], resultText);
                     Iterator entries = changes.entrySet().iterator();

                     while(true) {
                        if (entries.hasNext()) {
                           Map.Entry entry = (Map.Entry)entries.next();
                           writer.writeAttribute((String)entry.getKey(), (String)entry.getValue());
                           if (mode != 0) {
                              break;
                           }

                           if (mode == 0) {
                              continue;
                           }
                        }

                        writer.endElement();
                        break;
                     }

                     if (mode != 0) {
                        break;
                     }

                     continue;
                  }

                  continue advance;
               }

               writer.endElement();
               if (mode == 0) {
                  continue variantLoop;
               }
            }

            target = writer;
            name = strings[71];
            break;
         }

         target.endElement(name);
         return;
      }
   }

   /**
    * Aspect dependencies per variant; null dependencies mean the session's aspect dependency
    * entries. Elements carry source, target, type, level, aspect, base value and result.
    */
   public static void writeAspectDependencies(DocumentWriter2 writer, Session session, Collection<Dependency> dependencies, List<Variant> variants) {
      int mode = Node.getFlag();
      if (dependencies == null) {
         dependencies = session.getAspectDependencies().getEntries();
      }

      if (variants == null) {
         variants = new ArrayList<>();
         variants.add(Variant.DEFAULT);
         variants.addAll(session.getVariants().getNamed());
      }

      writer.startElement(strings[26]);
      writer.writeAttribute(strings[80], true);
      Iterator iterator = variants.iterator();

      variantLoop:
      while(true) {
         boolean hasNext = iterator.hasNext();
         DocumentWriter2 target;
         String name;

         advance:
         while(true) {
            if (hasNext) {
               Variant variant = (Variant)iterator.next();
               writer.startElement(strings[54]);
               target = writer;
               name = strings[16];
               if (mode == 0) {
                  break;
               }

               target.writeAttribute(name, variant == null ? strings[2] : variant.getName());

               for(Dependency dependency : dependencies) {
                  writer.startElement(strings[49]);
                  writer.writeAttribute(strings[60], dependency.getSource().getSimpleName());
                  writer.writeAttribute(strings[85], dependency.getTarget().getSimpleName());
                  writer.writeAttribute(strings[93], dependency.getType().getName());
                  writer.writeAttribute(strings[94], dependency.getLevel(variant).getValue());
                  writer.writeAttribute(strings[62], dependency.getAspect(variant).toString());
                  writer.writeAttribute(strings[52], dependency.getBaseValue(variant));
                  hasNext = session.isDetailed();
                  if (mode == 0) {
                     continue advance;
                  }

                  if (hasNext) {
                     writer.writeAttribute(strings[53], dependency.getNetValue(variant));
                     if (mode == 0) {
                        writer.writeAttribute(strings[53], dependency.getGrossValue(variant));
                     }
                  } else {
                     writer.writeAttribute(strings[53], dependency.getGrossValue(variant));
                  }

                  writer.endElement();
                  if (mode == 0) {
                     break;
                  }
               }

               writer.endElement();
               if (mode != 0) {
                  continue variantLoop;
               }
            }

            target = writer;
            name = strings[26];
            break;
         }

         target.endElement(name);
         return;
      }
   }

   /**
    * Only aspect dependencies that differ from baseline, looked up with a null key, are written,
    * with their change attributes after the current values.
    */
   public static void writeAspectDependencyChanges(DocumentWriter2 writer, Session session, Collection<Dependency> dependencies, List<Variant> variants, DependencyBaseline baseline) {
      int mode = Node.getFlag();
      if (variants == null) {
         variants = new ArrayList<>();
         variants.add(Variant.DEFAULT);
         variants.addAll(session.getVariants().getNamed());
      }

      if (dependencies == null) {
         dependencies = session.getAspectDependencies().getEntries();
      }

      Map<String, String> changes = new HashMap<>();
      writer.startElement(strings[26]);
      writer.writeAttribute(strings[80], true);
      Iterator iterator = variants.iterator();

      variantLoop:
      while(true) {
         boolean hasNext = iterator.hasNext();
         DocumentWriter2 target;
         String name;

         advance:
         while(true) {
            if (hasNext) {
               Variant variant = (Variant)iterator.next();
               writer.startElement(strings[54]);
               target = writer;
               name = strings[16];
               if (mode == 0) {
                  break;
               }

               target.writeAttribute(name, variant == null ? strings[2] : variant.getName());

               for(Dependency dependency : dependencies) {
                  ProjectNode source = dependency.getSource();
                  ProjectNode targetNode = dependency.getTarget();
                  Threat type = dependency.getType();
                  String baseText = dependency.getBaseValue(variant).getText();
                  hasNext = session.isDetailed();
                  if (mode != 0) {
                     String resultText;
                     if (hasNext) {
                        resultText = dependency.getNetValue(variant).getText();
                        if (mode == 0) {
                           resultText = dependency.getGrossValue(variant).getText();
                        }
                     } else {
                        resultText = dependency.getGrossValue(variant).getText();
                     }

                     changes.clear();
                     putChange(changes, strings[52], baseText, baseline.getBaseValue(source, targetNode, type, null, variant));
                     if (session.isDetailed()) {
                        putNetChange(changes, strings[53], resultText, baseline.getNetValue(source, targetNode, type, null, variant));
                        if (mode == 0) {
                           putChange(changes, strings[53], resultText, baseline.getGrossValue(source, targetNode, type, null, variant));
                        }
                     } else {
                        putChange(changes, strings[53], resultText, baseline.getGrossValue(source, targetNode, type, null, variant));
                     }

                     if (changes.size() == 0 && mode != 0) {
                        continue;
                     }

                     writer.startElement(strings[49]);
                     writer.writeAttribute(strings[60], source.getSimpleName());
                     writer.writeAttribute(strings[85], targetNode.getSimpleName());
                     writer.writeAttribute(strings[93], type.getName());
                     writer.writeAttribute(strings[94], dependency.getLevel(variant).getValue());
                     writer.writeAttribute(strings[62], dependency.getAspect(variant).toString());
                     writer.writeAttribute(strings[52], baseText);
                     writer.writeAttribute(strings[53], resultText);
                     Iterator entries = changes.entrySet().iterator();

                     while(true) {
                        if (entries.hasNext()) {
                           Map.Entry entry = (Map.Entry)entries.next();
                           writer.writeAttribute((String)entry.getKey(), (String)entry.getValue());
                           if (mode == 0) {
                              break;
                           }

                           if (mode != 0) {
                              continue;
                           }
                        }

                        writer.endElement();
                        break;
                     }

                     if (mode == 0) {
                        break;
                     }

                     continue;
                  }

                  continue advance;
               }

               writer.endElement();
               if (mode != 0) {
                  continue variantLoop;
               }
            }

            target = writer;
            name = strings[26];
            break;
         }

         target.endElement(name);
         return;
      }
   }

   /**
    * Collects the levels named by the tag children of element. Each name is unwrapped by
    * stripBrackets and looked up in LevelRegistry; an unknown name is logged with the context
    * string, the parent element, the key and the child's integer attribute, defaulting to -1. The
    * set is new on each call, so callers may add to it.
    */
   private static Set<Option> readTags(Node element, ResourceKey key, String context) {
      int mode = Node.getFlag();
      Set<Option> tags = new HashSet<>();

      for(Node child : element.getChildren(strings[7])) {
         String tagName = stripBrackets(child.getText());
         Option tag = LevelRegistry.findLevel(tagName);
         if (tag == null) {
            Log.log(LogLevel.ERROR, context);
            Log.log(LogLevel.ERROR, element);
            Log.logUnknownTag(tagName, key, child.getInt(strings[32], -1));
            if (mode == 0) {
               tags.add(tag);
            }
         } else {
            tags.add(tag);
         }

         if (mode == 0) {
            break;
         }
      }

      return tags;
   }

   /**
    * Aspect version of readTags; its error log shows the tag child rather than the parent element,
    * and names the aspect instead of a key.
    */
   private static Set<Option> readAspectTags(Node element, Aspect aspect, String context) {
      int mode = Node.getFlag();
      Set<Option> tags = new HashSet<>();
      Iterator children = element.getChildren(strings[7]).iterator();

      while(children.hasNext()) {
         Node child = (Node)children.next();
         String tagName = stripBrackets(child.getText());
         Option tag = LevelRegistry.findLevel(tagName);
         if (tag == null) {
            Log.log(LogLevel.ERROR, context);
            Log.log(LogLevel.ERROR, child);
            Log.logUnknownAspectTag(tagName, aspect, child.getInt(strings[32], -1));
            if (mode == 0) {
               tags.add(tag);
            }
         } else {
            tags.add(tag);
         }

         if (mode == 0) {
            break;
         }
      }

      return tags;
   }

   /**
    * Finds a field in the default registry by its name and version attributes; a miss is logged
    * and null returned, which loadCategory skips.
    */
   private static Field findField(Node element) {
      String name = element.getAttribute(strings[16], (String)null);
      String version = element.getAttribute(strings[46], (String)null);
      Field field = defaults.findField(name, version);
      if (field == null) {
         Log.log(LogLevel.ERROR, strings[63]);
         Log.log(LogLevel.ERROR, element);
         Log.logUnknownField(name);
      }

      return field;
   }

   // Returns the text between the first '[' and the following ']', or the input when there is no such pair.
   private static String stripBrackets(String value) {
      // Examples: "sys[pump]" gives "pump", "[]" gives an empty string, and "a]b[" has no ']'
      // after its '[' so it comes back unchanged; null and empty input are returned as they are.
      if (value != null && value.length() != 0) {
         int start = value.indexOf('[');
         if (start < 0) {
            return value;
         }

         int end = value.indexOf(']', start);
         if (end < 0) {
            return value;
         }

         return value.substring(start + 1, end);
      }

      return value;
   }

   /**
    * loadEstimates and mergeEstimates differ only in their log message; both run the same
    * readEstimates, so estimates are applied identically.
    */
   public static void loadEstimates(Session session, Node element, String anchorPath) {
      Log.log(LogLevel.INFO, strings[11] + anchorPath);
      readEstimates(session, element);
   }

   public static void mergeEstimates(Session session, Node element, String anchorPath) {
      Log.log(LogLevel.INFO, strings[34] + anchorPath);
      readEstimates(session, element);
   }

   /**
    * Applies estimate elements grouped by variant. A variant element with no name, an empty name,
    * or a name equal to strings[15] ignoring case maps to DEFAULT; other names are resolved, and
    * unknown or hidden variants are skipped with their estimates. Each estimate needs a node, a
    * threat, and either a key or an aspect depending on whether aspects are in use.
    */
   private static void readEstimates(Session session, Node element) {
      int mode = Node.getFlag();
      Iterator variantElements = element.getChildren(strings[35]).iterator();

      variants:
      while(variantElements.hasNext()) {
         Node variantElement = (Node)variantElements.next();
         String variantName = variantElement.getAttributeValue(strings[70]);
         String current = variantName;

         while(true) {
            Variant variant;
            // current and variantName hold the same text here, so the null test also guards the
            // length call.
            if (current == null || variantName.length() == 0 || variantName.equalsIgnoreCase(strings[15])) {
               variant = Variant.DEFAULT;
               if (mode == 0) {
                  variant = Resolver.findVariant(session, variantName);
               }
            } else {
               variant = Resolver.findVariant(session, variantName);
            }

            if (variant == null && mode != 0) {
               break;
            }

            // Hidden variants are logged at info level and their estimates skipped.
            if (variant.isHidden()) {
               Log.log(LogLevel.INFO, strings[37] + variantName);
               if (mode != 0) {
                  break;
               }
            }

            Iterator estimateElements = variantElement.getChildren(strings[45]).iterator();

            while(true) {
               if (estimateElements.hasNext()) {
                  Node estimateElement = (Node)estimateElements.next();
                  String nodeName = estimateElement.getAttributeValue(strings[38]);
                  current = nodeName;
                  if (mode == 0) {
                     break;
                  }

                  // Estimates without a node name, or naming an unknown node, are skipped.
                  if (current == null || nodeName.length() == 0 && mode != 0) {
                     continue;
                  }

                  ProjectNode owner = Resolver.findNode(session, nodeName);
                  if (owner == null && mode != 0) {
                     continue;
                  }

                  // Only one of key and aspect is set below, chosen by FeatureFlags.usesAspects,
                  // so only the matching apply call runs.
                  ResourceKey key = null;
                  Aspect aspect = null;
                  if (!FeatureFlags.usesAspects()) {
                     // The key attribute falls back to a second attribute name when absent.
                     String keyName = estimateElement.getAttributeValue(strings[77]);
                     if (keyName == null) {
                        keyName = estimateElement.getAttributeValue(strings[74]);
                     }

                     if (keyName == null || keyName.length() == 0 && mode != 0) {
                        continue;
                     }

                     key = Resolver.findKey(keyName);
                     if (key == null && mode != 0) {
                        continue;
                     }
                  } else {
                     String aspectName = estimateElement.getAttributeValue(strings[39]);
                     if (aspectName == null || aspectName.length() == 0 && mode != 0) {
                        continue;
                     }

                     aspect = Aspect.parse(aspectName);
                     if (aspect == null) {
                        Log.logUnknownAspect(aspectName);
                        // An unknown aspect is skipped on every path, after its own log call.
                        continue;
                     }
                  }

                  // A threat name is required and must resolve.
                  String threatName = estimateElement.getAttributeValue(strings[23]);
                  if (threatName == null || threatName.length() == 0 && mode != 0) {
                     continue;
                  }

                  Threat threat = Resolver.findThreat(threatName);
                  if (threat == null && mode != 0) {
                     continue;
                  }

                  // Amount defaults to -1 when the attribute is missing; unit and note may be
                  // null.
                  double amount = estimateElement.getDouble(strings[65], -1.0);
                  String unit = estimateElement.getAttributeValue(strings[84]);
                  String note = estimateElement.getAttributeValue(strings[10]);
                  if (key != null) {
                     // Estimate.create may reject the input; a null result is logged with the
                     // element and skipped.
                     Estimate estimate = Estimate.create(session, amount, unit, note);
                     if (estimate == null) {
                        Log.log(LogLevel.ERROR, estimateElement);
                        if (mode != 0) {
                           continue;
                        }
                     }

                     Estimates.apply(session, variant, owner, threat, key, estimate);
                  }

                  if (aspect != null) {
                     // The aspect path passes amount, aspect and note, but not the unit.
                     AspectEstimates.apply(session, variant, owner, threat, aspect, AspectEstimate.create(session, amount, aspect, note));
                  }

                  if (mode != 0) {
                     continue;
                  }
               }

               if (mode == 0) {
                  return;
               }

               continue variants;
            }
         }
      }
   }
}
