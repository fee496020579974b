package app.ui;

import java.net.InetAddress;
import java.util.UUID;

/**
 * Identifies the user towards the activation server: the system user name, else the host name.
 * Never empty.
 */
public class Identity {
    private static String identity;

    public static synchronized String current() {
        if (identity == null) {
            String name = System.getProperty("user.name");
            if (name == null || name.trim().isEmpty()) {
                try {
                    name = InetAddress.getLocalHost().getHostName();
                } catch (Exception e) {
                    name = null;
                }
            }
            if (name == null || name.trim().isEmpty())
                name = UUID.randomUUID().toString();
            identity = name.trim();
        }
        return identity;
    }
}
