package app.ui;

/** A group of measures that a result table sorts and sums by scope. */
interface MeasureGroup {
    Value getValueFor(Scope scope);

    Value getMarginFor(Scope scope);

    Grade getGradeFor(Scope scope);

    Curve getCurveFor(Scope scope);
}
