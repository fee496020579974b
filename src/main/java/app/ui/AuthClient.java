package app.ui;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

public class AuthClient {

    private static final String[] strings;

    static {
        String[] table = new String[29];
        int count = unpack(table, 0, "", '\u000b', 76);
        unpack(table, count, "", '\n', 84);
        strings = table;
    }

    private static final Random random = new SecureRandom();

    private static final List<URL> urls = new ArrayList<>();

    static {
        for (String serverUrl : new String[]{
                strings[9],
                strings[18],
        }) {
            try {
                URL url = new URL(serverUrl);
                urls.add(url);
            } catch (Exception ignored) {
            }
        }
        Log.debug(strings[25], urls);
    }

    // Splits a masked blob into length-prefixed chunks and stores each unmasked chunk in the table.
    private static int unpack(String[] table, int count, String blob, int firstLength, int key) {
        if (blob.isEmpty()) return count;
        int offset = 0;
        int length = firstLength;
        while (true) {
            table[count++] = unmask(blob.substring(offset, offset + length), key);
            offset += length;
            if (offset >= blob.length()) {
                return count;
            }
            length = blob.charAt(offset++);
        }
    }

    // Reverses the per-position XOR mask applied to stored strings.
    private static String unmask(String chunk, int key) {
        int[] mask = {24, 69, 121, 97, 17, 98, 29};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    static boolean verify(String payload, int lifetime, String userIdentifier) throws Exception {
        int feature = Entitlements.getInt(strings[0], 0);

        if (userIdentifier == null || userIdentifier.isEmpty()) {
            userIdentifier = Identity.current();
        }

        if (feature >= 2) MessageLog.log(LogLevel.INFO, strings[4] + userIdentifier);

        if (userIdentifier.isEmpty()) return true;

        String data = buildPayload(payload, lifetime, userIdentifier);
        Log.debug(strings[14], data);
        AuthToken authToken = new AuthToken(data);
        String dataPayload = Base64.getEncoder().encodeToString(data.getBytes());
        LicenseChecker.inspect(data);

        final String responsePayload = fetchFromServers(dataPayload);

        if (feature >= 0)
            MessageLog.log(LogLevel.INFO, strings[16] + (responsePayload == null ? 0 : responsePayload.length()));

        if (responsePayload.isEmpty()) return false;
        Base64.Decoder decoder = Base64.getDecoder();
        data = new String(decoder.decode(responsePayload));

        if (feature >= 0) MessageLog.log(LogLevel.INFO, strings[28] + (data == null ? 0 : data.length()));

        LicenseChecker.inspect(data);
        Log.debug(strings[26], data);
        AuthResponse authResponse = new AuthResponse(data);

        if (!AuthToken.serverIdOf(authToken).equals(AuthResponse.serverIdOf(authResponse))) {
            if (feature >= 0) MessageLog.log(LogLevel.INFO, strings[1]);
            return false;
        }
        if (!AuthToken.clientIdOf(authToken).equals(AuthResponse.clientIdOf(authResponse))) {
            if (feature >= 0) MessageLog.log(LogLevel.INFO, strings[6]);
            return false;
        }
        if (!AuthToken.challengeOf(authToken).equals(AuthResponse.challengeOf(authResponse))) {
            if (feature >= 0) MessageLog.log(LogLevel.INFO, strings[23]);
            return false;
        }
        if (!AuthToken.saltOf(authToken).equals(AuthResponse.saltOf(authResponse))) {
            if (feature >= 0) MessageLog.log(LogLevel.INFO, strings[24]);
            return false;
        }

        String responseSignature = computeDigest(AuthResponse.clientIdOf(authResponse), AuthResponse.serverIdOf(authResponse), AuthResponse.challengeOf(authResponse), AuthResponse.saltOf(authResponse), 0L, -1, AuthResponse.acceptedOf(authResponse));
        String responseSignature2 = AuthResponse.signatureOf(authResponse);

        if (!responseSignature.equals(responseSignature2)) {
            if (feature >= 0) MessageLog.log(LogLevel.INFO, strings[17]);
            return false;
        }

        if (feature >= 0)
            MessageLog.log(LogLevel.INFO, strings[28] + AuthResponse.acceptedOf(authResponse));
        return AuthResponse.acceptedOf(authResponse);
    }

    private static String buildPayload(
            String payload,
            int lifetime,
            String userIdentifier
    ) {
        String payloadValue = Messages2.format(strings[15], Dates.major(), Dates.minor());
        String challengeValue = newNonce();
        String digest = computeDigest(challengeValue, payloadValue, userIdentifier, payload, 0, lifetime, false);
        return Messages2.format(strings[5], payloadValue, challengeValue, userIdentifier, payload, lifetime + "", digest);
    }

    private static String computeDigest(
            String clientId,
            String serverId,
            String challenge,
            String salt,
            long time,
            int lifetime,
            boolean accepted
    ) {
        Log.debug(strings[22], clientId);
        Log.debug(strings[2], serverId);
        Log.debug(strings[19], challenge);
        Log.debug(strings[7], salt);
        Log.debug(strings[11], time);
        Log.debug(strings[10], lifetime);
        Log.debug(strings[21], accepted);
        try {
            String expectedChallenge = LicenseChecker.keyFor(serverId);
            MessageDigest messageDigest = MessageDigest.getInstance(strings[8]);
            messageDigest.update(expectedChallenge.getBytes(StandardCharsets.UTF_8));
            messageDigest.update(clientId.getBytes(StandardCharsets.UTF_8));
            messageDigest.update(challenge.getBytes(StandardCharsets.UTF_8));
            messageDigest.update(salt.getBytes(StandardCharsets.UTF_8));
            messageDigest.update(String.valueOf(time).getBytes(StandardCharsets.UTF_8));
            messageDigest.update(String.valueOf(lifetime).getBytes(StandardCharsets.UTF_8));
            messageDigest.update(String.valueOf(accepted).getBytes(StandardCharsets.UTF_8));
            messageDigest.update(expectedChallenge.getBytes(StandardCharsets.UTF_8));
            String digest = Base64.getEncoder().encodeToString(messageDigest.digest());
            return digest.length() <= 32 ? digest : digest.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            return strings[12];
        }
    }

    @SuppressWarnings("all")
    private static String fetchFromServers(String payload) throws IOException {
        String[] flags = RuntimeFlags.current();
        IOException ioException = null;
        for (URL url : urls) {
            long start = System.currentTimeMillis();
            try {
                URL resolvedUrl = new URL(Messages2.format(strings[27], url, payload));
                HttpURLConnection connection = (HttpURLConnection) resolvedUrl.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod(strings[3]);

                String data = readResponse(connection);
                connection.disconnect();
                return data;
            } catch (IOException exception) {
                ioException = exception;
                Log.error(exception);
            } finally {
                long end = System.currentTimeMillis();
                Log.debug(url.toString(), end - start);
            }
            // With flags present no further server is tried after a failure.
            if (flags != null) break;
        }
        if (ioException != null) throw ioException;
        throw new FileNotFoundException(strings[20]);
    }

    @SuppressWarnings("all")
    private static String readResponse(HttpURLConnection connection) throws IOException {
        String[] flags = RuntimeFlags.current();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder builder = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
            // With flags present only the first line is read and the reader is left open.
            if (flags != null) return builder.toString();
        }
        reader.close();
        connection.disconnect();
        return builder.toString();
    }

    private static String newNonce() {
        return Messages2.format(strings[13], random.nextLong());
    }
}
