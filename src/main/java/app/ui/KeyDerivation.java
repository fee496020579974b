package app.ui;

import java.security.MessageDigest;

class KeyDerivation {

    static byte[] deriveKey(byte[] token, char[] masterPass) {
        byte[] primary = digestChars(strings[2], token, masterPass);
        byte[] secondary = digestChars(strings[0], token, masterPass);
        String key = PasswordPrompt.getKey();
        byte[] result = new byte[32];

        int pass = 0;
        while (pass < 32) {
            if (pass < 12) {
                result[pass] = primary[pass];
                if (key != null) {
                    pass++;
                    continue;
                }
            }

            if (pass >= 16) {
                result[pass] = secondary[pass - 12];
                pass++;
                continue;
            }

            result[pass] = (byte) (primary[pass] ^ secondary[pass - 12]);
            pass++;
            if (key != null) {
                continue;
            }
        }

        return result;
    }

    static byte[] combineDigests(byte[] token, byte[] data) {
        String key = PasswordPrompt.getKey();
        byte[] left = digestWith(strings[3], token, data);
        byte[] right = digestWith(strings[4], token, data);
        byte[] result = new byte[32];

        int i = 0;
        while (i < 32) {
            if (i < 12) {
                result[i] = left[i];
                if (key != null) {
                    i++;
                    continue;
                }
            }

            if (i >= 16) {
                result[i] = right[i - 12];
                i++;
                continue;
            }

            result[i] = (byte) (left[i] ^ right[i - 12]);
            i++;
            if (key != null) {
                continue;
            }
        }

        return result;
    }

    private static byte[] digestChars(String algo, byte[] token, char[] input) {
        byte[] data = new byte[input.length];
        String key = PasswordPrompt.getKey();

        int i = 0;
        while (i < data.length) {
            if (key == null) {
                return data;
            }
            data[i] = (byte) input[i];
            i++;
        }

        return digestWith(algo, token, data);
    }

    private static byte[] digestWith(String algo, byte[] token, byte[] data) {
        String key = PasswordPrompt.getKey();
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance(algo);
        } catch (Exception e) {
            throw new RuntimeException(strings[1] + algo + strings[5]);
        }

        int round = 0;
        while (round < 10) {
            digest.update(data);
            if (key != null) {
                digest.update(token);
                round++;
            } else {
                break;
            }
        }

        return digest.digest();
    }

    private static final String[] strings;

    static {
        String src = "";
        String[] out = new String[6];
        int count = 0;
        int srcLength = "".length();
        char skip = '\u0004';
        int idx = -1;
        int base = 79;
        boolean secondPart = false;
        while (srcLength > 0) {
            idx++;
            char[] chars = src.substring(idx, idx + skip).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 80;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 98;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
                pos++;
            } while (pos < chars.length);
            out[count++] = new String(chars).intern();
            idx += skip;
            if (idx < srcLength) {
                // each part is preceded by its length
                skip = src.charAt(idx);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second block with another base
            src = "";
            srcLength = "".length();
            skip = '\u0004';
            idx = -1;
            base = 26;
            secondPart = true;
        }
        strings = out;
    }
}
