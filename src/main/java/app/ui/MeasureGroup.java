package app.ui;

/** A group of measures that a result table sorts and sums by scope. */
interface MeasureGroup {
    Value getValueFor(Person scope);

    Value getMarginFor(Person scope);

    Grade getGradeFor(Person scope);

    Curve getCurveFor(Person scope);

    Cell getItems();
}
