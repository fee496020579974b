package app.ui;

import java.net.HttpURLConnection;
import java.net.URL;

class ServerClock {
    private final String url;

    private long clockOffset = 0L;

    private ServerClock(String url) {
        this.url = url;
    }

    public long getClockOffset() {
        return clockOffset;
    }

    private void sync(int expectedRetry) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(strings[2]);
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(10000);
            conn.connect();

            final long serverTime = conn.getHeaderFieldDate(strings[1], 0L);
            if (serverTime < 1000L)
                throw new IllegalArgumentException(strings[0] + serverTime);

            clockOffset = serverTime - System.currentTimeMillis();

            synchronized (RetryState.counter()) {
                RetryState.counter().set(expectedRetry);
            }
            RetryState.setAttempts(Math.min(RetryState.attempts() + 1, 5));
            RetryState.setBackOff(0);
        } catch (Exception e) {
            RetryState.setAttempts(Math.max(RetryState.attempts() - 1, 0));
            RetryState.backOff();
            Log.error(strings[3], e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private static final String[] strings;

    // Decodes the string table from two blobs of length-prefixed segments.
    static {
        String[] table = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\b';
        int pos = -1;
        int key = 70;
        boolean lastBlob = false;
        while (blobLength > 0) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0: mask = 17; break;
                    case 1: mask = 117; break;
                    case 2: mask = 87; break;
                    case 3: mask = 82; break;
                    case 4: mask = 111; break;
                    case 5: mask = 21; break;
                    default: mask = 100; break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = '\u0004';
            pos = -1;
            key = 48;
            lastBlob = true;
        }
        strings = table;
    }
}
