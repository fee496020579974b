/*
 * Represents a named fill with an optional text value. load creates one from an element, takes its
 * value from the element's content and adds it to the session's shared provider holdings. writeXml
 * later writes it back under the element name that load recorded. That name lives in a static
 * field, so it is shared by every instance and set by the most recent load.
 */
package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fill offered by a provider, with the names it is known by and its notes.
 */
public class Extra implements FillSpec {

   private static String tag;

   private final String name;
   private String value;
   private final List<String> names = new ArrayList<String>();
   private final List<TextExtra> texts = new ArrayList<TextExtra>();
   private final List<ListExtra> lists = new ArrayList<ListExtra>();

   public Extra(String name) {
      this.name = name;
   }

   public static Extra load(Session context, Node node) {
      tag = node.getName();
      Extra extra = new Extra(node.getAttr(""));
      extra.setValue(node.getValue());
      context.getSharedProvider().getHoldings().add(extra);
      return extra;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   @Override
   public Category3 getCategory() {
      return null;
   }

   public List<String> getNames() {
      return names;
   }

   public void addText(TextExtra text) {
      texts.add(text);
   }

   public void addList(ListExtra list) {
      lists.add(list);
   }

   public void writeXml(StreamingXmlWriter writer) {
      // Nothing is written until some load call has recorded the element name.
      if (tag == null) {
         return;
      }
      writer.startElement(tag);
      writer.writeAttribute("", name);
      // A null value gives an element that carries only the name attribute.
      if (value != null) {
         writer.writeText(value);
      }
      writer.endElement();
   }

   public void store(AppContext extras, AppContext aliases) throws SQLException {
      // Only the name is put before the row is added; the second context is not used here.
      extras.put("", name);
      extras.addBatch();
   }

   @Override
   public String toString() {
      return name;
   }
}
