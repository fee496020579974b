/*
 * Holds the fixed inputs of an export. The texts, scopes table and loader are package-visible
 * fields, while the mode, evaluator and maturity level are private and read through static
 * accessors that take the settings object.
 */
package app.ui;

class ExportSettings {
  final Texts texts;

  final Table scopes;

  final Factory loader;

  private final ExportMode mode;

  private final RuleEvaluator evaluator;

  private final ComplianceLevel maturity;

  ExportSettings(String[] texts, Table scopes, Factory loader, ExportMode mode, RuleEvaluator evaluator, ComplianceLevel maturity) {
    this.texts = new Texts(texts);
    this.scopes = scopes;
    this.loader = loader;
    this.mode = mode;
    this.evaluator = evaluator;
    this.maturity = maturity;
  }

  static ExportMode getMode(ExportSettings s) {
    return s.mode;
  }

  static RuleEvaluator getEvaluator(ExportSettings s) {
    return s.evaluator;
  }

  static ComplianceLevel getMaturity(ExportSettings s) {
    return s.maturity;
  }

  static final class Texts {
    private final String[] items;

    Texts(String[] items) {
      // A null array becomes an empty one, so getText never has to check the array itself for
      // null.
      this.items = items == null ? new String[0] : items;
    }

    String getText(int index) {
      // Any index outside the array, or a null slot, yields an empty string rather than an
      // exception.
      if (index < 0 || index >= this.items.length || this.items[index] == null)
        return "";
      return this.items[index];
    }
  }
}
