/*
 * Computes the 16-bit frame checksum bit by bit, without a lookup table.
 */
package ink.ei.assistant.bluetooth;

/**
 * 帧校验：CRC-16/MODBUS（多项式 0x8005 反序 0xA001，初值 0xFFFF，不取反）
 */
public class CRC16Util {
    /**
     * bytes 中从 offset 起 length 个字节的校验值（0~0xFFFF）
     */
    public static int calcCrc16(byte[] bytes, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            // & 0xFF turns a negative byte such as -1 into 255 before it is mixed in.
            crc ^= bytes[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                // With first byte 0x00, crc stays 0xFFFF. Its low bit is 1, so the first step
                // gives 0x7FFF ^ 0xA001 = 0xDFFE.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
