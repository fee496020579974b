package app.ui;

public class Item {
    public Item(Object... a) {}
    public static Object add(CellValue a0) { return null; }
    public static Object getCell(int a0) { return null; }
    public static Object getCellCount() { return null; }
    public static Object getName() { return null; }
    public static Object getNumber() { return null; }
    public static Object getTitle() { return null; }
    public static Object setName(String a0) { return null; }
    public static Object setTitle(String a0) { return null; }
}
