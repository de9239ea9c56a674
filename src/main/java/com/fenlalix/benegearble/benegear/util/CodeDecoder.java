/*
 * Maps four-character binary switch codes to numeric settings through fixed lookup tables, one
 * static method per setting. Every method returns -1 for a code outside its table. A null code
 * throws NullPointerException, because switching on a null String does.
 */
package com.fenlalix.benegearble.benegear.util;

public class CodeDecoder {
    /**
     * 根据开关分解采样率
     */
    public static int sampleRateFromCode(String switchCode) {
        // The codes are not a binary count: 0001 gives 125 but 0011 gives 25. A new rate therefore
        // needs its own case.
        int sampleCode = -1;
        switch (switchCode) {
            case "0001":
                sampleCode = 125;
                break;
            case "0010":
                sampleCode = 250;
                break;
            case "0100":
                sampleCode = 500;
                break;
            case "1000":
                sampleCode = 1000;
                break;
            case "0000":
                sampleCode = 20;
                break;
            case "0011":
                sampleCode = 25;
                break;
            case "0101":
                sampleCode = 50;
                break;
            case "0110":
                sampleCode = 100;
                break;
            default:
                break;
        }
        return sampleCode;
    }

    /**
     * 根据开关分解增益
     */
    public static int gainFromCode(String switchCode) {
        // Starts at 1 so that 0000 falls through with gain 1. For codes 0000 to 0111 the result is
        // 2 raised to the code's binary value; for example, 0101 is 5, so the gain is 32.
        int gainCode = 1;
        switch (switchCode) {
            case "0000":
                break;
            case "0001":
                gainCode = 2;
                break;
            case "0010":
                gainCode = 4;
                break;
            case "0011":
                gainCode = 8;
                break;
            case "0100":
                gainCode = 16;
                break;
            case "0101":
                gainCode = 32;
                break;
            case "0110":
                gainCode = 64;
                break;
            case "0111":
                gainCode = 128;
                break;
            default:
                gainCode = -1;
                break;
        }
        return gainCode;
    }

    /**
     * 根据开关时间间隔
     */
    public static int timeSlotFromCode(String switchCode) {
        // Uses the same codes as windowFromCode with the values reversed. Here 0001 gives 18 and
        // 1010 gives 8, while in windowFromCode 0001 gives 8 and 1010 gives 18.
        int timeslotCode = -1;
        switch (switchCode) {
            case "0001":
                timeslotCode = 18;
                break;
            case "0010":
                timeslotCode = 14;
                break;
            case "0100":
                timeslotCode = 12;
                break;
            case "1000":
                timeslotCode = 10;
                break;
            case "1001":
                timeslotCode = 9;
                break;
            case "1010":
                timeslotCode = 8;
                break;
            default:
                break;
        }
        return timeslotCode;
    }

    /**
     * 根据开关时间窗口
     */
    public static int windowFromCode(String switchCode) {
        // The values rise by 2 per listed code, from 8 for 0001 to 18 for 1010.
        int windowCode = -1;
        switch (switchCode) {
            case "0001":
                windowCode = 8;
                break;
            case "0010":
                windowCode = 10;
                break;
            case "0100":
                windowCode = 12;
                break;
            case "1000":
                windowCode = 14;
                break;
            case "1001":
                windowCode = 16;
                break;
            case "1010":
                windowCode = 18;
                break;
            default:
                break;
        }
        return windowCode;
    }
}
