package app.ui;

public class ComplianceRules {
}
