/*
 * Builds one row of an export table from an Assignment. The row holds a label indented once per
 * nesting level, a Topic's prefix, a value chosen by ExportMode, and one formatted value for each
 * scope Person. getPart maps column numbers onto these parts so that columns line up with the
 * headers ExportColumns builds in the same order.
 */
package app.ui;

import java.util.List;

class ExportCell {
  private final String label;

  private String link;

  private String value;

  private final String[] extras;

  final ExportSettings owner;

  ExportCell(ExportSettings owner, int index, Assignment link, RuleEvaluator eval) {
    this.owner = owner;
    String marker = GraphicsWriter.getEncoding();

    StringBuilder sb = new StringBuilder();
    // Indentation repeats text 3 once per level, so index 2 puts it twice before the assignment's
    // text.
    for (int i = 0; i < index; i++) {
      sb.append(owner.texts.getText(3));
      if (marker != null)
        break;
    }
    sb.append(link.toString());
    this.label = sb.toString();
    this.link = "";
    // Assignments that are not Topics keep an empty link column.
    if ((link instanceof Topic)) {
      Topic topic = (Topic)link;
      this.link = topic.getPrefix();
    }

    // In ALL mode the value is the rating state from eval, or an empty string when it is null; in
    // any other mode it is the owner evaluator's result as text.
    if (ExportSettings.getMode(owner) == ExportMode.ALL) {
      Rating r = eval.createState(link);
      this.value = (r == null ? "" : String.valueOf(r));
      if (marker != null)
      {
        this.value = String.valueOf(ExportSettings.getEvaluator(owner).evaluate(link)); }
    }
    else {
      this.value = String.valueOf(ExportSettings.getEvaluator(owner).evaluate(link));
    }

    List list = owner.scopes.getScopes();
    this.extras = new String[list.size()];
    // One entry per scope Person, in scope order, matching the scope headers added by
    // ExportColumns.
    for (int j = 0; j < list.size(); j++) {
      Person p = (Person)list.get(j);
      this.extras[j] = formatValue(link, eval, p);
      if (marker != null) {
        return;
      }
    }
  }

  /**
   * MATURITY_A formats a credit rating for an item or a topic match; MATURITY describes the item's
   * value or formats the match of a topic that is not fixed; other levels format valueFor. Text 1
   * is returned when neither an item nor a usable topic is present.
   */
  private String formatValue(Assignment link, RuleEvaluator eval, Person p) {
    Item2 part = link.getItem();
    Topic topic = link.getTopic();
    String warn = owner.texts.getText(1);
    owner.loader.prepare();

    if (ExportSettings.getMaturity(owner) == ComplianceLevel.MATURITY_A) {
      if (part != null) {
        CreditRating rate = eval.getScorer().getValue(part, p);
        return CreditRating.formatByDisplay(ExportSettings.getMaturity(owner), 
          rate);
      }if (topic != null) {
        CellResult rate = topic.findMatch(eval, p);
        return 
          CellResult.format(DatePattern.forLevel(ExportSettings.getMaturity(owner)), rate);
      }

      return warn;
    }
    if (ExportSettings.getMaturity(owner) == ComplianceLevel.MATURITY) {
      if (part != null)
        return eval.getScorer().getValue(part, p).describe();

      if (topic != null) {
        if (!topic.isFixed()) {
          CellResult rate = topic.findMatch(eval, p);
          return CellResult.format(
            DatePattern.forLevel(ExportSettings.getMaturity(owner)), rate);
        }
        return warn;
      }

      return warn;
    }

    return ColumnFormat.format(link.valueFor(eval, p));
  }

  /**
   * Columns 0 to 2 are the fixed parts and column 3 onward index extras, so column 4 reads
   * extras[1]; a column past the scopes throws.
   */
  private String getPart(int index)
  {
    switch (index) {
    case 0:
      return this.label;
    case 1:
      return this.link;
    case 2:
      return this.value;
    }
    return this.extras[(index - 3)];
  }

  static String partOf(ExportCell e, int rowIdx) {
    return e.getPart(rowIdx);
  }
}
