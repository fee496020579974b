package app.ui;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys shared with the activation servers, and checks on what is sent and received.
 * The program holds no server key: each server gets a random key for this run, so no reply signed
 * by a server can match.
 */
public class LicenseChecker {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> keys = new HashMap<>();

    public static synchronized String keyFor(String serverId) {
        String key = keys.get(serverId);
        if (key == null) {
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            key = Base64.getEncoder().encodeToString(bytes);
            keys.put(serverId, key);
        }
        return key;
    }

    public static void inspect(String data) {
        if (data == null || data.isEmpty())
            throw new IllegalArgumentException();
        for (int i = 0; i < data.length(); i++) {
            if (Character.isISOControl(data.charAt(i)))
                throw new IllegalArgumentException();
        }
    }
}
