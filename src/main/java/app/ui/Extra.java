package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A fill offered by a provider, with the names it is known by and its notes.
 */
public class Extra implements FillSpec {

   private final String name;
   private String value;
   private final List<String> names = new ArrayList<String>();
   private final List<TextExtra> texts = new ArrayList<TextExtra>();
   private final List<ListExtra> lists = new ArrayList<ListExtra>();

   public Extra(String name) {
      this.name = name;
   }

   public static Extra load(Session context, Node node) {
      Extra extra = new Extra(node.getAttr("name"));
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

   @Override
   public String toString() {
      return name;
   }
}
