package app.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * The grid of the exported page: a row per result entry, labelled A, B, ..., a column per person,
 * each box in the colour of the entry's grade for the person.
 */
class PageLayout extends ChartBase {
    private static final double BOX = 24.0;

    private final List<Person> persons;
    private final List<ResultEntry> entries;
    private int mode;
    private int columns = -1;
    private String title;

    PageLayout(Session context, List<Person> persons, List<ResultEntry> entries) {
        this.persons = persons;
        this.entries = entries;
    }

    /** 1: the grade's range label is written in each box; otherwise the colour alone. */
    void setMode(int mode) {
        this.mode = mode;
    }

    /** The number of person columns per band (<= 0: all in one band) and the title above the grid. */
    void configure(int columns, String title) {
        this.columns = columns;
        this.title = title;
    }

    /** The label of the entry at the index: A-Z, then AA, AB, ... */
    static String labelAt(int index) {
        StringBuilder label = new StringBuilder();
        for (int i = index; i >= 0; i = i / 26 - 1) {
            label.insert(0, (char) ('A' + i % 26));
        }
        return label.toString();
    }

    /** Draws the grid in bands of columns, one band under the other, and renders it within the size. */
    BufferedImage paginate(int maxWidth, int maxHeight) {
        int perBand = columns > 0 ? columns : Math.max(1, persons.size());
        double y = 0.0;
        if (title != null && !title.isEmpty()) {
            drawText(title, 6, 0.0, y);
            y += BOX;
        }
        for (int first = 0; first < Math.max(1, persons.size()); first += perBand) {
            int last = Math.min(persons.size(), first + perBand);
            for (int c = first; c < last; c++) {
                drawText(persons.get(c).getFullName(), 8, BOX * (c - first + 1) + BOX / 2, y, -Math.PI / 4);
            }
            y += BOX;
            for (int r = 0; r < entries.size(); r++) {
                drawText(labelAt(r), 7, 0.0, y + BOX / 2);
                Cell cell = entries.get(r).getCell();
                for (int c = first; c < last; c++) {
                    Grade grade = cell.getGradeFor(persons.get(c));
                    double x = BOX * (c - first + 1);
                    fillRect(grade == null ? Color.WHITE : grade.getFillColor(), x, y, BOX, BOX);
                    drawLine(1.0, Color.GRAY, x, y, x + BOX, y);
                    drawLine(1.0, Color.GRAY, x, y, x, y + BOX);
                    if (mode == 1 && grade != null && grade.getRangeLabel() != null) {
                        drawText(grade.getRangeLabel(), 0, x + BOX / 2, y + BOX / 2);
                    }
                }
                y += BOX;
            }
            y += BOX;
        }
        return render(maxWidth, maxHeight);
    }
}
