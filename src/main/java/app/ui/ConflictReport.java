package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ConflictReport {
  private final Person baseScope;

  private final PageContext project;

  private final IniElement settings;

  private final Session resolver;

  private final CellFactory  cellFactory;

  private final Group4 tree;

  private final ForwardingLogger out;

  private SelectorStage conflicts;

  private final CellGrid  legend;

  private final List<Group> targets;
  private final List<Person> variants;

  private final Labeler  labeler;

  private final Set<Item2>
    ignoredKeys;

  private final List<Assignment>
    path = new ArrayList<Assignment>();

  private final Map<Group, RuleEvaluator2>
    resolutionByTarget = new HashMap<Group, RuleEvaluator2>();

  private final Map<Group, ComplianceRules>
    helpersByTarget = new HashMap<Group, ComplianceRules>();

  private Formula scope;

  private Set<String>  visibleNames;

  // Decoded once when the class is loaded
  private static final String[] REPORT_STRINGS;

  static ConflictReport create(PageContext flags)
  {
    // Nothing to report without a context
    if (flags.findContext(null) == null)
      return null;
    return new ConflictReport(flags);
  }

  // -- Construction
  private ConflictReport(PageContext flags)
  {
    this.project = flags;
    this.settings = project.getSettings();
    this.resolver = project.getSession();
    this.cellFactory = resolver.getBackups();
    this.baseScope = resolver.getProfiles().getRootScope();
    this.out = new ForwardingLogger(flags);
    this.tree = flags.getHierarchy();

    // Legend grid
    this.legend = new CellGrid();
    legend.addRow(new CellFormat(ItemKind2.FLAGGED));
    legend.addRow(new CellFormat(ItemKind2.FLAGGED_HIDDEN));
    legend.addColumn(new CellFormat(ItemKind2.PLAIN));
    legend.addColumn(new CellFormat(ItemKind2.HIDDEN));

    // Dimensions
    this.targets = project.resolveGroups(project.getGroupIds());
    this.variants = project.scopesOf(project.getScopes());

    // Exclude unknown variant
    variants.remove(Person.UNKNOWN);

    // Helper objects
    NodeSelector contextBuilder = new NodeSelector(project, settings);
    this.labeler = new Labeler(tree, settings, project, contextBuilder);
    this.ignoredKeys = new NodeSelector(project, settings).getSelectedGroups();
  }

  private CellResult evaluateCell(RuleEvaluator2 evaluator, ColumnNames book,
      Person scope)
  {
    boolean reverse = PageContext.isStopped();

    // Non editable target
    if (!(book.isFixed()))
    {
      // Check availability
      if (!(evaluator.isUsable(book)))
        return CellResult.of(book);

      // Check rule
      Scheme rules = project.getRules();
      if (rules.settingsFor(evaluator.getKey()).
          getStatus(book) == Inclusion.NO)
        return CellResult.of(book);

      // Use own value when there are no expandable children
      List<ColumnNames> flagged = collectFlagged(book);
      if (flagged.isEmpty())
        return book.findMatch(evaluator, scope);

      // Aggregate values
      RatingTracker tracker = new RatingTracker(evaluator.getContext());
      for (Iterator iter = flagged.iterator(); iter.hasNext(); )
      {
        // Resolve child
        ColumnNames child = (ColumnNames)iter.next();
        CellResult result = evaluateCell(evaluator, child, scope);
        if (reverse)
          break;

        // Add score
        tracker.record(book, result);
      }

      // Return aggregated result
      return tracker.snapshot();
    }
    return CellResult.SKIPPED;
  }

  private List<ColumnNames> collectFlagged(ColumnNames book)
  {
    boolean abort = PageContext.isResumed();

    // Collect expandable children
    List<ColumnNames> list = new ArrayList<>();
    for (ColumnNames node : book.getChildren())
    {
      if (node.isExpandable())
        list.add(node);
      if (!(abort))
        break;
    }

    // Return
    return list;
  }

  void build()
  {
    boolean internal = PageContext.isStopped();

    // Check tree
    if (tree == null)
      return;

    // Resolve scoring formula
    List<Formula> formulas = FormulaRegistry.getFormulas(tree.getName());
    if (formulas == null || formulas.isEmpty())
      return;
    this.scope = formulas.get(0);

    // Conflict markers
    this.conflicts = SelectorStage.create(out, labeler.getDepthMode());
    this.visibleNames = new HashSet<String>();
    Iterator iterator = tree.getChildren().iterator();
    while (true)
    {
      if (iterator.hasNext())
      {
        ColumnNames book = (ColumnNames)iterator.next();
        collectNames(visibleNames, book, scope);
        if (internal)
          break;
        continue;
      }

      // Check mode
      if (settings.hasAttrValue(REPORT_STRINGS[10], REPORT_STRINGS[16]))
      {
        renderPerVariant();
        if (!(internal))
          return;
      }
      break;
    }

    // Generate report
    renderPerTarget();
  }

  private void collectNames(Set<String> names, ColumnNames book, Formula core)
  {
    boolean internal = PageContext.isStopped();
    List rules = core.getRules(book.getName());
    ColumnNames start;

    // Add the names of the node and its ancestors when it has rules
    addNames:
    {
      if (rules != null && !rules.isEmpty())
      {
        ColumnNames node = book;
        do
        {
          if (node == null)
            break;
          names.add(node.getName());
          start = node.getParent();
          if (internal)
            break addNames;
          node = start;
        }
        while (!(internal));
      }
      start = book;
    }

    // Descend into children with a topic
    for (ColumnNames child : start.getChildren())
    {
      if (child.getTopic() != null)
        collectNames(names, child, core);
      if (internal)
        break;
    }
  }

  // -- Delegation by target feature
  private void renderPerTarget()
  {
    List<Assignment> path = new ArrayList<Assignment>();
    boolean internal = PageContext.isStopped();

    // Generate report by target
    for (Iterator iterator = targets.iterator(); iterator.hasNext(); )
    {
      // Planning
      Group target = (Group)iterator.next();
      this.path.clear();
      labeler.setTarget(target);

      // Target processing
      RuleEvaluator2 evaluator = resolver.getPair(tree, target);

      // Note title
      out.writeNote(Messages2.format(REPORT_STRINGS[14],
          Messages2.getMessage(REPORT_STRINGS[3]),
          target.toString()));

      // Note content
      String scope = Messages2.getMessage(REPORT_STRINGS[0]);
      String rating = Messages2.getMessage(REPORT_STRINGS[6]);
      out.writeNote(Messages2.format(REPORT_STRINGS[15],
          scope, rating, target.getRatingLevel()));

      // Styles
      out.startAll();
      out.endBlock();
      writeHeader();
      for (Iterator iterator1 = tree.getChildren().
          iterator(); iterator1.hasNext(); )
      {
        // Process child
        ColumnNames child = (ColumnNames)iterator1.next();
        appendTargetRow(path, 0, evaluator, child);
        if (internal)
          break;
      }

      // Write details
      out.beginGroup();
      printPathDetails(target);

      // Apply severity markers
      if (conflicts != null)
        conflicts.apply(labeler.selection);
      if (internal)
        return;
    }
  }

  private void appendTargetRow(List<Assignment> path, int indent,
      RuleEvaluator2 evaluator, ColumnNames book)
  {
    boolean internal = PageContext.isStopped();

    // Check visibility
    if (book == null)
      return;
    if (!labeler.shouldShow(book))
      return;
    if (!(visibleNames.contains(book.getName())))
      return;

    // Update path
    pushPath(path, indent, book);

    // Row and child topics
    appendTargetCells(path, indent, evaluator, book);
    for (Iterator iterator = book.getChildren().iterator(); iterator.hasNext(); )
    {
      // Process child
      ColumnNames child = (ColumnNames)iterator.next();
      appendTargetRow(path, indent + 1, evaluator, child.getTopic());
      if (internal)
        break;
    }
  }

  private void appendTargetCells(List<Assignment> path, int indent,
      RuleEvaluator2 evaluator, ColumnNames book)
  {
    Group target = evaluator.getKey();
    boolean reverse = PageContext.isStopped();

    // Row content
    List<TypedValue> cells = new ArrayList<TypedValue>();
    addTargetCellLine(cells, path, indent, book, target);

    // Scenario
    boolean usable = evaluator.isUsable(book);
    boolean skip = (project.getRules().settingsFor(target).getStatus(book) == Inclusion.NO) || (evaluator.
        createState((Assignment) book) == null);

    status:
    {
      // Non editable label for leaf
      if (book.isLeaf())
      {
        addText(cells, Messages2.getMessage(REPORT_STRINGS[7]));
        if (!(reverse))
          break status;
      }

      // Non editable label
      if (skip)
      {
        addText(cells, Messages2.getMessage(REPORT_STRINGS[9]));
        if (!(reverse))
          break status;
      }

      // Target label
      if (usable)
      {
        addText(cells, Messages2.getMessage(REPORT_STRINGS[17]));
        if (reverse)
          addText(cells, "");
      }
      else
        addText(cells, "");
    }

    // Iterate on variants
    for (Person scope : variants)
    {
      if (reverse)
        return;

      // Check variant
      if (scope == Person.UNKNOWN && !(reverse))
        continue;

      column:
      {
        // Spacer line
        if (skip)
        {
          addSeparator(cells);
          if (!(reverse))
            break column;
        }

        // Insert cells
        if (usable)
        {
          addCellValue(evaluator, book, cells, scope);
          if (reverse)
            addEmptyCells(cells);
        }
        else
          addEmptyCells(cells);
      }
      if (reverse)
        break;
    }

    // Append row
    out.writeAll(cells);
  }

  private void addTargetCellLine(List<TypedValue> dtoList,
      List<Assignment> path, int indent, ColumnNames book, Group target)
  {
    ItemKind2 dto;
    TypedValue dtoLine;

    boolean reverse = PageContext.isResumed();

    // Create stash
    AnnotationStore stash = cellFactory.createStore(target, variants, book);

    // Create label
    String label = labeler.labelFor((Assignment) book);
    if (conflicts != null)
    {
      int conflict = conflicts.countMatching(path, stash);
      if (conflict > 0)
        label += Messages2.format(REPORT_STRINGS[11], conflict);
    }

    // Append line
    dto = new ItemKind2(ItemKind2.PLAIN, 0.5 * indent);
    dtoLine = new TypedValue(dto, label);

    // Use child lines
    if (labeler.getDepthMode() == 1)
    {
      // Create line
      TypedValue block = new TypedValue();
      block.addChild(dtoLine);

      // Add arguments
      Iterator entries = stash.getKeys().iterator();
      while (true)
      {
        if (entries.hasNext())
        {
          // Get arguments
          Person context = (Person)entries.next();
          String text = stash.getNote(context);

          // Add subtopic
          if (reverse)
          {
            if (text == null || text.length() == 0 && reverse)
              continue;

            // Add lines
            dto = new ItemKind2(ItemKind2.FLAGGED, 0.5 * indent);
            block.addChild(new TypedValue(dto, context.getFirstName() + ""));

            // Add node
            dto = new ItemKind2(ItemKind2.PLAIN, 0.5 * (indent + 1));
            block.addChild(new TypedValue(dto, text));
            if (reverse)
              continue;
            dtoList.add(block);
          }
        }
        else
          dtoList.add(block);
        if (!(reverse))
          break;
        return;
      }
    }

    // Use single line
    dtoList.add(dtoLine);
  }

  // -- Delegation by variant feature
  private void renderPerVariant()
  {
    boolean reverse = PageContext.isResumed();

    // Initialize collection
    for (Iterator evaluators = targets.iterator(); evaluators.hasNext(); )
    {
      // Load helper
      Group target = (Group)evaluators.next();
      RuleEvaluator2 base = resolver.getPair(tree, target);
      resolutionByTarget.put(target, base);

      // Helper
      ComplianceRules helper = ComplianceRules.of(base);
      if (helper != null)
        helpersByTarget.put(target, helper);
      if (!(reverse))
        break;
    }

    // Write contents
    List<Assignment> path = new ArrayList<Assignment>();
    for (Person scope : variants)
    {
      // Insert scope
      if (scope != null && (!scope.equals(Person.UNKNOWN) || !(reverse)))
      {
        // Note title
        String prefix = Messages2.getMessage(REPORT_STRINGS[12]);
        out.writeNote(Messages2.format(REPORT_STRINGS[5], prefix, scope));

        // Note content
        out.startAll();
        out.endBlock();
        writeTargetHeader();
        Iterator iterator1 = tree.getChildren().iterator();
        while (true)
        {
          if (iterator1.hasNext())
          {
            // Insert target
            ColumnNames child = (ColumnNames)iterator1.next();
            appendVariantRow(path, 0, scope, child);
            if (!(reverse))
              break;
            if (reverse)
              continue;
          }

          // Write details
          out.beginGroup();
          out.startAll();
          break;
        }

        // Apply severity markers
        if (conflicts != null)
          conflicts.apply(labeler.selection);
        if (!(reverse))
          return;
      }
    }
  }

  private void appendVariantRow(List<Assignment> path, int offset, Person context,
      ColumnNames book)
  {
    boolean reverse = PageContext.isStopped();

    // Check visibility
    if (book == null)
      return;
    if (!labeler.shouldShow(book))
      return;
    if (!(visibleNames.contains(book.getName())))
      return;

    // Update path
    pushPath(path, offset, book);

    // Row and child topics
    appendVariantCells(path, offset, context, book);
    for (Iterator nested = book.getChildren().iterator(); nested.hasNext(); )
    {
      // Process child
      ColumnNames child = (ColumnNames)nested.next();
      appendVariantRow(path, offset + 1, context, child.getTopic());
      if (reverse)
        break;
    }
  }

  private void appendVariantCells(List<Assignment> path, int sorting, Person scope,
      ColumnNames book)
  {
    // Row content
    List<TypedValue> cells = new ArrayList<TypedValue>();
    addVariantCellLine(cells, path, sorting, book, scope);

    // Delegate check
    boolean block = PageContext.isResumed();
    for (Iterator iterator = targets.iterator(); iterator.hasNext(); )
    {
      // Planning
      Group target = (Group)iterator.next();
      RuleEvaluator2 evaluator = resolutionByTarget.get(target);

      // Load marker
      CellResult result = book.findMatch(evaluator, scope);
      DatePattern mode = labeler.getDisplayMode();
      if (!(block))
        return;
      if (book.getClass() != Topic.class || !(book.isEnabled()))
        mode = DatePattern.M;
      if (mode == DatePattern.P)
      {
        mode = DatePattern.M_M;
      }
      String text = mode.format(book, result);

      // Highlight
      if (this.scope == null)
      {
        addText(cells, text);
        if (!(block))
          addColoredText(cells, colorFor(this.scope.evaluate(book, evaluator, scope)), text);
      }
      else
        addColoredText(cells, colorFor(this.scope.evaluate(book, evaluator, scope)), text);
      if (!(block))
        break;
    }

    // Flush
    out.writeAll(cells);
  }

  private void addVariantCellLine(List<TypedValue> dtoList,
      List<Assignment> path, int indent, ColumnNames book, Person context)
  {
    ItemKind2 dto;
    TypedValue dtoLine;
    String label;

    // Load store
    ItemNotes collaboration = cellFactory.createItemStore(context, book);

    // Append line 1
    boolean reverse = PageContext.isResumed();
    label = labeler.labelFor((Assignment) book);
    if (conflicts != null)
    {
      int conflict = conflicts.countMatchingAll(path, collaboration);
      if (conflict > 0)
        label += Messages2.format(REPORT_STRINGS[4], conflict);
    }
    dto = new ItemKind2(ItemKind2.PLAIN, 0.5 * indent);
    dtoLine = new TypedValue(dto, label);

    // Process content
    if (labeler.getDepthMode() == 1)
    {
      // Create temp node
      TypedValue json = new TypedValue();
      json.addChild(dtoLine);

      // Use label
      Iterator entries = collaboration.getKeys().iterator();
      while (true)
      {
        if (entries.hasNext())
        {
          Group scope = (Group)entries.next();
          String text = collaboration.getNote(scope);
          if (reverse)
          {
            if (text == null || text.length() == 0 && reverse)
              continue;

            // Insert topic
            dto = new ItemKind2(ItemKind2.FLAGGED, 0.5 * indent);
            json.addChild(new TypedValue(dto, scope.getName() + ""));

            // Append text
            dto = new ItemKind2(ItemKind2.PLAIN, 0.5 * (indent + 1));
            json.addChild(new TypedValue(dto, text));
            if (reverse)
              continue;
            dtoList.add(json);
          }
        }
        else
          dtoList.add(json);
        if (!(reverse))
          break;
        return;
      }
    }

    // Use single line
    dtoList.add(dtoLine);
  }

  // -- Helpers
  private void writeHeader()
  {
    boolean block = PageContext.isResumed();

    // Target label
    List items = new ArrayList<>();
    items.add(Messages2.getMessage(REPORT_STRINGS[2]));

    // Criteria
    items.add(Messages2.getMessage(REPORT_STRINGS[8]));

    // Filler
    if (labeler.getHeader() != null)
      items.add("");
    for (Person variant : variants)
    {
      // Write column
      if (!(block))
        return;
      if (variant == Person.UNKNOWN && block)
        continue;
      items.add(variant.getPrefix());
      items.add("");
      if (!(block))
        break;
    }

    // Write line
    out.writeList(legend, items);
  }

  private void writeTargetHeader()
  {
    boolean block = PageContext.isResumed();

    // Target label
    List items = new ArrayList<>();
    items.add(Messages2.getMessage(REPORT_STRINGS[13]));

    // Entities
    for (Group target : targets)
    {
      items.add(target.getName());
      if (!(block))
        return;
      if (!(block))
        break;
    }

    // Write line
    out.writeList(legend, items);
  }

  // -- Cell writers
  private void addCellValue(RuleEvaluator2 evaluator, ColumnNames book,
      List<TypedValue> dto, Person context)
  {
    boolean row = PageContext.isResumed();

    // Validate mode
    if (labeler.getDisplayMode() == DatePattern.P)
    {
      // Write score
      addCellScore(evaluator, book, dto, context);
      if (row)
        return;
    }

    // Validate mode
    if (labeler.getDisplayMode() == DatePattern.C)
    {
      // Print text
      addCellSymbol(evaluator, book, dto, context);
      if (row)
        return;
    }

    // Print text
    addCellText(evaluator, book, dto, context);
  }

  private void addCellSymbol(RuleEvaluator2 evaluator, ColumnNames book,
      List<TypedValue> dto, Person context)
  {
    // Map or scale
    String text, scale;
    boolean supported = ComplianceRules.
        supports(book.getContext());
    if (!(supported))
    {
      // Print text
      addCellText(evaluator, book, dto, context);
      return;
    }

    // Load scale
    ComplianceRules helper = ComplianceRules.of(evaluator);
    text = helper == null ? "": helper.describeFor(book.getTopic(), context);
    scale = text.equalsIgnoreCase(REPORT_STRINGS[1]) ?
        "": "";

    // Write markers
    addText(dto, text);
    addText(dto, scale);
  }

  private void addCellText(RuleEvaluator2 evaluator, ColumnNames book,
      List<TypedValue> dto, Person context)
  {
    // State
    RatingLevel minimum = evaluator.getKey().getRatingLevel();
    CellResult result = evaluateCell(evaluator, book, context);

    // Color schema
    boolean row = PageContext.isResumed();
    {
      // Text
      addText(dto, labeler.getDisplayMode().format(book, result));

      // Row
      if (result.getAccess().getRank() < minimum.getRank())
      {
        addText(dto, "");
        if (row)
          return;
      }
      addText(dto, "");
    }
  }

  private void addCellScore(RuleEvaluator2 evaluator, ColumnNames book,
      List<TypedValue> dto, Person variant)
  {
    // Color schema
    boolean block = PageContext.isResumed();
    {
      // Resolve rating
      double score = evaluator.scoreNode(book, variant, baseScope);

      // Text
      addText(dto, ColumnFormat.format(score));

      // Row
      if (score < 0.0)
      {
        addText(dto, "");
        if (block)
          return;
      }
      if (score < 0.8999999761581421)
      {
        addText(dto, "");
        if (block)
          return;
      }
      addText(dto, "");
    }
  }

  // -- Cell utilities
  private void addSeparator(List<TypedValue> dto)
  {
    // Default column text
    addText(dto, ColumnFormat.DEFAULT.toString());

    // Add column
    addText(dto, "");
  }

  private void addEmptyCells(List<TypedValue> dtoList)
  {
    addText(dtoList, "");
    addText(dtoList, "");
  }

  private void addText(List<TypedValue> dtoList, String text)
  {
    dtoList.add(new TypedValue(ItemKind2.HIDDEN, text));
  }

  private void addColoredText(List<TypedValue> dtoList, Color color,
      String text)
  {
    ItemKind2 dto = new ItemKind2(ItemKind2.HIDDEN);

    // Apply color
    if (color != null)
      dto.setColor(color);

    // Add text
    dtoList.add(new TypedValue(dto, text));
  }

  private void pushPath(List<Assignment> path, int offset, ColumnNames book)
  {
    boolean block = PageContext.isResumed();

    // Remember node for details
    this.path.add(book);

    // Trim path to the given depth
    while (path.size() > offset)
    {
      path.remove(path.size() - 1);
      if (!(block))
        return;
      if (!(block))
        break;
    }

    // Add link
    path.add(book);
  }

  private void printPathDetails(Group target)
  {
    boolean block = PageContext.isResumed();

    // Full version
    if (!(Edition.isPaid()))
      return;

    // Print trace
    out.startAll();
    Iterator nodes = this.path.iterator();
    nextNode:
    while (true)
    {
      boolean more = nodes.hasNext();
      scanNode:
      while (more)
      {
        // Process node
        Assignment topic = (Assignment)nodes.next();
        TagSet2 rules = topic.valueFor(target);
        if (rules == null || rules.isEmpty() && block)
          continue nextNode;

        // Report fields
        out.writeNote(topic.toString());
        out.endGroup();
        for (Tag type : resolver.getSettings().getTags())
        {
          more = rules.contains(type);
          if (!(block))
            continue scanNode;

          // Write item
          if (more)
            out.writeCount(1, type.toString());
          if (!(block))
            break;
        }

        // Complete row
        out.endItem();
        if (!(block))
          return;
        continue nextNode;
      }
      return;
    }
  }

  private Color colorFor(CellState state)
  {
    // Full compliance
    if (state == CellState.FULL)
      return Color.GREEN;
    if (state == CellState.NO)
      return Color.RED;
    if (state == CellState.PARTIAL)
      return Color.YELLOW;

    // No color
    return null;
  }

  static {
    String[] decoded = new String[18];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char partLength = '\n';
    int position = -1;
    if (dataLength == 0) REPORT_STRINGS = decoded; else
    outer:
    while (true)
    {
      int seed = 90;
      position++;
      String part = data.substring(position, position + partLength);
      int mode = -1;
      while (true)
      {
        char[] chars = part.toCharArray();
        int charIndex = 0;
        do
        {
          int mask;
          switch (charIndex % 7)
          {
            case 0:
              mask = 11;
              break;
            case 1:
              mask = 77;
              break;
            case 2:
              mask = 74;
              break;
            case 3:
              mask = 99;
              break;
            case 4:
              mask = 31;
              break;
            case 5:
              mask = 3;
              break;
            default:
              mask = 38;
              break;
          }
          chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ mask));
          charIndex++;
        }
        while (charIndex < chars.length);
        String value = new String(chars).intern();
        switch (mode)
        {
          case 0:
            decoded[count++] = value;
            if ((position += partLength) < dataLength)
            {
              partLength = data.charAt(position);
              break;
            }
            REPORT_STRINGS = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((position += partLength) < dataLength)
            {
              partLength = data.charAt(position);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0005';
            position = -1;
            break;
        }
        seed = 22;
        position++;
        part = data.substring(position, position + partLength);
        mode = 0;
      }
    }
  }
}
