/*
 * Turns a raw BLE scan record into the list of service UUIDs it advertises. parse walks the
 * length-type-data structures, passes each UUID-list structure to addUuids with the width of its
 * entries, and ignores every other type. addUuids expands 16- and 32-bit values with the Bluetooth
 * base UUID and reads 128-bit ones whole, all least significant byte first.
 */
package com.fenlalix.benegearble.benegear.util;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 解析BLE广播数据：由 长度/类型/数据 组成的结构，取出其中的服务UUID（低位在前）
 */
public class AdvertisementParser {
    // 16位和32位UUID由蓝牙基础UUID 0000xxxx-0000-1000-8000-00805F9B34FB 扩展而来
    private static final long BASE_UUID_MSB = 0x0000000000001000L;
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

    private List<ParcelUuid> serviceUuids;

    public static AdvertisementParser parse(byte[] scanRecord) {
        AdvertisementParser parser = new AdvertisementParser();
        int index = 0;
        // A null record skips the loop and yields a parser whose list is null.
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xff;
            // 长度为0表示有效数据结束，超出数组的结构不完整，都停止解析
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xff;
            switch (type) {
                case 0x02: // 16位UUID列表（不完整/完整）
                case 0x03:
                    parser.addUuids(scanRecord, index + 2, length - 1, 2);
                    break;
                case 0x04: // 32位UUID列表
                case 0x05:
                    parser.addUuids(scanRecord, index + 2, length - 1, 4);
                    break;
                case 0x06: // 128位UUID列表
                case 0x07:
                    parser.addUuids(scanRecord, index + 2, length - 1, 16);
                    break;
            }
            // Skips the length byte plus the length bytes that follow it.
            index += length + 1;
        }
        return parser;
    }

    private void addUuids(byte[] data, int start, int length, int size) {
        // Created on the first UUID-list structure, so a list structure with no data gives an
        // empty list, while a record with no such structure leaves it null.
        if (serviceUuids == null) {
            serviceUuids = new ArrayList<>();
        }
        // Only whole UUIDs are read: 5 data bytes with size 2 give two UUIDs and the last byte is
        // ignored.
        for (int offset = start; offset + size <= start + length; offset += size) {
            UUID uuid;
            if (size == 16) {
                // The 16 bytes come least significant first, so bytes 8 to 15 form the high half
                // and bytes 0 to 7 the low half.
                uuid = new UUID(readLittleEndian(data, offset + 8, 8), readLittleEndian(data, offset, 8));
            } else {
                // The short value goes into the top 32 bits of the base: bytes 0x0D 0x18 read as
                // 0x180D, giving an MSB of 0x0000180D00001000.
                uuid = new UUID(BASE_UUID_MSB + (readLittleEndian(data, offset, size) << 32), BASE_UUID_LSB);
            }
            serviceUuids.add(new ParcelUuid(uuid));
        }
    }

    private static long readLittleEndian(byte[] data, int offset, int count) {
        long value = 0;
        // Walking from the last byte down leaves the first byte least significant, which is how
        // 0x0D 0x18 becomes 0x180D.
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * 广播中的服务UUID，按广播顺序；没有时为null
     */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }
}
