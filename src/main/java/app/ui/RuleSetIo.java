package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RuleSetIo {

   private final Session context;
   private final Set<String> reportedNames = new HashSet<String>();

   RuleSetIo(Session ctx) {
      super();
      context = ctx;
   }

   void writeSection(StreamingXmlWriter sw, boolean alt) {
      List<Group> targets = context.getKeySources();
      boolean a = Debug.isDebugA();
      Table table = context.getProfiles();
      boolean inner = a;
      EventBusHub dbg = context.getEventBus();
      sw.startElement(strings[41]);
      try {
         for (Group target : targets) {
            if (inner) {
               return;
            }
            for (Person col : table.getColumns()) {
               sw.startElement(strings[16]);
               sw.writeAttribute(strings[11], target.getDisplayName((alt)));
               sw.writeAttribute("", col.getLabel((alt)));
               Iterator<Item2> items = StoreFacade.getCachedItems().iterator();
               if (inner) {
                  continue;
               }
               while (items.hasNext()) {
                  Item2 item = items.next();
                  boolean excluded = item.isExcluded();
                  if (inner) {
                     continue;
                  }
                  if (!excluded || inner) {
                     RatingLevel rating = dbg.levelOf(target, col, item);
                     if (!RatingLevel.isDefault(rating) || inner) {
                        sw.startElement(strings[16]);
                        item.writeAttributes(sw, null);
                        sw.writeAttribute("", rating.getValue());
                        sw.endElement();
                     }
                  }
                  if (inner) {
                     break;
                  }
               }
               sw.endElement();
               if (inner) {
                  break;
               }
            }
            if (inner) {
               break;
            }
         }
      }  catch (Exception ex) {
         Dialogs.showError(strings[8], ex);
      }
      sw.endElementChecked(strings[41]);
   }

   void writeEntries(StreamingXmlWriter sw, boolean alt, Map<Binding2, RatingLevel> menuEntries) {
      List<Group> targets = context.getKeySources();
      boolean b = Debug.isDebugA();
      Table table = context.getProfiles();
      boolean skip = b;
      Set<Group4> books = new HashSet<Group4>();
      for (Binding2 cfg : menuEntries.keySet()) {
         Group4 book = cfg.getConfig().getGroup();
         books.add(book);
         if (skip) {
            break;
         }
      }
      sw.startElement(strings[44]);
      try {
         Iterator<Group4> bookItr = books.iterator();
         while (bookItr.hasNext()) {
            Group4 book = bookItr.next();
            if (skip) {
               return;
            }
            Iterator<Group> targIter = targets.iterator();
            while (targIter.hasNext()) {
               Group target = targIter.next();
               Iterator<Person> colIter = table.getColumns().iterator();
               while (colIter.hasNext()) {
                  Person evalKey = colIter.next();
                  boolean hm = evalKey.hasFlags();
                  if (hm && !skip || !table.containsColumn(evalKey) && !skip) {
                     continue;
                  }
                  sw.startElement(strings[16]);
                  sw.writeAttribute(strings[22], book.getName());
                  sw.writeAttribute(strings[0], target.getDisplayName((alt)));
                  sw.writeAttribute("", evalKey.getLabel((alt)));
                  for (Map.Entry<Binding2, RatingLevel> entry : menuEntries.entrySet()) {
                     Binding2 cfg = entry.getKey();
                     Group4 entryBook = cfg.getConfig().getGroup();
                     if (entryBook != book && !skip || cfg.getRoot() != target && !skip) {
                        continue;
                     }
                     if (cfg.getStore() != evalKey && !skip) {
                        continue;
                     }
                     if (cfg.getRoot() != null) {
                        if (!targets.contains(cfg.getRoot())) {
                           if (!skip) {
                              continue;
                           }
                        }
                     }
                     RatingLevel rating = entry.getValue();
                     if (!RatingLevel.isDefault(rating)) {
                        writeEntry(sw, cfg, rating, alt);
                     }
                     if (skip) {
                        break;
                     }
                  }
                  sw.endElement();
                  if (skip) {
                     break;
                  }
               }
               if (skip) {
                  break;
               }
            }
            if (skip) {
               break;
            }
         }

      } catch (Exception ex) {
         Dialogs.showError(strings[26], ex);
      }
      sw.endElementChecked(strings[44]);
   }

   private void writeEntry(StreamingXmlWriter sw, Binding2 entry, RatingLevel rating, boolean altLabels) {
      Group target = entry.getRoot();
      if (null != target && (context.hasKeySource(target))) {
         sw.startElement(strings[16]);
         entry.getConfig().setAttribute(sw, null);
         sw.writeAttribute("", rating.getValue());
         sw.endElement();
      }
   }

   private Item2 readRuleTarget(Catalog2 registry, Node node) {
      boolean v = Debug.isDebugB();
      if (node.hasAttr(strings[39])) {
         String category = node.getAttr(strings[40]);
         String code = node.setAttr(strings[39], null);
         Item2 item;
         boolean fb = v;
         if (category != null) {
            item = registry.findNested(category, code);
            if (! fb) {
               item = registry.lookup(code);
            }
         } else {
            item = registry.lookup(code);
         }
         if (item == null) {
            return null;
         }
         boolean optional = item.isOptional();
         if (optional) {
            return null;
         }
         return item;
      }
      if (! node.hasAttr("")) {
         return null;
      }
      String code = node.setAttr("", null);
      Item2 item = new Item2(code);
      registry.register(code, item);
      return item;
   }

   private ColumnNames readAction(Node node, Group4 book) {
      if (null == book) {
         return null;
      }
      if (node.hasAttr(strings[28])) {
         String topicName = node.setAttr(strings[9], null);
         ColumnNames entry = makeAction(book, ItemKind.Control, topicName);
         if (entry == null) {
            MessageLog.logPair(book.getName(), topicName);
         }
         return entry;
      }
      if (node.hasAttr(strings[51])) {
         String legacyTopic = node.setAttr(strings[34], null);
         ColumnNames entry = makeAction(book, ItemKind.Question, legacyTopic);
         if (entry == null) {
            MessageLog.logPairOnce(book.getName(), legacyTopic);
         }
         return entry;
      }
      if (node.hasAttr(strings[38])) {
         String questionName = node.setAttr(strings[35], null);
         ColumnNames entry = makeAction(book, ItemKind.Question, questionName);
         if (entry == null) {
            MessageLog.logPair(book.getName(), questionName);
         }
         return entry;
      }
      if (! node.hasAttr(strings[20])) {
         return null;
      }
      String observationName = node.setAttr(strings[14], null);
      ColumnNames entry = makeAction(book, ItemKind.See, observationName);
      if (entry == null) {
         MessageLog.logPair(book.getName(), observationName);
      }
      return entry;
   }

   private ColumnNames makeAction(Group4 book, ItemKind kind, String name) {
      ColumnNames entry = Topic.find(book, name);
      if (book instanceof TopicBook && entry != null) {
         entry.setKind(kind);
      }
      return entry;
   }

   void readRules(Node root) {
      boolean v = Debug.isDebugB();
      if (null == root) {
         return;
      }
      List<Node> groups = root.getElementsByName(strings[1]);
      Iterator<Node> gi = groups.iterator();
      while (gi.hasNext()) {
         Node g = gi.next();
         Group target = context.findGroup(g.setAttr(strings[10], strings[47]));
         if (null != target) {
            readRuleGroup(target, g);
         }
         if (! v) {
            break;
         }
      }
   }

   private void readRuleGroup(Group target, Node g) {
      boolean v = Debug.isDebugB();
      Iterator<Node> si = g.getElementsByName(strings[36]).iterator();
      while (si.hasNext()) {
         Node s = si.next();
         readRuleSet(target, s);
         if (! v) {
            break;
         }
      }
   }

   private void readRuleSet(Group target, Node node) {
      boolean v = Debug.isDebugB();
      Person colKey = resolveScope(node.setAttr("", null), null);
      if (null == colKey) {
         return;
      }
      List<Node> elems = node.getElementsByName(strings[19]);
      Iterator<Node> iter = elems.iterator();

      while (iter.hasNext()) {
         Node xmlElem = iter.next();
         readRule(target, colKey, xmlElem);
         if (! v) {
            break;
         }
      }
   }

   private void readRule(Group target, Person scope, Node xmlElem) {
      String code = xmlElem.setAttr("", null);
      RatingLevel rating = readSeverity(xmlElem);
      if (null == code) {
         MessageLog.logLine(LogLevel.ERROR, Messages2.getMessage(strings[29]));
         return;
      }
      Item2 item = StoreFacade.getDefaultRegistry().lookup(code);
      if (item == null) {
         return;
      }
      boolean empty = item.isBlank();
      if (empty) {
         return;
      }
      context.getEventBus().putRating(item, target, scope, rating);
   }

   private RatingLevel readSeverity(Node xmlElem) {
      RatingLevel def = RatingLevel.ANY;
      String alt;
      if (xmlElem.hasAttr("")) {
         alt = xmlElem.setAttr("", null);
         if (alt.equals("")) {
            return RatingLevel.UNK;
         }
         if (alt.equals(strings[3])) {
            def = RatingLevel.NA;
         } else if (alt.equals(" ")) {
            return def;
         } else {
            try {
               Double d = Double.parseDouble(alt);
               return RatingLevel.fromNumber(d);
            } catch (Exception ex) {
               String txt = Messages2.format(strings[52], alt);
               MessageLog.logLine(LogLevel.ERROR, txt);
            }
         }
      } else {
         if (xmlElem.hasAttr("")) {
            alt = xmlElem.setAttr("", def.getName());
            return RatingLevel.parseLevel(alt);
         }
      }
      return def;
   }

   private Person resolveScope(String key, Person dflt) {
      if (null == key || key.isEmpty()) {
         return dflt;
      }
      return EntryFactory.findScope(context, key);
   }

   void writeOverrides(StreamingXmlWriter sw, boolean altLabels, Map<OwnerKey, FieldLinks> solutions) {
      boolean v = Debug.isDebugA();
      List<Group> targets = context.getKeySources();
      Table table = context.getProfiles();
      sw.startElement(strings[37]);
      boolean skip = v;

      try {
         for (Map.Entry<OwnerKey, FieldLinks> entry : solutions.entrySet()) {
            OwnerKey evalKey = entry.getKey();
            if (skip) {
               return;
            }
            try {
               if (evalKey.getNode() != null) {
                  try {
                     if (!targets.contains(evalKey.getNode())) {
                        if (!skip) {
                           continue;
                        }
                     }
                  } catch (Exception ex) {
                     throw ex;
                  }
               }
            } catch (Exception ex) {
               throw ex;
            }

            try {
               if (!table.containsColumn(evalKey.getScope()) && !skip) {
                  continue;
               }
            } catch (Exception ex) {
               throw ex;
            }

            for (Map.Entry<Item2, Item2> cell : entry.getValue().getEntries().entrySet()) {
               writeOverride(sw, evalKey, cell.getKey(), cell.getValue(), altLabels);
               if (skip) {
                  break;
               }
            }
            if (skip) {
               break;
            }
         }

      } catch (Exception ex) {
         Dialogs.showError(strings[21], ex);
      }
      sw.endElementChecked(strings[37]);
   }

   private void writeOverride(StreamingXmlWriter sw, OwnerKey evalKey, Item2 rule, Item2 target, boolean altLabels) {
      Group root = evalKey.getNode();
      if (root != null && context.hasKeySource(root)) {
         sw.startElement(strings[33]);
         sw.writeAttribute(strings[11], root.getDisplayName((altLabels)));
         sw.writeAttribute("", evalKey.getScope().getLabel((altLabels)));
         rule.writeAttributes(sw, strings[32]);
         target.writeAttributes(sw, strings[7]);
         sw.endElement();
      }
   }

   void writeActions(StreamingXmlWriter sw, boolean altLabels, Map<OwnerKey, MethodLinks> actions) {
      boolean v = Debug.isDebugA();
      List<Group> targets = context.getKeySources();
      Table table = context.getProfiles();
      sw.startElement(strings[25]);
      boolean halt = v;
      try {
         for (Map.Entry<OwnerKey, MethodLinks> actionPair : actions.entrySet()) {
            OwnerKey evalKey = actionPair.getKey();
            if (halt) {
               return;
            }
            try {
               if (evalKey.getNode() != null) {
                  try {
                     if (!targets.contains(evalKey.getNode())) {
                        if (!halt) {
                           continue;
                        }
                     }
                  } catch (Exception ex) {
                     throw ex;
                  }
               }
            } catch (Exception ex) {
               throw ex;
            }

            try {
               if (!table.containsColumn(evalKey.getScope()) && !halt) {
                  continue;
               }
            } catch (Exception ex) {
               throw ex;
            }

            for (Map.Entry<ColumnNames, ColumnNames> action : actionPair.getValue().getEntries().entrySet()) {
               writeActionPair(sw, evalKey, action.getKey(), action.getValue(), altLabels);
               if (halt) {
                  break;
               }
            }
            if (halt) {
               break;
            }
         }

      } catch (Exception ex) {
         Dialogs.showError(strings[12], ex);
      }
      sw.endElementChecked(strings[25]);
   }

   private void writeActionPair(StreamingXmlWriter sw, OwnerKey evalKey, ColumnNames source, ColumnNames action, boolean altLabels) {
      Group root = evalKey.getNode();
      if (root != null && context.hasKeySource(root)) {
         sw.startElement(strings[53]);
         sw.writeAttribute(strings[11], root.getDisplayName((altLabels)));
         sw.writeAttribute("", evalKey.getScope().getLabel((altLabels)));
         source.writeAttributes(sw, strings[6]);
         action.setAttribute(sw, strings[4]);
         sw.endElement();
      }
   }

   private ColumnNames readFix(Node node, String topicAttr) {
      String st = node.setAttr(strings[22], null);
      Group4 book = context.lookupSource(st);
      if (null == book) {
         return null;
      }
      String alt = node.setAttr(topicAttr, null);
      if (alt == null || alt.length() == 0) {
         return null;
      }
      return book.getOrCreateEntry(alt);
   }

   void readSeverities(Node mod, Map<FieldKey, RatingLevel> ratings) {
      boolean v = Debug.isDebugB();
      if (null == mod) {
         return;
      }
      List<Node> groups = mod.getElementsByNames(new String[] {strings[8], strings[41], strings[13]});
      Iterator<Node> gi = groups.iterator();
      while (gi.hasNext()) {
         Node g = gi.next();
         readRuleSeverities(g, ratings);
         if (! v) {
            break;
         }
      }
   }

   private void readRuleSeverities(Node g, Map<FieldKey, RatingLevel> ratings) {
      boolean v = Debug.isDebugB();
      Iterator<Node> si = g.getElementsByName(strings[43]).iterator();
      while (si.hasNext()) {
         Node r = si.next();
         if (! r.hasAttr(strings[17])) {
            readSeverityEntry(r, null, null, ratings);
         }
         if (! v) {
            break;
         }
      }
   }

   private void readSeverityEntry(Node node, Group target, Person scope, Map<FieldKey, RatingLevel> ratings) {
      boolean v = Debug.isDebugB();
      Person colKey = resolveScope(node.setAttr("", null), scope);
      if (null == colKey) {
         return;
      }
      RatingLevel rating = readSeverity(node);
      Group root = null;
      if (node.hasAttr(strings[11]) || node.hasAttr(strings[48])) {
         String rootName = node.setAttr(strings[11], null);
         if (rootName == null) {
            rootName = node.setAttr(strings[23], null);
         }
         root = context.findGroup(rootName);
      }
      if (null == root) {
         root = target;
      }
      if (null == root) {
         return;
      }
      Item2 item = readRuleTarget(StoreFacade.getDefaultRegistry(), node);
      if (item == null) {
         String alt = node.setAttr(strings[15], null);
         if (null != alt) {
            item = StoreFacade.findItem(alt);
         }
      }
      if (item != null) {
         FieldKey key = new FieldKey(root, colKey, item);
         ratings.put(key, rating);
         return;
      }
      String alt = node.getAttr(strings[39]);
      Item2 adj = StoreFacade.getDefaultRegistry().getIndexed(alt);
      if (adj != null) {
         FieldKey key = new FieldKey(root, colKey, adj);
         ratings.put(key, rating);
         return;
      }

      List<Node> elems = node.getElementsByName(strings[16]);
      Iterator<Node> iter = elems.iterator();
      while (iter.hasNext()) {
         Node xmlElem = iter.next();
         readSeverityEntry(xmlElem, root, colKey, ratings);
         if (! v) {
            break;
         }
      }
   }

   void readScopes(Node menu) {
      boolean v = Debug.isDebugB();
      if (null == menu) {
         return;
      }
      Catalog2 registry = StoreFacade.getDefaultRegistry();
      RuleCollector col = new RuleCollector(this, null);
      Iterator<Node> mi = menu.getElementsByName(strings[37]).iterator();
      while (mi.hasNext()) {
         Node m = mi.next();
         if (! v) {
            return;
         }
         List<Node> elems = m.getElementsByName(strings[53]);
         Iterator<Node> iter = elems.iterator();
         while (iter.hasNext()) {
            Node xmlElem = iter.next();
            boolean hasBook = xmlElem.hasAttr(strings[22]);
            if (hasBook && v) {
               continue;
            }
            Person colKey = resolveScope(xmlElem.setAttr("", null), null);
            if (null == colKey) {
               return;
            }
            Group target = null;
            if (xmlElem.hasAttr(strings[11])) {
               target = context.findGroup(xmlElem.setAttr(strings[11], null));
               if (target == null) {
                  return;
               }
            }
            String alt = xmlElem.getAttr(strings[4]);
            Item2 item = StoreFacade.findItem(alt);
            if (item == null && v) {
               continue;
            }
            Item2 adj = registry.getExtra(alt);
            if (adj != null) {
               item = adj;
            }
            col.add(target, colKey, item);
            if (! v) {
               break;
            }
         }
         if (! v) {
            break;
         }
      }
      col.flush();
   }

   void readFixes(Node linkBlock, Map<Binding2, RatingLevel> menuEntries) {
      boolean v = Debug.isDebugA();
      if (null == linkBlock) {
         return;
      }
      List<Node> links = linkBlock.getElementsByNames(new String[] {strings[18], strings[41], strings[50]});
      Iterator<Node> li = links.iterator();
      while (li.hasNext()) {
         Node lb = li.next();
         readFixGroup(lb, menuEntries);
         if (v) {
            break;
         }
      }
   }

   private void readFixGroup(Node lb, Map<Binding2, RatingLevel> menuEntries) {
      boolean v = Debug.isDebugB();
      Iterator<Node> ei = lb.getElementsByName(strings[16]).iterator();
      while (ei.hasNext()) {
         Node r = ei.next();
         if (r.hasAttr(strings[22])) {
            readFixEntry(r, null, null, null, menuEntries);
         }
         if (! v) {
            break;
         }
      }
   }

   private void readFixEntry(Node node, Group4 book, Group target, Person scope, Map<Binding2, RatingLevel> menuEntries) {
      boolean a = Debug.isDebugA();
      Group4 book2 = null;
      String st = node.setAttr(strings[22], null);
      if (st != null) {
         book2 = context.lookupSource(st);
      }
      // a source found by name is reported once per name
      reportSource: {
         if (book2 == null) {
            book2 = book;
            if (! a) {
               break reportSource;
            }
         }
         if (reportedNames.add(st)) {
            MessageLog.logLine(LogLevel.INFO, book2.toString());
         }
      }
      if (null == book2) {
         return;
      }
      Group4 book3 = context.registerSource(book2);
      Person colKey = resolveScope(node.setAttr("", null), scope);
      if (null == colKey) {
         return;
      }
      RatingLevel rating = readSeverity(node);
      Group root = null;
      if (node.hasAttr(strings[11]) || node.hasAttr(strings[23])) {
         String rootName = node.setAttr(strings[11], null);
         if (rootName == null) {
            rootName = node.setAttr(strings[23], null);
         }
         root = context.findGroup(rootName);
      }
      if (root == null) {
         root = target;
      }
      if (null == root) {
         return;
      }
      ColumnNames entry = readAction(node, book3);
      if (entry != null) {
         Binding2 cfg = new Binding2(root, colKey, entry);
         menuEntries.put(cfg, rating);
         return;
      }
      List<Node> elems = node.getElementsByName(strings[16]);
      Iterator<Node> iter = elems.iterator();
      while (iter.hasNext()) {
         Node xmlElem = iter.next();
         readFixEntry(xmlElem, book3, root, colKey, menuEntries);
         if (a) {
            break;
         }
      }
   }

   void applyFixes(Node menu) {
      boolean b = Debug.isDebugB();
      if (null == menu) {
         return;
      }
      EventBusHub debug = context.getEventBus();
      List<Node> options = menu.getElementsByName(strings[37]);
      Iterator<Node> oi = options.iterator();
      while (oi.hasNext()) {
         Node tag = oi.next();
         List<Node> elems = tag.getElementsByName(strings[53]);
         Iterator<Node> iter = elems.iterator();
         while (iter.hasNext()) {
            Node m = iter.next();
            boolean hasBook = m.hasAttr(strings[22]);
            if (! b) {
               break;
            }
            if (! hasBook && b) {
               continue;
            }
            Person colKey = resolveScope(m.setAttr("", null), null);
            if (null == colKey) {
               return;
            }
            Group target = null;
            if (m.hasAttr(strings[11])) {
               target = context.findGroup(m.setAttr(strings[11], null));
               if (target == null) {
                  return;
               }
            }
            ColumnNames entry = readFix(m, strings[4]);
            if (entry != null) {
               debug.setTopic(target, colKey, entry);
            }
         }
         if (! b) {
            return;
         }
      }
   }

   void loadProjects(Node insight) {
      boolean v = Debug.isDebugB();

      if (null == insight) {
         return;
      }
      List<Node> projects = insight.getElementsByName(strings[24]);
      Iterator<Node> pi = projects.iterator();
      while (pi.hasNext()) {
         Node proj = pi.next();
         Kind type = null;
         try {
            type = Entity.parseType(proj.getAttr(strings[30]));
            if (type == null && v) {
               continue;
            }
            Catalog2 registry = StoreFacade.getRegistryFor(type);
            if (registry == null && v) {
               continue;
            }
            List<Node> baselines = proj.getElementsByName(strings[27]);
            Iterator<Node> bi = baselines.iterator();
            while (bi.hasNext()) {
               Node base = bi.next();
               ProjectNode release = context.getRegistry().findElement(base.getAttr(strings[42]));
               if (v && (null == release && v)) {
                  continue;
               }
               ModuleNode module = release.getLinkInfo();
               List<Node> targets = base.getElementsByName(strings[5]);
               Iterator<Node> ti = targets.iterator();
               while (ti.hasNext()) {
                  Node t = ti.next();
                  Scheme scheme = context.getLocale().findItem(t.getAttr(strings[45]));
                  if (v && (null == scheme && v)) {
                     continue;
                  }
                  StateTracker tracker = scheme.settingsFor(module);
                  List<Node> disabled = t.getElementsByName(strings[49]);
                  Iterator<Node> di = disabled.iterator();
                  while (di.hasNext()) {
                     Node d = di.next();
                     Item2 item = registry.findBySymbol(d.getAttr(strings[31]));
                     if (! v) {
                        break;
                     }
                     if (null == item) {
                        continue;
                     }
                     tracker.setApp(item, false);
                  }
                  if (! v) {
                     break;
                  }
               }
               targets = base.getElementsByName(strings[2]);
               ti = targets.iterator();
               while (ti.hasNext()) {
                  Node t = ti.next();
                  Person colKey = EntryFactory.findScope(context, t.getAttr(strings[45]));
                  if (v && (null == colKey && v)) {
                     continue;
                  }
                  List<Node> ruleTags = t.getElementsByName("");
                  Iterator<Node> ruleTagIt = ruleTags.iterator();
                  while (ruleTagIt.hasNext()) {
                     Node rt = ruleTagIt.next();
                     RatingLevel severity = RatingLevel.fromString(rt.getAttr(""));
                     if (! v) {
                        break;
                     }
                     if (null == severity) {
                        continue;
                     }
                     Item2 item = registry.findBySymbol(rt.getAttr(strings[46]));
                     if (v && (null == item && v)) {
                        continue;
                     }
                     context.getEventBus().setRating(item, module, colKey, severity);
                  }
                  if (! v) {
                     break;
                  }
               }
               if (! v) {
                  break;
               }
            }
         } catch (Exception ex) {
            Log.record(ex);
         }
         if (! v) {
            return;
         }
      }
   }

   static Session getContext(RuleSetIo inst) {
      return inst.context;
   }


   private static final String[] strings;

   // Decodes the packed string table; every chunk after the first is prefixed by its length.
   static {
      String[] decoded = new String[54];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0006';
      int offset = -1;
      int seed = 56;
      boolean lastBlock = false;
      while (packedLength > 0) {
         offset++;
         char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;
         do {
            int key;
            switch (pos % 7) {
               case 0:
                  key = 20;
                  break;
               case 1:
                  key = 75;
                  break;
               case 2:
                  key = 65;
                  break;
               case 3:
                  key = 31;
                  break;
               case 4:
                  key = 51;
                  break;
               case 5:
                  key = 94;
                  break;
               default:
                  key = 79;
                  break;
            }
            chunk[pos] = (char) (chunk[pos] ^ (seed ^ key));
            pos++;
         } while (pos < chunk.length);
         decoded[count++] = new String(chunk).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         if (lastBlock) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0017';
         offset = -1;
         seed = 88;
         lastBlock = true;
      }
      strings = decoded;
   }
}
