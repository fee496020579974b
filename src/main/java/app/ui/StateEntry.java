/*
 * Mutable holder of one person's scale, start, grade and end values inside a SessionState. The
 * static accessors read a given entry and throw a NullPointerException when it is null, which
 * SessionState's getters turn into null.
 */
package app.ui;

class StateEntry {
  private Scale2 scale;
  private Value start;
  private Grade mode;
  private Value end;
  final SessionState owner;

  private StateEntry(
      SessionState owner, Scale2 scale, Value start,
      Grade mode, Value end) {
    this.owner = owner;
    update(scale, start, mode, end);
  }

  public void update(Scale2 scale, Value start, Grade mode, Value end) {
    this.scale = scale;
    this.start = start;
    this.mode = mode;
    this.end = end;
  }

  /**
   * The ConstructorTag2 argument is unused; it only gives package code a way to reach the private
   * constructor.
   */
  StateEntry(SessionState owner, Scale2 scale, Value start, Grade mode, Value end, ConstructorTag2 tag) {
    this(owner, scale, start, mode, end);
  }

  static Scale2 scaleOf(final StateEntry entry) {
    return entry.scale;
  }

  static Value startOf(final StateEntry entry) {
    return entry.start;
  }

  static Grade modeOf(final StateEntry entry) {
    return entry.mode;
  }

  static Value endOf(final StateEntry entry) {
    return entry.end;
  }
}
