/*
 * Turns per-person, per-node scores into a chart entry with one label per project node and one
 * series per person. The value axis is fitted to the smallest and largest nonzero scores.
 * Subclasses supply evaluate, scoreOf converts its result to a double, and subclasses may override
 * createRange. When the static cache array is set, each loop stops after its first element.
 */
package app.ui;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ScoreBuilder {

  private Set<Person> entries = new HashSet<>();
  private String name;
  protected String label;
  private static Messages2[] cache;
  private final Session context;

  static {
    if (ScoreBuilder.getCache() != null) {
      setCache(new Messages2[3]);
    }
  }
  ScoreBuilder(final Session context) {
    this.context = context;
  }

  public SeriesEntry score(final List<ProjectNode> nodes, final List<Person> persons) {
    boolean raw = ScoreBuilder.getCache() != null;
    LabelList labels = new LabelList("");
    for (final ProjectNode node : nodes) {
      labels.addPair(node.getQualifiedName(), node.toString());
      if (raw) {
        break;
      }
    }

    String key = null;
    // min starts at Double.MAX_VALUE and max at 0, and only nonzero scores move them.
    double score, min = Double.MAX_VALUE, max = 0, agree;

    SeriesList seriesList = new SeriesList();
    DataSeries series;
    boolean anyFill;

    for (final Person person : persons) {
      key = person.getGivenName();
      series = new DataSeries(key, labels.size());
      anyFill = false;
      for (final ProjectNode node : nodes) {
        score = scoreOf(person, node);
        series.add(score);
        if (raw) {
          anyFill = score != 0;
          break;
        }
        if (score != 0) {
          agree = score;
          if (agree < min) {
            min = agree;
          }
          if (agree > max) {
            max = agree;
          }
          anyFill = true;
        }
      }
      // no nonzero value in this series
      if (!anyFill) {
        min = 0;
      }
      seriesList.add(series);
      if (raw) {
        break;
      }
    }
    ValueAxis axis = createRange(min, max);
    SeriesEntry entry = new SeriesEntry(name, labels,
        axis, seriesList);

    if (Messages2.getGuardKeys() == null) {
      setCache(new Messages2[5]);
    }

    return entry;
  }

  protected ValueAxis createRange(double min, double max) {
    return ValueAxis.createTicks(context, min, max, true);
  }

  private double scoreOf(final Person person, final ProjectNode node) {
    Object scoreRaw;
    double score;
    try {
      scoreRaw = evaluate(person, node);
      // A Value converts directly. A ColorGrade level is divided by 100, so level 75 gives 0.75.
      // Levels at or below 0, and any other type, score 0.
      if (scoreRaw instanceof Value) {
        score = Value.toDouble((Value) scoreRaw);
      } else {
        if (scoreRaw instanceof ColorGrade) {
          score = ((ColorGrade) scoreRaw).getLevel();
          if (score <= 0) {
            return 0;
          }
          score /= 100;
        } else {
          return 0;
        }
      }
    } catch (Exception e) {
      // A failing evaluate is logged and scores 0, so one bad cell does not stop the whole chart.
      Log.log(e);
      score = 0;
    }
    return score;
  }

  /**
   * Called once for each person and node pair, in node order within each person.
   */
  abstract Object evaluate(final Person person, final ProjectNode node);

  public static void setCache(Messages2[] cache) {
    ScoreBuilder.cache = cache;
  }

  public static Messages2[] getCache() {
    return cache;
  }
}
