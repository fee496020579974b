/*
 * Scores a person against a node with the session's search store evaluator, turns a null grade
 * into ColorGrade.BLANK, and charts on RangeBuilder's integer axis.
 */
package app.ui;

public final class TrueCountBuilder extends RangeBuilder {

  private final CondEvaluator evaluator;

  public TrueCountBuilder(final Session context) {
    super(context);
    this.evaluator = context.getSearchStore();
  }

  @Override
  Object evaluate(Person person, ProjectNode node) {
    Grade result = evaluator.evaluate(person, node, null, null, null, null);

    if (result == null) {
      return ColorGrade.BLANK;
    }
    return result;
  }


}
