package app.ui;

import java.io.File;
import java.util.List;

/**
 * Loads the JSON form of an import: its objects become elements (values become attributes, nested objects and
 * lists become child elements) and the entries are dispatched as those of an XML import.
 */
public final class SourceLoader {

  private SourceLoader() {
  }

  public static void load(Session owner, String fileName, DataNode data) {
    if (data == null) {
      return;
    }
    IniElement root = new IniElement(fileName);
    fill(root, data);
    DocumentOpener.handleEntries(owner, new File(fileName), root);
  }

  private static void fill(IniElement element, DataNode data) {
    if (data.getMap() == null) {
      return;
    }
    for (String key : data.getMap().keySet()) {
      add(element, key, data.getMap().get(key), false);
    }
  }

  private static void add(IniElement parent, String name, Object value, boolean listed) {
    if (value instanceof DataNode) {
      DataNode node = (DataNode) value;
      if (node.getMap() == null) {
        List items = node.getAlignment();
        if (items != null) {
          for (Object item : items) {
            add(parent, name, item, true);
          }
        }
        return;
      }
      IniElement child = new IniElement(name);
      fill(child, node);
      parent.appendChild(child);
    } else if (value != null) {
      if (listed) {
        IniElement child = new IniElement(name);
        child.appendChild(new IniTextNode(String.valueOf(value)));
        parent.appendChild(child);
      } else {
        parent.putAttribute(name, String.valueOf(value));
      }
    }
  }
}
