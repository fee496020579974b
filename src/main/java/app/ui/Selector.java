package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public abstract class Selector extends StringTable
{
   private static final String[] strings;

   // Decodes the packed string table.
   static
   {
      String[] decoded = new String[11];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char segmentLength = '\u0002';
      int pos = -1;
      if (packedLength == 0) strings = decoded; else
      parts:
      while (true)
      {
         int key = 10;
         pos++;
         String segment = packed.substring(pos, pos + segmentLength);
         int mode = -1;
         while (true)
         {
            char[] chars = segment.toCharArray();
            int j = 0;
            do
            {
               int mask;
               switch (j % 7)
               {
                  case 0:
                     mask = 3;
                     break;
                  case 1:
                     mask = 113;
                     break;
                  case 2:
                     mask = 78;
                     break;
                  case 3:
                     mask = 71;
                     break;
                  case 4:
                     mask = 110;
                     break;
                  case 5:
                     mask = 126;
                     break;
                  default:
                     mask = 33;
                     break;
               }
               chars[j] = (char) (chars[j] ^ (key ^ mask));
               j++;
            }
            while (j < chars.length);
            String value = new String(chars).intern();
            decoded[count++] = value;
            pos += segmentLength;
            if (pos < packedLength)
            {
               segmentLength = packed.charAt(pos);
               if (mode != 0)
                  continue parts;
            }
            else if (mode == 0)
            {
               strings = decoded;
               break parts;
            }
            else
            {
               // continue with the second packed block
               packed = "";
               packedLength = packed.length();
               segmentLength = '\u0002';
               pos = -1;
            }
            key = 65;
            pos++;
            segment = packed.substring(pos, pos + segmentLength);
            mode = 0;
         }
      }
   }

   /** A curve over the scopes at the cost this selector gives the context, empty when it does not match. */
   public Curve createCurve(Context context)
   {
      int size = context.getContext().getProfiles().getScopes().size();
      ArrayCurve curve = new ArrayCurve(size, 1.0);
      double c = matches(context) ? cost(context) : -1.0;
      if (c >= 0.0)
      {
         for (int i = 0; i < size; i++)
            curve.applyEvent(CurveEvent.RISK, i, c);
      }
      return curve;
   }

   public static Selector parse(Node node)
   {
      if (node.findElement(strings[9]) != null)
         return parseList(node);
      Node ctxt = node.findElement(strings[7]);
      if (ctxt == null)
         return null;
      return parseNode(ctxt.findElementAny(strings[8], strings[6], strings[4]));
   }

   private static Selector parseList(Node node)
   {
      List<Selector> list = null;
      for (Node k : node.getElementsByName(strings[10]))
         try
         {
            String value = k.getValue();
            if (value == null || value.trim().length() == 0)
               continue;
            SearchFilter filter = new SearchFilter(value);
            if (list == null)
               list = new ArrayList<>();
            list.add(filter);
         }
         catch (Exception e)
         {
            Dialogs.showError(strings[1], (Throwable) e);
         }
      if (list == null)
         return null;
      if (list.size() == 1)
         return list.get(0);
      OrRule res = new OrRule();
      for (Selector k : list)
         res.addChild(k);
      return res;
   }

   private static Selector parseNode(Node node)
   {
      String name = node.getName();
      if (name.equalsIgnoreCase(strings[8]))
         return parseAll(node);
      else if (name.equalsIgnoreCase(strings[6]))
         return parseAny(node);
      else if (name.equalsIgnoreCase(strings[4]))
         return parseLeaf(node);
      else
         return null;
   }

   private static Selector parseAll(Node node)
   {
      Conjunction res = new Conjunction();
      for (Node k : node.getElementsByNames(strings[5], strings[0], strings[2]))
         res.add(parseNode(k));
      return res;
   }

   private static Selector parseAny(Node node)
   {
      OrRule res = new OrRule();
      for (Node k : node.getElementsByNames(strings[8], strings[6], strings[4]))
         res.addChild(parseNode(k));
      return res;
   }

   private static Selector parseLeaf(Node node)
   {
      RuleRegistry rules = StoreFacade.getMainStore();
      SearchFilter res = new SearchFilter();
      String s;
      if ((s = node.getAttr("")) != null)
         for (String k : StringSplitter.split(s))
            res.addType(rules.find(k));
      if ((s = node.getAttr("")) != null)
         for (String k : StringSplitter.split(s))
            res.addExcludedType(rules.find(k));
      if ((s = node.getAttr("")) != null)
         for (String k : StringSplitter.split(s))
            res.addSuperType(rules.find(k));
      if ((s = node.getAttr("")) != null)
         for (String k : StringSplitter.split(s))
            res.addProperty(Registry.findEntry(k));
      if ((s = node.getAttr("")) != null)
         for (String k : StringSplitter.split(s))
            res.addTag(LevelRegistry.findLevel(k));
      if ((s = node.getAttr("")) != null)
         for (String k : StringSplitter.split(s))
            res.addExcludedProperty(Registry.findEntry(k));
      if ((s = node.getAttr("")) != null)
         for (String k : StringSplitter.split(s))
         {
            Category3 catEntry = CategoryRegistry.lookupLabel(k);
            if (catEntry != null)
               res.addFlag(catEntry);
            else
            {
               BitSet bs = CategoryRegistry.lookupBits(k);
               if (bs != null)
                  res.addFlags(bs);
               else
                  MessageLog.logDeprecated(k);
            }
         }
      res.setInverted(node.getBoolAttr(strings[3]));
      if ((s = node.getAttr("")) != null)
         res.setPattern(s);
      if ((s = node.getAttr("")) != null)
         for (String k : StringSplitter.split(s))
            res.addKind(ItemKind.fromName(k));
      return res;
   }

   public abstract BitSet getExcludes();

   public abstract Match getMatch();

   public abstract BitSet getIncludes();

   public abstract BitSet getFlags();

   public abstract boolean matches(Context context);

   public abstract double score(Group group, ItemSet mandatory);

   public abstract double cost(Context context);

   public abstract void appendTo(StringBuilder s);

   public abstract Term toTerms();
}
