package app.ui;

abstract class CellFormatter {
   final PageContext context;
   private static final String[] keys;

   CellFormatter(PageContext context) {
      this.context = context;
   }

   public static CellFormatter create(PageContext context, String type) {
      CellFormatter filter;
      if (type != null && type.length() != 0) {
         String mode = type.toLowerCase();
         if (mode.equals(keys[3])) {
            filter = new PercentFormatter(context);
         } else if (mode.equals(keys[8])) {
            filter = new ValueCell(context);
         } else if (mode.equals(keys[2])) {
            filter = new NumberFormatter(context);
         } else if (mode.equals(keys[6])) {
            filter = new CurrencyFormatter(context);
         } else if (mode.equals(keys[0])) {
            filter = new TextFormatter(context);
         } else if (mode.equals(keys[1])) {
            filter = new BooleanFormatter(context);
         } else if (mode.equals(keys[4])) {
            filter = new LocalSource(context);
         } else if (mode.equals(keys[7])) {
            filter = new RemoteSource(context);
         } else {
            filter = new CommandDispatcher(context);
         }
      } else {
         filter = new CommandDispatcher(context);
      }

      return filter;
   }

   boolean isVisible() {
      return false;
   }

   void writeObject(Object obj) {
      boolean debug = PageContext.isVerbose();
      if (obj instanceof ResourceKey) {
         this.context.write((ResourceKey)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof Item3) {
         this.context.write((Item3)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof Group) {
         this.context.write((Group)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof ProjectNode) {
         this.context.write((ProjectNode)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof Category3) {
         this.context.write((Category3)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof Person) {
         this.context.write((Person)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof Item2) {
         this.context.write((Item2)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof Group4) {
         this.context.write((Group4)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof Assignment) {
         Assignment link = (Assignment)obj;
         Item2 item = link.getItem();
         Topic topic = link.getTopic();
         if (item != null) {
            this.context.write(item);
            if (!debug) {
               return;
            }
         }

         if (topic != null) {
            this.context.write(topic);
         }

         if (!debug) {
            return;
         }
      }

      if (obj instanceof Table2) {
         this.context.write((Table2)obj);
         if (!debug) {
            return;
         }
      }

      if (obj instanceof ScheduledTask) {
         this.context.write(null, (ScheduledTask)obj);
         if (!debug) {
            return;
         }
      }

      Log.error(keys[5], (Object)obj.getClass().getCanonicalName());
   }

   abstract Object getValue();

   String formatValue(DatePattern format) {
      Object obj = this.getValue();
      if (obj == null) {
         return "";
      } else if (format == null) {
         return obj.toString();
      } else {
         if (obj instanceof CellResult) {
            CellResult result = (CellResult)obj;
            if (result.hasDetails()) {
               if (format == DatePattern.M) {
                  return CellResult.format(DatePattern.M_M, result);
               }

               if (format == DatePattern.MA) {
                  return CellResult.format(DatePattern.MA_MA, result);
               }

               if (format == DatePattern.P) {
                  return CellResult.format(DatePattern.P_P, result);
               }
            }

            return CellResult.format(format, result);
         }

         if (obj instanceof CreditRating) {
            return CreditRating.formatByRatingType(format, (CreditRating)obj);
         }

         return obj.toString();
      }
   }

   double asDouble(DatePattern format) {
      try {
         Object obj = this.getValue();
         if (obj == null) {
            return 0.0D;
         } else if (obj instanceof RatingLevel) {
            float rating = ((RatingLevel)obj).getLevel();
            return rating < 0.0F ? 0.0D : (double)rating;
         } else if (obj instanceof CellResult) {
            CellResult result = (CellResult)obj;
            boolean isPct = format == DatePattern.P_P;
            return isPct ? (double)result.getPercent() : result.getAmount();
         } else if (obj instanceof CreditRating) {
            CreditRating rating = (CreditRating)obj;
            boolean isPct = format == DatePattern.P_P;
            return isPct ? (double)rating.getScore() : rating.averageLevel();
         } else if (obj instanceof ColorGrade) {
            ColorGrade grade = (ColorGrade)obj;
            double value = (double)grade.getLevel();
            return value < 0.0D ? 0.0D : value / 100.0D;
         } else if (obj instanceof Value) {
            double value = ((Value)obj).toDouble();
            return value < 0.0D ? 0.0D : value;
         } else if (obj instanceof Double) {
            Double value = (Double)obj;
            return value < 0.0D ? 0.0D : value;
         } else if (obj instanceof Float) {
            Float value = (Float)obj;
            return value < 0.0F ? 0.0D : (double)value;
         } else if (obj instanceof Integer) {
            Integer value = (Integer)obj;
            return value < 0 ? 0.0D : (double)value;
         } else {
            return 0.0D;
         }
      } catch (Exception e) {
         Log.error(e);
         return 0.0D;
      }
   }

   abstract ValueAxis getSection();


   static {
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0012';
      int pos = -1;

      if (packedLength == 0) keys = decoded; else
      outer:
      while(true) {
         int seed = 45;
         ++pos;
         String chunk = packed.substring(pos, pos + chunkLength);
         int mode = -1;

         while(true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int cursor = 0;
            int end = charCount;
            char[] buffer = chars;
            int chunkSeed = seed;
            int pending;
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }

            while(true) {
               if (pending != 0) {
                  if (end <= cursor) {
                     String value = new String(buffer).intern();
                     switch(currentMode) {
                     case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(pos);
                           break;
                        }

                        keys = decoded;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(pos);
                           continue outer;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000e';
                        pos = -1;
                        break;
                     }

                     seed = 22;
                     ++pos;
                     chunk = packed.substring(pos, pos + chunkLength);
                     mode = 0;
                     break;
                  }

                  pending = 0;
                  continue;
               }

               int keySeed = chunkSeed;
               char[] target = buffer;
               int index = cursor;

               while(true) {
                  char ch = target[index];
                  int mask;
                  switch(cursor % 7) {
                  case 0:
                     mask = 98;
                     break;
                  case 1:
                     mask = 40;
                     break;
                  case 2:
                     mask = 13;
                     break;
                  case 3:
                     mask = 50;
                     break;
                  case 4:
                     mask = 53;
                     break;
                  case 5:
                     mask = 47;
                     break;
                  default:
                     mask = 30;
                     break;
                  }

                  target[index] = (char)(ch ^ (keySeed ^ mask));
                  ++cursor;
                  if (chunkSeed != 0) {
                     pending = 1;
                     break;
                  }

                  keySeed = chunkSeed;
                  target = buffer;
                  index = chunkSeed;
               }
            }
         }
      }
   }
}
