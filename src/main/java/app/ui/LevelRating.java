package app.ui;

import java.awt.Color;

public class LevelRating extends Grade {

  private final CategoryType level;

  private final String label;
  private final String tooltip;
  private final ColorGrade style;

  public static LevelRating fromSpec(RuleBinding spec) {
    CategoryType category = spec.getScope();

    if (category == null) {
      category = CategoryType.M;
    }

    int score = 0;
    if (category == CategoryType.MA) {
      score = 750;
    }
    if (category == CategoryType.A) {
      score = 550;
    }
    if (category == CategoryType.M) {
      score = 350;
    }
    if (category == CategoryType.B) {
      score = 150;
    }
    ColorGrade shade = ColorGrade.cachedGrade(score);
    return new LevelRating(category, shade);
  }

  private LevelRating(CategoryType level, ColorGrade style) {
    this.level = level;
    this.label = level.toString();
    this.tooltip = LabelResolver.formatCategory(level);
    this.style = style;
  }

  public static LevelRating scaled(LevelRating format, double offset) {
    return forScore((int) (format.getLevel() * (1-offset)));
  }

  private static LevelRating forScore(int score) {
    CategoryType category = CategoryType.Z;

    if (score > Math.sqrt(412500)) {
      category = CategoryType.MA;
    }
    else if (score > Math.sqrt(192500)) {
      category = CategoryType.A;
    }
    else if (score > Math.sqrt(52500)) {
      category = CategoryType.M;
    }
    else if (score > Math.sqrt(150)) {
      category = CategoryType.B;
    }
    ColorGrade shade = ColorGrade.cachedGrade(score);
    return new LevelRating(category, shade);
  }

  @Override
  public int getLevel() {
    return style.getLevel();
  }

  @Override
  public String getRangeLabel() {
    return "";
  }

  @Override
  public String toString() {
    return label;
  }

  @Override
  public Color[] getPalette() {
    return style.getPalette();
  }

  @Override
  public Color getTextColor() {
    return style.getTextColor();
  }

  @Override
  public Color getFillColor() {
    return style.getFillColor();
  }

}
