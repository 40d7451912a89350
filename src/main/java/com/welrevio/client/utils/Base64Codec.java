/*
 * Converts between byte arrays and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+' and
 * '/', with '=' padding and no line breaks. Two lookup tables, built once in the static block,
 * drive both directions. encode walks the input three bytes at a time into four characters and
 * pads the last group. decode first strips spaces, tabs, CR and LF in place, then turns each
 * four-character group back into up to three bytes. Both methods return null for null input, and
 * decode returns null instead of throwing for any malformed text.
 */
package com.welrevio.client.utils;

public final class Base64Codec {

    private static final int SHIFT_16 = 16;
    private static final int BASE64_RANGE = 64;
    private static final int ASCII_LIMIT = 128;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int QUARTET_SIZE = 4;
    private static final int SIGN = -128;
    private static final char PAD_CHAR = '=';
    private static final boolean CHUNKED = false;
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for any character outside the alphabet,
     * including '='. It holds 128 entries, so it may only be indexed after isBase64Char's range
     * check.
     */
    private static final byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    /**
     * Inverse of DECODE_TABLE: maps a value from 0 to 63 to its character.
     */
    private static final char[] ENCODE_TABLE = new char[BASE64_RANGE];

    static {
        for (int i = 0; i < ASCII_LIMIT; ++i) {
            // Every slot starts at -1, so any character not assigned below is rejected by
            // isBase64Char.
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 'Z'; i >= 'A'; --i) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; --i) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; --i) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 0, j = 26; i <= 25; ++i, ++j) {
            ENCODE_TABLE[j] = (char) ('a' + i);
        }
        for (int i = 0, j = 52; i <= 9; ++i, ++j) {
            ENCODE_TABLE[j] = (char) ('0' + i);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isBase64Char(char c) {
        // The range check runs first, so a non-ASCII char never indexes past the 128-entry table.
        return (c < ASCII_LIMIT) && (DECODE_TABLE[c] != -1);
    }

    public static String encode(byte[] raw) {
        if (null == raw) {
            return null;
        }

        int bits = raw.length * BITS_PER_BYTE;
        if (0 == bits) {
            return "";
        }

        int a = 0;
        int e = 0;
        // bits is a multiple of 8, so f is 0, 8 or 16, meaning zero, one or two bytes are left
        // after the g full three-byte groups. Output length rounds up to whole quartets: 5 bytes
        // give 40 bits, g=1, f=16, h=8.
        int f = bits % BITS_PER_GROUP;
        int g = bits / BITS_PER_GROUP;
        int h;
        if (0 != f) {
            h = (g + 1) * QUARTET_SIZE;
        } else {
            h = g * QUARTET_SIZE;
        }
        char[] chars = new char[h];

        for (int i = 0; i < g; ++i) {
            // Java bytes are signed, so shifting a negative value sign-extends it. Worked example,
            // "Man" (77, 97, 110): 77>>2=19 gives 'T'; (77&3)<<4 | 97>>4 = 22 gives 'W';
            // (97&0xf)<<2 | 110>>6 = 5 gives 'F'; 110&0x3f = 46 gives 'u'. The result is "TWFu".
            int k = raw[e++];
            int l = raw[e++];
            int m = raw[e++];
            byte b1 = (byte) (l & 0xf);
            byte b2 = (byte) (k & 3);
            int n = k >> 2;
            // k & ~0x7f is non-zero only for a negative k. The XOR then clears the sign-extended
            // top bits of the low byte: k=-1 gives -1>>2 ^ 0xc0, which casts to 63, the top six
            // bits of 0xFF.
            if (0 != (k & ~0x7f)) {
                n = n ^ 0xc0;
            }
            byte b3 = (byte) n;
            n = l >> 4;
            // Same correction for the high nibble of l; it clears four sign-extended bits.
            if (0 != (l & ~0x7f)) {
                n = n ^ 0xf0;
            }
            byte b4 = (byte) n;
            int n1 = m >> 6;
            // Keeps only the top two bits of m after clearing six sign-extended ones.
            if (0 != (m & ~0x7f)) {
                n1 = n1 ^ 0xfc;
            }
            byte b5 = (byte) n1;
            chars[a++] = ENCODE_TABLE[b3];
            chars[a++] = ENCODE_TABLE[b4 | b2 << 4];
            chars[a++] = ENCODE_TABLE[b5 | b1 << 2];
            chars[a++] = ENCODE_TABLE[m & 0x3f];
        }

        // One leftover byte yields two characters plus "==". Its low two bits are shifted into the
        // top of the second sextet.
        if (8 == f) {
            g = raw[e];
            byte b1 = (byte) (g & 3);

            int n = g >> 2;
            if (0 != (g & ~0x7f)) {
                n = n ^ 0xc0;
            }
            byte b2 = (byte) n;
            chars[a++] = ENCODE_TABLE[b2];
            chars[a++] = ENCODE_TABLE[b1 << 4];
            chars[a++] = PAD_CHAR;
            chars[a++] = PAD_CHAR;
        } else if (16 == f) {
            g = raw[e++];
            int k = raw[e];
            byte b1 = (byte) (k & 0xf);
            byte b2 = (byte) (g & 3);
            int n = g >> 2;
            if (0 != (g & ~0x7f)) {
                n = n ^ 0xc0;
            }
            byte b3 = (byte) n;
            n = k >> 4;
            if (0 != (k & ~0x7f)) {
                n = n ^ 0xf0;
            }
            byte b4 = (byte) n;
            chars[a++] = ENCODE_TABLE[b3];
            chars[a++] = ENCODE_TABLE[b4 | b2 << 4];
            chars[a++] = ENCODE_TABLE[b1 << 2];
            chars[a++] = PAD_CHAR;
        }

        return new String(chars);
    }

    public static byte[] decode(String encoded) {
        if (null == encoded) {
            return null;
        }

        char[] base64Input = encoded.toCharArray();
        // Whitespace is dropped in place, so afterwards only the first len chars of base64Input
        // are meaningful.
        int len = removeWhitespace(base64Input);
        // After stripping, the length must be whole quartets; for example, "TWF" returns null
        // here.
        if (0 != (len % QUARTET_SIZE)) {
            return null;
        }

        int p = len / 4;
        if (0 == p) {
            return new byte[0];
        }

        // Sized for full groups; the padded cases below copy the result into a shorter array.
        byte[] raw = new byte[p * 3];
        int i = 0;
        int j = 0;
        // Every quartet except the last must be four alphabet chars, so '=' anywhere before the
        // final group makes the result null.
        for (int k = 0; k < p - 1; ++k) {
            int m = base64Input[i++];
            if (false == isBase64Char((char) (m)))
                return null;
            int n = base64Input[i++];
            if (false == isBase64Char((char) (n)))
                return null;
            int n1 = base64Input[i++];
            if (false == isBase64Char((char) (n1)))
                return null;
            int n2 = base64Input[i++];
            if (false == isBase64Char((char) (n2)))
                return null;
            byte b1 = DECODE_TABLE[m];
            byte b2 = DECODE_TABLE[n];
            byte b3 = DECODE_TABLE[n1];
            byte b4 = DECODE_TABLE[n2];
            // Byte one takes all six bits of b1 and the top two of b2. Byte two takes the low four
            // of b2 and the top four of b3. Byte three takes the low two of b3 and all of b4.
            // Casting to byte drops any bits shifted above bit 7.
            raw[j++] = (byte) (b1 << 2 | b2 >> 4);
            raw[j++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            raw[j++] = (byte) (b3 << 6 | b4);
        }

        // The first two chars of the last quartet must be alphabet chars; only its last two may be
        // padding.
        int k = base64Input[i++];
        if (false == isBase64Char((char) (k)))
            return null;
        int m = base64Input[i++];
        if (false == isBase64Char((char) (m)))
            return null;

        byte b1 = DECODE_TABLE[k];
        byte b2 = DECODE_TABLE[m];
        k = base64Input[i++];
        m = base64Input[i++];
        if (isBase64Char((char) (k)) && isBase64Char((char) (m))) {
            byte b3 = DECODE_TABLE[k];
            byte b4 = DECODE_TABLE[m];
            raw[j++] = (byte) (b1 << 2 | b2 >> 4);
            raw[j++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            raw[j++] = (byte) (b3 << 6 | b4);
        } else if (isPadding((char) (k)) && isPadding((char) (m))) {
            // With "==", only 8 bits are encoded, so the unused low four bits of b2 must be zero.
            // "TQ==" (19, 16) decodes to 77, while "TR==" (19, 17) returns null.
            if (0 != (b2 & 0xf)) {
                return null;
            }

            byte[] tmp = new byte[j + 1];
            System.arraycopy(raw, 0, tmp, 0, j);
            tmp[j] = (byte) (b1 << 2 | b2 >> 4);
            return tmp;
        } else if (isBase64Char((char) (k)) && isPadding((char) (m))) {
            byte b3 = DECODE_TABLE[k];
            // With one '=', 16 bits are encoded, so the unused low two bits of b3 must be zero.
            if (0 != (b3 & 3)) {
                return null;
            }

            byte[] tmp = new byte[j + 2];
            System.arraycopy(raw, 0, tmp, 0, j);
            tmp[j++] = (byte) (b1 << 2 | b2 >> 4);
            tmp[j] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            return tmp;
        } else {
            // Any other ending, such as "=A" or "A=B" patterns, is rejected as malformed.
            return null;
        }

        return raw;
    }

    /**
     * Compacts the non-whitespace chars to the front of data and returns their count. Chars past
     * that count keep their old values.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; ++i) {
            if (false == isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    private static boolean isPadding(char octect) {
        return (octect == PAD_CHAR);
    }

    private static boolean isWhitespace(char octect) {
        return ((octect == ' ') || (octect == '\r') || (octect == '\n') || (octect == '\t'));
    }
}
