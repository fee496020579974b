package app.ui;

class ZeroMeasure extends Scale2 {
    // Scale2 constant for zero
    ZeroMeasure() {
    }

    ZeroMeasure(ConstructorToken token) {
        this();
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getDisplay() {
        return "0";
    }

    @Override
    public double getValue() {
        return 0;
    }

    @Override
    public String toString() {
        return "0";
    }

    @Override
    public void write(FluentWriter writer, int index) {
        writer.appendInt(0);
    }
}
