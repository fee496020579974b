package app.ui;

/** The scale a compliance profile is assessed on. */
public enum ComplianceLevel {
    MATURITY,
    MATURITY_A,
    COMPLIANCE,
    PERCENT
}
