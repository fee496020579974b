package app.ui;

public class GroupNode {
}
