package app.ui;

class Utils {
    static void log(String message, RatingLevel level) {
        Log.trace(message, level);
    }
}
