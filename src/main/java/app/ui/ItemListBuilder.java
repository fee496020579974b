/*
 * Scores a person against a project node through the session's search index, and turns a missing
 * result into Value.EMPTY so scoring can go on.
 */
package app.ui;

public final class ItemListBuilder extends ScoreBuilder {

  private final Config2 evaluator;

  public ItemListBuilder(final Session context) {
    super(context);
    this.evaluator = context.getSearchIndex();
  }

  @Override
  Object evaluate(Person person, ProjectNode node) {
    Value result = evaluator.resolve(person, node, null, null);

    if (result == null) {
      return Value.EMPTY;
    }
    return result;
  }
}
