package app.ui;

public class CategoryNode {
}
