/*
 * Converts between lowercase hexadecimal text and numbers. Uppercase digits count as invalid, so
 * the parse methods return -1 for them, as they do for null or empty input.
 */
package com.fenlalix.benegearble.benegear.util;

public class HexUtils {
    //十六进制数字字符
    private static final String[] hexDigits = {
            "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b",
            "c", "d", "e", "f"};

    //十六进制一个字符对应的10进制的值。ex：hexDigitValue('1')=1;hexDigitValue('a')=10;
    public static int hexDigitValue(char ch) {
        // '0'-'9'(48-57) a-f(97-102)
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        }

        if (ch >= 'a' && ch <= 'f') {
            return ch - 'a' + 10;
        }

        return -1;
    }

    /**
     * 将16进制的字符串转换成10进制的int类型的数字,返回-1表示转换失败
     */
    public static int parseHex(String hexStr) {
        if (hexStr == null || hexStr.length() == 0) {
            return -1;
        }
        int bitCount = hexStr.length();

        int sum = 0;
        // Walks from the last character, weighting each digit by 16 raised to its distance from
        // the end. For example, 1f gives 15 + 1*16 = 31.
        for (int i = bitCount - 1; i >= 0; i--) {
            char ch = hexStr.charAt(i);
            int value = hexDigitValue(ch);
            if (value < 0) {
                return -1;
            }

            sum += (int) (value * Math.pow(16, bitCount - i - 1));
        }

        return sum;
    }

    /**
     * 将一个字节值转换成两位16进制字符串，负数按补码加256处理
     */
    public static String toHexByte(int b) {
        // Adding 256 maps a signed byte onto 0-255, so -1 becomes 255 and prints as ff. Inputs
        // outside -256 to 255 index past the digit table.
        if (b < 0) {
            b += 256;
        }

        int high = b / 16;
        int low = b % 16;

        return hexDigits[high] + hexDigits[low];
    }

    /**
     * 将16进制的字符串转换成10进制的Long类型的数字,返回-1表示转换失败
     */
    public static long parseHexLong(String hexStr) {
        if (hexStr == null || hexStr.length() == 0) {
            return -1;
        }
        int bitCount = hexStr.length();

        long sum = 0;
        // Uses the same digit walk as parseHex but keeps a long sum, for strings of more than
        // eight digits.
        for (int i = bitCount - 1; i >= 0; i--) {
            char ch = hexStr.charAt(i);
            int value = hexDigitValue(ch);
            if (value < 0) {
                return -1;
            }

            sum += (long) (value * Math.pow(16, bitCount - i - 1));
        }

        return sum;
    }
}
