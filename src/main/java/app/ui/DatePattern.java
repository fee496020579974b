/*
 * parse picks a constant by its name, or else the default that forLevel gives for the compliance
 * level. pick decides from the underscore's position which of a cell's two ratings to use. format
 * turns that rating into text, and compute turns it into a number.
 */
package app.ui;

/**
 * How a rating cell is shown: maturity level (M), maturity average (MA), percent (P) or compliance (C).
 * Before the underscore the cell's own result, after it the inherited one; without one, whichever is set.
 */
public enum DatePattern {
    M,
    M_M,
    _M,
    MA,
    MA_MA,
    _MA,
    P,
    P_,
    P_P,
    C;

    /**
     * A null level gives M, MATURITY_A gives _MA, and every level not listed gives _M.
     */
    public static DatePattern forLevel(ComplianceLevel level) {
        if (level == null) {
            return M;
        }
        switch (level) {
            case MATURITY_A:
                return _MA;
            case PERCENT:
                return P;
            case COMPLIANCE:
                return C;
            default:
                return _M;
        }
    }

    public static DatePattern parse(String text, ComplianceLevel level) {
        if (text != null) {
            // Matching trims the text and ignores case, so " p_ " yields P_. Null or unknown text
            // falls through to forLevel.
            String name = text.trim();
            for (DatePattern pattern : values()) {
                if (pattern.name().equalsIgnoreCase(name)) {
                    return pattern;
                }
            }
        }
        return forLevel(level);
    }

    private CreditRating pick(CellResult result) {
        String name = name();
        int split = name.indexOf('_');
        // A leading underscore (_M, _MA) takes the inherited rating, and a trailing one (P_) takes
        // the cell's own. With no underscore, indexOf returns -1 and the own rating is used unless
        // it is empty.
        if (split == 0) {
            return result.getSecondary();
        }
        if (split == name.length() - 1) {
            return result.getPrimary();
        }
        return CreditRating.isEmpty(result.getPrimary()) ? result.getSecondary() : result.getPrimary();
    }

    public String format(Assignment node, CellResult result) {
        if (result == null) {
            return "";
        }
        int split = name().indexOf('_');
        // Only patterns with an underscore in the middle (M_M, MA_MA, P_P) format the whole
        // result, showing both sides.
        if (split > 0 && split < name().length() - 1) {
            return CellResult.format(this, result);
        }
        return CreditRating.formatByRatingType(this, pick(result));
    }

    public String format(Assignment node, CreditRating rating) {
        return CreditRating.formatByRatingType(this, rating);
    }

    public double compute(Assignment node, CellResult result) {
        if (result == null) {
            // -1 stands for no value: either no result or an empty chosen rating.
            return -1.0;
        }
        CreditRating rating = pick(result);
        if (CreditRating.isEmpty(rating)) {
            return -1.0;
        }
        // Percent and compliance patterns yield the score, and maturity patterns yield the average
        // level.
        if (this == P || this == P_ || this == P_P || this == C) {
            return rating.getScore();
        }
        return rating.averageLevel();
    }
}
