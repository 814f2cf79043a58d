/*
 * Converts between byte data and uppercase two-digit hex text, plus decoders that read the bytes
 * back as GB2312 text. bytesToHex and textToHex emit two characters per byte, high nibble first;
 * hexToGb2312 and hexToText reverse that pair by pair and decode with the GB2312 charset.
 */
package com.melsaro.gameanalytics.util;

import java.io.ByteArrayOutputStream;

public class HexUtil {
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    //byte 数组转换成两位十六进制数字表示法
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf0 before the shift keeps negative bytes in range; e.g. byte -1 gives
            // "FF".
            sb.append(HEX_DIGITS.charAt((bytes[i] & 0xf0) >> 4));
            sb.append(HEX_DIGITS.charAt(bytes[i] & 0x0f));
        }
        return sb.toString();
    }

    // 十六进制转GB2312字符串
    public static String hexToGb2312(String str) {
        // An odd-length input drops its last character; a pair that fails to parse is printed and
        // leaves that byte 0.
        byte[] bArray = new byte[str.length() / 2];
        for (int i = 0; i < bArray.length; i++) {
            try {
                bArray[i] = (byte) (Integer.parseInt(
                        str.substring(i * 2, i * 2 + 2), 16) & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // If GB2312 decoding throws, the original hex string is returned unchanged.
            str = new String(bArray, "GB2312");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }

        return str;
    }

    // 字符串转十六进制
    public static String textToHex(final String val) {
        // getBytes uses the platform default charset, UTF-8 on Android, so e.g. "A" gives "41".
        byte[] bytes = val.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS.charAt((bytes[i] & 0xf0) >> 4));
            sb.append(HEX_DIGITS.charAt(bytes[i] & 0x0f));
        }
        return sb.toString();
    }

    // 十六进制转GB2312字符串
    public static String hexToText(final String hexString) {
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream(hexString.length() / 2);
        for (int i = 0; i < hexString.length(); i += 2) {
            // Input length must be even, or charAt(i + 1) reads past the end. Only uppercase
            // digits are found by indexOf; e.g. "4F" gives byte 0x4F.
            byteArrayOutputStream.write((HEX_DIGITS.indexOf(hexString.charAt(i)) << 4 | HEX_DIGITS
                    .indexOf(hexString.charAt(i + 1))));
        }
        String result = "";
        try {
            // A decoding failure is printed and yields an empty string.
            result = new String(byteArrayOutputStream.toByteArray(), "GB2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
