package app.ui;

public enum ComplianceLevel {
    MATURITY, MATURITY_A, COMPLIANCE, PERCENT;
}
