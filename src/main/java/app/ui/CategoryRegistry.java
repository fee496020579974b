package app.ui;

public class CategoryRegistry {
}
