package app.ui;

/** Turns the rating of a catalogue entry into the text of its cell in an analysis table. */
interface LabelFormatter {

    String format(Item2 node, CreditRating rating);
}
