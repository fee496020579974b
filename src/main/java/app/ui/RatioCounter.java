package app.ui;

public class RatioCounter {
    private double value;
    private int count;
    private static final String[] labels;

    // decodes the string table
    static {
        String[] result = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char c = '\u0006';
        int i = -1;
        outerLoop:
        while (encodedLength > 0) {
            int key = 126;
            i++;
            String part = encoded.substring(i, i + c);
            int mode = -1;
            while (true) {
                char[] buf = part.toCharArray();
                int n = buf.length;
                int j = 0;
                boolean b;
                if (n <= 1) {
                    b = false;
                } else {
                    b = true;
                }
                while (true) {
                    if (b) {
                        if (n <= j) {
                            String text = new String(buf).intern();
                            switch (mode) {
                                case 0:
                                    result[index++] = text;
                                    if ((i += c) < encodedLength) {
                                        c = encoded.charAt(i);
                                        break;
                                    }
                                    break outerLoop;
                                default:
                                    result[index++] = text;
                                    if ((i += c) < encodedLength) {
                                        c = encoded.charAt(i);
                                        continue outerLoop;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    c = '\u0004';
                                    i = -1;
                                    break;
                            }
                            key = 48;
                            i++;
                            part = encoded.substring(i, i + c);
                            mode = 0;
                            break;
                        }
                        b = false;
                        continue;
                    }
                    int at = j;
                    while (true) {
                        char mask;
                        switch (j % 7) {
                            case 0:
                                mask = '~';
                                break;
                            case 1:
                                mask = 'V';
                                break;
                            case 2:
                                mask = 'l';
                                break;
                            case 3:
                                mask = 'w';
                                break;
                            case 4:
                                mask = '\\';
                                break;
                            case 5:
                                mask = '\u0002';
                                break;
                            default:
                                mask = '}';
                                break;
                        }
                        buf[at] = (char) (buf[at] ^ (key ^ mask));
                        j++;
                        if (key != 0) {
                            b = true;
                            break;
                        }
                        at = key;
                    }
                }
            }
        }
        labels = result;
    }

    RatioCounter() {}

    private RatioCounter countSample() {
        boolean verbose = Debug.isVerbose();
        if (count < 0) {
            count = 1;
            if (verbose) {
                return this;
            }
        }
        count++;
        return this;
    }

    public void setValues(int count, double value) {
        this.count = count;
        this.value = value;
        if (value < 0.0) {
            Log.warn(labels[1], value);
        }
    }

    RatioCounter addLevel(RatingLevel level) {
        boolean verbose = Debug.isVerbose();
        if (!RatingLevel.isBlank(level) && level != RatingLevel.UNK) {
            if (level == RatingLevel.NA || level == RatingLevel.NS) {
                return this;
            }
            if (level.getValue() < 0.0f) {
                Log.warn(labels[3], level.getValue());
                if (verbose) {
                    return countSample();
                }
                value += (double)level.getValue();
            } else {
                value += (double)level.getValue();
            }
            return countSample();
        }
        return countSample();
    }

    public double getRatio() {
        if (count < 0) {
            return -1.0;
        }
        if (value < 0.0) {
            return value;
        }
        if (count == 0) {
            return -2.0;
        }
        return value / (double)count;
    }

    @Override
    public String toString() {
        if (count < 0) {
            return "";
        }
        if (value == -2.0) {
            return labels[2];
        }
        if (value == -1.0) {
            return "";
        }
        if (count < 0) {
            return "";
        }
        if (value < 0.0) {
            return String.valueOf(value);
        }
        return Messages2.format(labels[0], 100.0 * value / (double)count);
    }
}
