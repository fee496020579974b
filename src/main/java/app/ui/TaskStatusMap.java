/*
 * Maps each TaskStatus constant's ordinal to a fixed case number from 1 to 5, so switch code keeps
 * the same numbers even if the enum's constant order changes.
 */
package app.ui;

/**
 * Case numbers of the task statuses for switches over {@link TaskStatus}.
 */
class TaskStatusMap {
  /**
   * Sized by the enum's constant count; any status not assigned below keeps case 0.
   */
  static final int[] statusIndex = new int[TaskStatus.values().length];
	static {
		// Each assignment is guarded on its own, so if a constant is missing from TaskStatus, its
		// NoSuchFieldError is skipped and the remaining statuses still get their numbers.
		try { statusIndex[TaskStatus.Planned.ordinal()] = 1; }
		catch (NoSuchFieldError e) { }
		try { statusIndex[TaskStatus.Ongoing.ordinal()] = 2; }
		catch (NoSuchFieldError e) { }
		try { statusIndex[TaskStatus.Suspended.ordinal()] = 3; }
		catch (NoSuchFieldError e) { }
		try { statusIndex[TaskStatus.Done.ordinal()] = 4; }
		catch (NoSuchFieldError e) { }
		try { statusIndex[TaskStatus.Unknown.ordinal()] = 5; }
		catch (NoSuchFieldError e) { }
	}
}
