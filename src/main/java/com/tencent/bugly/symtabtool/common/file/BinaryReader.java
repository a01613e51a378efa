package com.tencent.bugly.symtabtool.common.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads unsigned integers of 2, 4 and 8 bytes and NUL-terminated strings from a byte source, in
 * the byte order set by setEndian (little endian until set; 0 means big endian, as ELF's
 * identification byte 2 maps to).
 */
public abstract class BinaryReader {

    public static final long ENDIAN_LITTLE = 1L;

    public static final long ENDIAN_UNKNOWN = -1L;

    private long endian = ENDIAN_LITTLE;

    public void setEndian(long endian) {
        this.endian = endian;
    }

    /**
     * The next byte as 0..255; EOFException at the end of the source.
     */
    public abstract int readByte() throws IOException;

    public long readUInt16() throws IOException {
        return readUnsigned(2);
    }

    public long readUInt32() throws IOException {
        return readUnsigned(4);
    }

    /**
     * Values above Long.MAX_VALUE come back negative.
     */
    public long readUInt64() throws IOException {
        return readUnsigned(8);
    }

    /**
     * Reads up to and including the terminating NUL, which is not part of the result (UTF-8).
     */
    public String readString() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = readByte()) != 0) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    private long readUnsigned(int count) throws IOException {
        long value = 0;
        for (int i = 0; i < count; i++) {
            long b = readByte();
            if (endian == ENDIAN_LITTLE) {
                value |= b << (8 * i);
            } else {
                value = (value << 8) | b;
            }
        }
        return value;
    }
}
