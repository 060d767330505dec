/*
 * Text helpers: bytes to upper-case hex, and ints left-padded to a minimum number of digits.
 */
package com.elririo.bp4javadevs;

public class StringUtil
{
    public static String byteArrayToHexString(final byte[] bytes)
    {
        // Two hex characters per byte, so the capacity is exact.
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            sb.append(toHexString(b));
        }
        return sb.toString();
    }

    public static String toHexString(final byte b)
    {
        // The & 0xFF turns a negative byte into 0..255, so (byte) -1 gives "FF" and {0x0A, -1}
        // gives "0AFF".
        return String.format("%02X", b & 0xFF);
    }

    public static String formatInt(final int value, final int minDigits, final Character pad)
    {
        final String digits = Integer.toString(value);
        final StringBuilder sb = new StringBuilder();
        // Pads only up to minDigits and never cuts: formatInt(7, 3, null) gives "007", and
        // formatInt(1234, 3, null) gives "1234".
        for (int i = digits.length(); i < minDigits; i++)
        {
            sb.append(pad == null ? '0' : pad.charValue());
        }
        return sb.append(digits).toString();
    }
}
