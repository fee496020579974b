/*
 * Scores a person against a node from the search index's summed results, turns null into
 * ColorGrade.BLANK, and charts on RangeBuilder's integer tick axis.
 */
package app.ui;

public final class TrueSeriesBuilder extends RangeBuilder {
  private final Config2 evaluator;

  public TrueSeriesBuilder(final Session context) {
    super(context);
    this.evaluator = context.getSearchIndex();
  }

  @Override
  Object evaluate(Person person, ProjectNode node) {
    Grade result = evaluator.sumResults(person, node, null, null);

    if (result == null) {
      return ColorGrade.BLANK;
    }
    return result;
  }
}
