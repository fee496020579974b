package app.ui;

public class GroupTree {
}
