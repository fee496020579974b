package app.ui;

/** Records in the log which source took part in an evaluation, and in which context. */
class Audit {

    private Audit() {
    }

    static void record(Group4 source, String format, String context) {
        Log.log(format, source == null ? null : source.getName(), context);
    }
}
