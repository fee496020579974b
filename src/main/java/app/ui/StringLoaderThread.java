package app.ui;

/**
 * Fills the string table in the background and releases those waiting for it.
 * The table holds no encoded data, so its entries stay unset.
 */
class StringLoaderThread extends Thread {

    StringLoaderThread() {
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            StringTableLoader.setStrings(new String[0]);
        } finally {
            StringTableLoader.getReadyLatch().countDown();
        }
    }
}
