package app.ui;

public class MetricAccumulator {
    private final Session source;
    private int total;
    private int primaryCount;
    private int secondaryCount;
    private int tertiaryCount;
    private int unmatchedCount;
    private double sum;
    private RatingLevel minLevel;
    private RatingLevel maxLevel;
    private boolean allValid = true;

    public MetricAccumulator(Session source) {
        this.source = source;
    }

    public void accumulate(CreditRating rating) {
        boolean verbose = Debug.isTracing();
        if (rating == null) {
            return;
        }
        total++;
        counting: {
            if (CreditRating.isEmpty(rating) || CreditRating.isUnknown(rating)) {
                primaryCount++;
                if (!verbose) {
                    break counting;
                }
            }
            if (CreditRating.isNotScored(rating)) {
                tertiaryCount++;
                if (!verbose) {
                    break counting;
                }
            }
            if (CreditRating.isNotApplicable(rating)) {
                secondaryCount++;
                if (!verbose) {
                    break counting;
                }
            }
            double score = rating.getScore();
            if (score < 0.0) {
                Log.warn(messages[2], score);
                if (verbose) {
                    sum += score;
                }
            } else {
                sum += score;
            }
        }
        if (!rating.isNotApplicableLevel()) {
            minLevel = RatingLevel.worse(minLevel, rating.requirePrimary());
        }
        if (minLevel == RatingLevel.NA) {
            Log.warn(messages[4] + minLevel);
        }
        maxLevel = RatingLevel.better(maxLevel, rating.getSecondary());
        allValid &= rating.isFlagged();
    }

    public void accumulateSection(Assignment link, CreditRating rating) {
        Topic topic;
        Item2 item;
        if (link == null) {
            return;
        }
        if (rating == null) {
            return;
        }
        topic = link.getTopic();
        item = link.getItem();
        if (topic != null) {
            accumulateLine(topic, rating);
        }
        if (item != null) {
            accumulatePoint(item, rating);
        }
        if (!rating.isNotApplicableLevel()) {
            minLevel = RatingLevel.worse(minLevel, rating.requirePrimary());
        }
        if (minLevel == RatingLevel.NA) {
            Log.warn(messages[5] + minLevel);
        }
        maxLevel = RatingLevel.better(maxLevel, rating.getSecondary());
        allValid &= rating.isFlagged();
    }

    private void accumulateLine(Topic topic, CreditRating rating) {
        boolean verbose = Debug.isVerbose();
        total++;
        if (CreditRating.isEmpty(rating) || CreditRating.isUnknown(rating)) {
            primaryCount++;
            Group4 book = topic.getContext();
            if (source.getSourceFilter().getModeFor(book) == -2) {
                unmatchedCount++;
            }
            if (verbose) {
                return;
            }
        }
        if (CreditRating.isNotScored(rating)) {
            tertiaryCount++;
            if (verbose) {
                return;
            }
        }
        if (CreditRating.isNotApplicable(rating)) {
            secondaryCount++;
            if (verbose) {
                return;
            }
        }
        double score = rating.getScore();
        if (score < 0.0) {
            Log.warn(messages[0], score);
            if (verbose) {
                return;
            }
        }
        sum += score;
    }

    void accumulatePoint(Item2 item, CreditRating rating) {
        boolean verbose = Debug.isTracing();
        if (rating == null) {
            return;
        }
        if (!rating.isNotApplicableLevel()) {
            minLevel = RatingLevel.worse(minLevel, rating.requirePrimary());
        }
        maxLevel = RatingLevel.better(maxLevel, rating.getSecondary());
        allValid &= rating.isFlagged();
        total++;
        if (CreditRating.isEmpty(rating) || CreditRating.isUnknown(rating)) {
            primaryCount++;
            ProfileManager pm1 = source.getSourceFilter();
            ProfileManager pm2 = ProfileManager.getInstance();
            ProfileManager pm3 = source.getSourceFilter();
            if (source == null && pm2.isFixed(Standard.PILAR) || item.isNistItem() && pm3.isFixed(Standard.NIST)
                    || item.isPilarItem() && pm1.isFixed(Standard.PILAR)) {
                unmatchedCount++;
            }
            if (!verbose) {
                return;
            }
        }
        if (CreditRating.isNotScored(rating)) {
            tertiaryCount++;
            if (!verbose) {
                return;
            }
        }
        if (CreditRating.isNotApplicable(rating)) {
            secondaryCount++;
            if (!verbose) {
                return;
            }
        }
        double score = rating.getScore();
        if (score < 0.0) {
            Log.warn(messages[0], score);
            if (!verbose) {
                return;
            }
        }
        sum += score;
    }

    public CreditRating build() {
        if (total == 0) {
            return null;
        }
        if (primaryCount > 0) {
            minLevel = RatingLevel.ANY;
        }
        if (tertiaryCount == total) {
            return CreditRating.NOT_SCORED;
        }
        if (secondaryCount == total) {
            return CreditRating.NOT_APPLICABLE;
        }
        if (maxLevel == null) {
            maxLevel = minLevel;
        }
        CreditRating rating = new CreditRating(minLevel, maxLevel, allValid, 3);
        rating.putScore(total - secondaryCount - unmatchedCount - tertiaryCount, sum);
        return rating;
    }

    @Override
    public String toString() {
        return describeRange(minLevel, maxLevel);
    }

    private String describeRange(RatingLevel level1, RatingLevel level2) {
        String s;
        boolean verbose = Debug.isVerbose();
        if (level1 == null) {
            s = messages[3];
            if (!verbose) {
                s = level1.getLabel();
            }
        } else {
            s = level1.getLabel();
        }
        if (level1 == level2) {
            return s;
        }
        if (level2 == null) {
            s += messages[1];
            if (verbose) {
                return s;
            }
        }
        s = s + "" + level2.getLabel();
        return s;
    }

    private static final String[] messages;

    // decodes the string table
    static {
        String[] result = new String[6];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char c = '\u001b';
        int i = -1;
        outerLoop:
        while (encodedLength > 0) {
            int key = 115;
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
                            String value = new String(buf).intern();
                            switch (mode) {
                                case 0:
                                    result[index++] = value;
                                    if ((i += c) < encodedLength) {
                                        c = encoded.charAt(i);
                                        break;
                                    }
                                    break outerLoop;
                                default:
                                    result[index++] = value;
                                    if ((i += c) < encodedLength) {
                                        c = encoded.charAt(i);
                                        continue outerLoop;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    c = '\u001d';
                                    i = -1;
                                    break;
                            }
                            key = 121;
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
                                mask = '\\';
                                break;
                            case 1:
                                mask = '\u0003';
                                break;
                            case 2:
                                mask = 'O';
                                break;
                            case 3:
                                mask = '\u001c';
                                break;
                            case 4:
                                mask = '\u0010';
                                break;
                            case 5:
                                mask = '\u0017';
                                break;
                            default:
                                mask = 'A';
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
        messages = result;
    }
}
