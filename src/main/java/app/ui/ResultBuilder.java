package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ResultBuilder extends Curve {
   private static final String[] lookupTable;

    // Decodes the string table.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0005';
        int offset = -1;
        if (dataLength == 0) lookupTable = decoded; else
        outer:
        while (true) {
            int key = 108;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int stage = mode;
                char[] chars = chunk.toCharArray();
                int size = chars.length;
                int index = 0;
                int limit = size;
                char[] buffer = chars;
                int seed = key;
                int pending;
                if (size <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    lookupTable = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }
                            key = 52;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = seed;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 62;
                                break;
                            case 1:
                                salt = 85;
                                break;
                            case 2:
                                salt = 22;
                                break;
                            case 3:
                                salt = 51;
                                break;
                            case 4:
                                salt = 36;
                                break;
                            case 5:
                                salt = 110;
                                break;
                            default:
                                salt = 56;
                                break;
                        }
                        target[position] = (char) (current ^ (mask ^ salt));
                        index++;
                        if (seed != 0) {
                            pending = 1;
                            break;
                        }
                        mask = seed;
                        target = buffer;
                        position = seed;
                    }
                }
            }
        }
    }

   public static Curve build(Context ctx) {
      try {
         String flag = ShapeCurve.getLabel();
         Recorder recorder = null;
         try {
            try {
               Category3 category = ctx.getCategory();
               if (category != null && category.getName().equals(lookupTable[0])) {
                  recorder = new Recorder(ctx.getCategory());
               }

               Session session = ctx.getSession();
               ProfileManager settings = session.getSourceFilter();
               List columns = session.getProfiles().getAllColumns();
               Curve result = new CompositeCurve(columns.size(), 10.0D);
               if (category == null) {
                  return result;
               }

               List<String> entries = category.getEntries();
               if (entries == null || entries.isEmpty()) {
                  return result;
               }

               new HashSet<>();
               Iterator sourceIterator = session.getSourceNames().iterator();

               sources:
               while (true) {
                  skipEntries: {
                     addEntries: {
                        if (sourceIterator.hasNext()) {
                           Group4 book = (Group4) sourceIterator.next();
                           boolean matched = false;
                           if (flag == null) {
                              Iterator entryIterator = entries.iterator();
                              while (true) {
                                 logged: {
                                    if (entryIterator.hasNext()) {
                                       matched |= settings.isAvailableIn(book, (String) entryIterator.next());
                                       if (flag != null) {
                                          break logged;
                                       }
                                       continue;
                                    }

                                    if (matched) {
                                       Audit.record(book, lookupTable[11], ctx.toString());
                                    }
                                 }

                                 if (!matched && flag == null) {
                                    continue sources;
                                 }

                                 if (recorder != null) {
                                    recorder.record(book);
                                 }

                                 result.add(buildForSecurity(book, ctx, entries));
                                 if (flag != null) {
                                    break addEntries;
                                 }
                                 continue sources;
                              }
                           }
                           break skipEntries;
                        }
                     }

                     addPrimaryEntries(recorder, settings);
                     addSecondaryEntries(category, settings);
                  }

                  return result;
               }
            } catch (Exception e) {
               Log.log(e);
               throw e;
            }
         } finally {
            if (recorder != null) {
               Log.log(recorder);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

    private static void addPrimaryEntries(Recorder recorder, ProfileManager settings) {
        if (recorder != null) {
         addPrimaryEntry(recorder, settings, lookupTable[9]);
         addPrimaryEntry(recorder, settings, lookupTable[4]);
      }
   }

    private static void addPrimaryEntry(Recorder recorder, ProfileManager settings, String key) {
        boolean known = Group4.findBook(key) != null;
      if (!known) {
         return;
      }

      if (!settings.isAvailableKeyIn(key, SettingsHolder.current.getLocation())) {
         return;
      }

      Checks.requireTrue(lookupTable[2], recorder.lookup(key));
    }

    private static void addSecondaryEntries(Category3 category, ProfileManager settings) {
      addSecondaryEntry(category, settings, lookupTable[6]);
      addSecondaryEntry(category, settings, lookupTable[10]);
   }

    private static void addSecondaryEntry(Category3 category, ProfileManager settings, String key) {
        boolean known = Group4.findBook(key) != null;
      if (!known) {
         return;
      }

        String primary = SettingsHolder.current.getLocation();
      if (!settings.isAvailableKeyIn(key, primary)) {
         return;
      }

        String found = null;
        for (String entry : category.getEntries()) {
         if (primary.equals(entry)) {
            found = entry;
            break;
         }
      }

      if (!Checks.requireNonNull(lookupTable[5], found)) {
         return;
      }

      if (!Checks.requireTrue(lookupTable[1], settings.getEntryValues(key).contains(primary))) {
         return;
      }
   }

    private static Curve buildForSecurity(Group4 book, Context ctx, List<String> entries) {
        Session session = ctx.getSession();
        Table table = session.getProfiles();
        String flag = ShapeCurve.getLabel();
        List columns = table.getAllColumns();
        Group4 registered = session.registerSource(book);
        Curve result = new CompositeCurve(columns.size(), 10.0D);
        ctx.setKey(session.resolveKey(ctx.getKey(), registered));
        Iterator childIterator = registered.getChildren().iterator();

      while(childIterator.hasNext()) {
         ColumnNames node = (ColumnNames)childIterator.next();
         Checks.requireNonNull(lookupTable[7], node);
         if (!ctx.accepts(node) && flag == null) {
            continue;
         }

            Curve child = buildForPosition(node, ctx, entries, 0.5D);
         if (child != null) {
            result.add(child);
         }

         if (flag != null) {
            return result;
         }
      }

      return result;

   }

    private static Curve buildForPosition(ColumnNames node, Context ctx, List<String> entries, double weight) {
        String flag = ShapeCurve.getLabel();
        if (!ctx.accepts(node)) {
         return null;
      }
        if (node.score(weight, ctx) < 0.0D) {
         return null;
      }
        Curve result;
        if (node.collect(true, true, false, false).isEmpty()) {
            result = buildLeafResult(node, ctx);
            if (flag == null) {
               return result;
            }
        }
        result = buildByType(node, ctx, entries, weight, node.getDepth());
        return result;
   }

    private static ArrayCurve buildLeafResult(ColumnNames node, Context ctx) {
        double priority = node.getPriority().value();
        String flag = ShapeCurve.getLabel();
        Session session = ctx.getSession();
        List columns = session.getProfiles().getAllColumns();
        ArrayCurve result = new ArrayCurve(columns.size(), priority);
        int mode = session.getPluginHost().getMode();

      for(int column = 0; column < columns.size(); ++column) {
            double value = ctx.evaluate(node, (Person)columns.get(column));
         if (value == -2.0D && flag == null) {
            if (flag == null) {
               continue;
            }
         }

         if (value > 1.0D) {
            Log.log(lookupTable[8], new Object[]{value});
         }

         if (value < 0.0D) {
            value = 0.0D;
         }

         ctx.visit((Assignment)node);
         if (mode == 0) {
            result.applyEvent(node.getKind().getEvent(), column, value);
            if (flag != null) {
               result.applyEvent(CurveEvent.RISK, column, value);
            }
         } else {
            result.applyEvent(CurveEvent.RISK, column, value);
         }

         if (flag != null) {
            break;
         }
      }

      return result;

   }

    private static Curve buildByType(ColumnNames node, Context ctx, List<String> entries, double weight, int depth) {
        Session session = ctx.getSession();
        String flag = ShapeCurve.getLabel();
        List columns = session.getProfiles().getAllColumns();
        double priority = node.getPriority().value();
        ShapeCurve result;

        if (depth == 0) {
            result = new CompositeCurve(columns.size(), priority);
            fillChildren(node, result, ctx, entries, weight);
            if (flag == null) {
                return result;
            }
        }

        if (ctx.supportsDepth(depth)) {
            result = new GroupCurve(session, priority);
            fillChildren(node, result, ctx, entries, weight);
            if (flag == null) {
                return result;
            }
        }

        if (depth == 2) {
            MaxAggregator aggregator = new MaxAggregator(session, priority);
            fillAggregator(node, aggregator, ctx, entries, weight);
            result = aggregator;
            if (flag == null) {
                return result;
            }
        }

        Log.log(lookupTable[3], (Object) node.getName());
        result = new CompositeCurve(columns.size(), priority);
        return result;
    }

    private static void fillAggregator(ColumnNames node, MaxAggregator aggregator, Context ctx, List<String> entries, double weight) {
        Table table = ctx.getSession().getProfiles();
        String flag = ShapeCurve.getLabel();
        List columns = table.getAllColumns();
        ColumnNames[] resolved = new ColumnNames[columns.size()];
        int index = 0;
        List candidates;

        while (true) {
            if (index < resolved.length) {
                candidates = columns;
                if (flag != null) {
                    break;
                }
                resolved[index] = ctx.resolve(node, (Person) candidates.get(index));
                index++;
                if (flag == null) {
                    continue;
                }
            }
            candidates = node.getChildren();
            break;
        }

        Iterator candidateIterator = candidates.iterator();
        while (true) {
            boolean hasNext = candidateIterator.hasNext();
            scan:
            while (true) {
                if (hasNext) {
                    ColumnNames child = (ColumnNames) candidateIterator.next();
                    if (!ctx.accepts(child) && flag == null) {
                        break;
                    }

                    if (containsEntry(resolved, child)) {
                        Curve curve = buildForPosition(child, ctx, entries, weight);
                        int slot = 0;
                        do {
                            if (slot >= resolved.length) {
                                break;
                            }
                            hasNext = child.equals(resolved[slot]);
                            if (flag != null) {
                                continue scan;
                            }
                            if (hasNext) {
                                aggregator.accumulate(curve, slot);
                            }
                            slot++;
                        } while (flag == null);
                    }

                    if (flag == null) {
                        break;
                    }
                }
                return;
            }
        }
   }

    private static void fillChildren(ColumnNames node, Curve target, Context ctx, List<String> entries, double weight) {
        String flag = ShapeCurve.getLabel();

      Iterator childIterator = node.getChildren().iterator();

      while(childIterator.hasNext()) {
         ColumnNames child = (ColumnNames)childIterator.next();
         if (child.isRequired() && flag == null || !ctx.accepts(child) && flag == null) {
            continue;
         }

         Curve curve = buildForPosition(child, ctx, entries, weight);
         if (curve != null) {
            target.add(curve);
         }

         if (flag != null) {
            break;
         }
      }

   }

    private static boolean containsEntry(Assignment[] links, Assignment link) {
        String flag = ShapeCurve.getLabel();

      for(int i = 0; i < links.length; ++i) {
            boolean equal = link.equals(links[i]);
         if (flag != null) {
            return equal;
         }

         if (equal) {
            return true;
         }

         if (flag != null) {
            break;
         }
      }

      return false;

   }

    protected void applyEvent(CurveEvent kind, int index, double value) {
        throw new AbstractMethodError();
    }

    protected void setEnabled(boolean enabled) {
        throw new AbstractMethodError();
    }

    protected void invalidate() {
        throw new AbstractMethodError();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
