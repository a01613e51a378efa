package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.file.BinaryFileReader;
import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.io.IOException;

/**
 * Reads strings of the .debug_str section by their offset in it. The file stays open until
 * close().
 */
public final class DebugStrReader {

    private String path;

    /**
     * File offset of .debug_str.
     */
    private long offset;

    /**
     * Size of .debug_str.
     */
    private long size;

    private BinaryFileReader file;

    public DebugStrReader(String path, long offset, long size) {
        this.path = path;
        this.offset = offset;
        this.size = size;
    }

    /**
     * The NUL-terminated string at stringOffset; null for an offset outside the section or a read
     * failure.
     */
    public String getString(long stringOffset) {
        if (stringOffset < 0 || stringOffset >= size) {
            return null;
        }
        try {
            if (file == null) {
                file = ElfParser.openFile(path);
            }
            if (!file.seekTo(offset + stringOffset)) {
                return null;
            }
            return file.readString();
        } catch (IOException e) {
            LogUtil.printException(e);
            return null;
        }
    }

    public void close() {
        if (file != null && file.close()) {
            file = null;
        }
    }
}
