/*
 * Holds a server reply split into six fields: server id, client id, challenge, salt, an accepted
 * flag and a signature. AuthClient.verify compares the first four with its AuthToken, recomputes
 * the signature from the fields and the flag, and returns the flag only if both checks pass.
 */
package app.ui;

class AuthResponse {

    private static final String delimiter = unmask("");

    private final String serverId, clientId, challenge, salt, signature;
    private final boolean accepted;

    AuthResponse(String encoded) {
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // fields, so fewer than six parts throws ArrayIndexOutOfBoundsException.
        String[] parts = encoded.split(delimiter);

        serverId = parts[0];
        clientId = parts[1];
        challenge = parts[2];
        salt = parts[3];
        // Boolean.parseBoolean gives true only for "true" in any letter case, and false for
        // anything else.
        accepted = Boolean.parseBoolean(parts[4]);
        signature = parts[5];
    }

    // Reverses the per-position XOR mask applied to stored strings.
    private static String unmask(String masked) {
        int[] mask = {20, 76, 104, 107, 73, 8, 40};
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (90 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    static String serverIdOf(AuthResponse response) {
        return response.serverId;
    }

    static String clientIdOf(AuthResponse response) {
        return response.clientId;
    }

    static String challengeOf(AuthResponse response) {
        return response.challenge;
    }

    static String saltOf(AuthResponse response) {
        return response.salt;
    }

    static boolean acceptedOf(AuthResponse response) {
        return response.accepted;
    }

    static String signatureOf(AuthResponse response) {
        return response.signature;
    }
}
