/*
 * Writes a short entry for each group the task selects: the group's name as a warning line,
 * followed by its display name at 2.0.
 */
package app.ui;

import java.util.Iterator;

class MemberListing {
  static void writeAll(PageContext task) {
    boolean stopping = PageContext.isStopping();
    Iterator iterator = task.selectGroups(task.getGroupKeys()).iterator();
    while(iterator.hasNext()) {
      writeMember((Group)iterator.next(), task);
      if(stopping) {
        break;
      }
    }
  }

  private static void writeMember(Group group, PageContext task) {
    // Each group gets its own logger built from the task.
    ForwardingLogger logger = new ForwardingLogger(task);
    logger.writeWarning(group.toString());
    logger.writeProgress(2.0, group.getDisplayName().toString());
  }
}
