package app.ui;

public class MaxAggregator extends ShapeCurve {
    private double[] maxScaledPrimary;
    private double[] maxPrimary;
    private double[] maxScaledSecondary;
    private double[] maxSecondary;
    private double[] maxScaledTertiary;
    private double[] maxTertiary;

    private static final String[] lookupTable;

    // Decodes the string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        if (dataLength == 0) lookupTable = decoded; else
        outer:
        while (true) {
            int key = 66;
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
                                    dataLength = "".length();
                                    chunkLength = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            key = 97;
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
                                salt = 109;
                                break;
                            case 1:
                                salt = 56;
                                break;
                            case 2:
                                salt = 112;
                                break;
                            case 3:
                                salt = 113;
                                break;
                            case 4:
                                salt = 14;
                                break;
                            case 5:
                                salt = 52;
                                break;
                            default:
                                salt = 125;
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

    private MaxAggregator(int size, double value) {
      setValue(value);
      this.maxScaledPrimary = new double[size];
      this.maxPrimary = new double[size];
      this.maxScaledSecondary = new double[size];
      this.maxSecondary = new double[size];
      this.maxScaledTertiary = new double[size];
      this.maxTertiary = new double[size];
   }

    public MaxAggregator(Session session, double value) {
        this(session.getProfiles().getAllColumns().size(), value);
    }

   @Override
    public void add(Curve curve) {
      Log.log(lookupTable[0]);
   }

   @Override
    public void applyEvent(CurveEvent kind, int index, double value) {
      Log.log(lookupTable[2]);
   }

    public void accumulate(Curve curve, int index) {
        if (curve == null) {
         return;
      }

        curve.refresh();
        if (curve.isStale()) {
         this.invalidate();
      }

        double scale = curve.getScale();
        this.maxScaledPrimary[index] = Math.max(this.maxScaledPrimary[index], curve.sampleX(index) * scale);
        this.maxPrimary[index] = Math.max(this.maxPrimary[index], curve.sampleY(index));
        this.maxScaledSecondary[index] = Math.max(this.maxScaledSecondary[index], curve.sampleZ(index) * scale);
        this.maxSecondary[index] = Math.max(this.maxSecondary[index], curve.sampleW(index));
        this.maxScaledTertiary[index] = Math.max(this.maxScaledTertiary[index], curve.sampleU(index) * scale);
        this.maxTertiary[index] = Math.max(this.maxTertiary[index], curve.sampleV(index));
   }

   @Override
    public void refresh() {
   }

   @Override
    public boolean isStale() {
        return false;
   }

   @Override
    public double sampleX(int index) {
        return this.maxScaledPrimary[index];
   }

   @Override
    public double sampleY(int index) {
        return this.maxPrimary[index] > 0.0D ? this.getValue() : 0.0D;
   }

   @Override
    public double sampleZ(int index) {
        return this.maxScaledSecondary[index];
   }

   @Override
    public double sampleW(int index) {
        return this.maxSecondary[index] > 0.0D ? this.getValue() : 0.0D;
   }

   @Override
    public double sampleU(int index) {
        return this.isStale() ? 0.0D : this.maxScaledTertiary[index];
   }

   @Override
    public double sampleV(int index) {
        if (this.isStale()) {
         return 0.0D;
      } else {
            return this.maxTertiary[index] > 0.0D ? this.getValue() : 0.0D;
      }
   }

   @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(Messages2.format(lookupTable[3], this.getValue()));
        builder.append(Messages2.format(lookupTable[1], this.getCount()));
        return builder.toString();
   }
}
