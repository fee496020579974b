package app.ui;

public class ItemGroup {
}
