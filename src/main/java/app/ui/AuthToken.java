/*
 * Holds the request token AuthClient.buildPayload produces, split into server id, client id,
 * challenge, salt, lifetime and payload. AuthClient.verify reads the first four through the static
 * accessors to match them against the AuthResponse.
 */
package app.ui;

class AuthToken {

    private static final String delimiter = unmask("");

    private final String serverId, clientId, challenge, salt, payload;
    private final int lifetime;

    AuthToken(String encoded) {
        String[] parts = encoded.split(delimiter);

        serverId = parts[0];
        clientId = parts[1];
        challenge = parts[2];
        salt = parts[3];
        // The fifth field must be a decimal int, or Integer.parseInt throws NumberFormatException
        // and construction fails.
        lifetime = Integer.parseInt(parts[4]);
        payload = parts[5];
    }

    // Reverses the per-position XOR mask applied to stored strings.
    private static String unmask(String masked) {
        int[] mask = {58, 22, 103, 67, 118, 85, 32};
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (66 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    static String serverIdOf(AuthToken token) {
        return token.serverId;
    }

    static String clientIdOf(AuthToken token) {
        return token.clientId;
    }

    static String challengeOf(AuthToken token) {
        return token.challenge;
    }

    static String saltOf(AuthToken token) {
        return token.salt;
    }
}
