/*
 * A grade whose category comes from a fixed set and whose level and colors all come from the shade
 * that ColorGrade.cachedGrade returns for a score. fromSpec maps a category to a fixed score.
 * scaled goes the other way: it shrinks an existing level and maps the result back to a category
 * by thresholds. Both factories end in the private constructor with a category and a shade.
 */
package app.ui;

import java.awt.Color;

public class LevelRating extends Grade {

  private final TertiaryValue level;

  private final String label;
  private final String tooltip;
  private final ColorGrade style;

  public static LevelRating fromSpec(PropertyHolder spec) {
    TertiaryValue category = spec.getScope();

    if (category == null) {
      category = TertiaryValue.M;
    }

    // Categories other than the four checked below keep score 0.
    int score = 0;
    if (category == TertiaryValue.MA) {
      score = 750;
    }
    if (category == TertiaryValue.A) {
      score = 550;
    }
    if (category == TertiaryValue.M) {
      score = 350;
    }
    if (category == TertiaryValue.B) {
      score = 150;
    }
    ColorGrade shade = ColorGrade.cachedGrade(score);
    return new LevelRating(category, shade);
  }

  private LevelRating(TertiaryValue level, ColorGrade style) {
    this.level = level;
    this.label = level.toString();
    this.tooltip = LabelResolver.formatCategory(level);
    this.style = style;
  }

  public static LevelRating scaled(LevelRating format, double offset) {
    // The cast truncates, so a level of 550 with offset 0.2 gives 440.
    return forScore((int) (format.getLevel() * (1-offset)));
  }

  private static LevelRating forScore(int score) {
    TertiaryValue category = TertiaryValue.Z;

    // The thresholds, about 642, 439, 229 and 12, each fall between the fixed scores fromSpec
    // uses. So 440 is just above 439 and maps to A, and a score of 12 or less stays Z.
    if (score > Math.sqrt(412500)) {
      category = TertiaryValue.MA;
    }
    else if (score > Math.sqrt(192500)) {
      category = TertiaryValue.A;
    }
    else if (score > Math.sqrt(52500)) {
      category = TertiaryValue.M;
    }
    else if (score > Math.sqrt(150)) {
      category = TertiaryValue.B;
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
