package com.tencent.bugly.symtabtool.common.file;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * BinaryReader over a file, read through a buffer so byte-wise reads stay cheap. Positions are
 * offsets from the start of the file.
 */
public class BinaryFileReader extends BinaryReader {

    private RandomAccessFile file;

    private byte[] buffer = new byte[8192];

    /**
     * File offset of buffer[0].
     */
    private long bufferStart = 0;

    private int bufferLength = 0;

    private int bufferPos = 0;

    public BinaryFileReader(String path) throws IOException {
        file = new RandomAccessFile(path, "r");
    }

    @Override
    public int readByte() throws IOException {
        if (bufferPos >= bufferLength) {
            bufferStart += bufferPos;
            bufferPos = 0;
            file.seek(bufferStart);
            bufferLength = Math.max(0, file.read(buffer));
            if (bufferLength == 0) {
                throw new EOFException();
            }
        }
        return buffer[bufferPos++] & 0xff;
    }

    /**
     * Fills the whole array from the current position; false if the file ends first.
     */
    public boolean read(byte[] bytes) {
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) readByte();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Moves distance bytes from the current position (back for a negative one). False, without
     * moving, if that leaves the file.
     */
    public boolean seek(long distance) {
        return seekTo(getPosition() + distance);
    }

    /**
     * Moves to a file offset. False, without moving, for one outside the file.
     */
    public boolean seekTo(long position) {
        try {
            if (position < 0 || position > file.length()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        if (position >= bufferStart && position <= bufferStart + bufferLength) {
            bufferPos = (int) (position - bufferStart);
        } else {
            bufferStart = position;
            bufferLength = 0;
            bufferPos = 0;
        }
        return true;
    }

    public long getPosition() {
        return bufferStart + bufferPos;
    }

    public boolean close() {
        try {
            file.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
