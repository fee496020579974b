package app.ui;

/** One open object or array of a MarkupWriter, with the number of members written into it. */
class Frame2 {

    final String objectName;
    final String arrayName;
    int count;

    Frame2(String objectName, String arrayName) {
        this.objectName = objectName;
        this.arrayName = arrayName;
    }

    @Override
    public String toString() {
        return objectName != null ? objectName : arrayName;
    }
}
