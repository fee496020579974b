package app.ui;

import java.io.File;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds the project elements of an imported entry to the session's registry.
 */
public final class EntryHandler {

  private EntryHandler() {
  }

  /**
   * Reads the elements (and their groups) of the entry into the session.
   *
   * @param owner the {@link Session} that receives the elements
   * @param entry the imported element
   * @param file the file the entry was read from
   */
  public static void handle(Session owner, Node entry, File file) {
    Log.log(LogLevel.INFO, file.getName());
    Map<ProjectNode, BitSet> bitsByNode = new HashMap<>();
    owner.getRegistry().loadFromNode(entry, bitsByNode);
    owner.refreshAll();
  }
}
