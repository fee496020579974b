package app.ui;

public enum Kind {
    LOG, PHYS, TEMPEST;
}
