/*
 * Caches Scale2 values by ProjectNode, then Category3, then period, and computes a trailing count
 * for a person when no value is cached. put and getCached both map a null period to
 * Person.UNKNOWN, so they share one key for it. getTrailingCount never stores its result, so only
 * values given to put are ever cached.
 */
package app.ui;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValuationCache {
  private final Session context;
  private Map<ProjectNode, Map<Category3, Map<Person, Scale2>>> cache = new HashMap<>();

  public ValuationCache(Session context) {
    this.context = context;
  }

  public void put(ProjectNode item, Category3 profile, Person period, Scale2 value) {
    if (period == null) {
      period = Person.UNKNOWN;
    }

    Map<Category3, Map<Person, Scale2>> map1 = cache.get(item);
    if (map1 == null) {
      map1 = new HashMap<>();
      cache.put(item, map1);
    }

    Map<Person, Scale2> map2 = map1.get(profile);
    if (map2 == null) {
      map2 = new HashMap<>();
      map1.put(profile, map2);
    }

    map2.put(period, value);
  }

  /**
   * Counts the series dates that fall strictly after the birth date minus 365 days and on or
   * before the birth date itself. For birth epoch day 1000, that is days 636 through 1000. A count
   * of zero is reported as 1.0. A missing birth date, a missing series or an empty date list gives
   * null.
   */
  public Scale2 getTrailingCount(ProjectNode category, Category3 profile, Person person) {
    Messages2[] sharedOptions = Config2.getFlags();

    Scale2 cached = getCached(category, profile, person);
    if (cached != null) {
      return cached;
    }

    if (person.getBirthDate() == null) {
      return null;
    }

    DateEntry series = context.getWatchdog().findEntry(category, profile);
    if (series == null) {
      return null;
    }

    List<LocalDate> datesList = series.getDates();
    if (datesList.isEmpty()) {
      return null;
    }

    int count = 0;
    long birthTime = person.getBirthDate().toEpochDay();
    long eday = birthTime - 365;

    for (LocalDate d : datesList) {
      long t = d.toEpochDay();

      int cmp = t < eday ? -1 : ((t == eday) ? 0 : 1);
      if (sharedOptions != null) {
        break;
      }

      if (cmp > 0) {
        if (t <= birthTime) {
          count++;
        }
      }
    }

    if (count == 0) {
      return Scale2.forValue(1.0);
    }

    return Scale2.forValue((double) count);
  }

  private Scale2 getCached(ProjectNode item, Category3 profile, Person period) {
    if (period == null) {
      period = Person.UNKNOWN;
    }

    Map<Category3, Map<Person, Scale2>> map1 = cache.get(item);
    if (map1 == null) {
      return null;
    }

    Map<Person, Scale2> map2 = map1.get(profile);
    if (map2 == null) {
      return null;
    }

    return map2.get(period);
  }

}
