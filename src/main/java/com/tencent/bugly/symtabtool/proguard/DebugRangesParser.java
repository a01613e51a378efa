/*
 * Reads one address-range list from the .debug_ranges section. readRangesAt opens the file through
 * ElfParser, seeks to the section offset and then to the requested offset, and collects start/end
 * pairs until it reads a pair of zeros. It releases the file before returning. setAddressBits must
 * be called first: with the initial width of 0, readRanges logs a warning and returns null. The
 * file handle stays in a field only for the length of one call, and every method that touches it
 * is synchronized.
 */
package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.file.BinaryFileReader;
import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * 读取DWARF格式中的.debug_ranges段，输出函数的地址信息
 */
public final class DebugRangesParser {

    private String path;

    /**
     * File offset of DEBUG_RANGES.
     */
    private long offset;

    /**
     * Size of DEBUG_RANGES.
     */
    private long size;

    /**
     * Open only while readRangesAt runs; it is set back to null once close succeeds.
     */
    private BinaryFileReader file;

    /**
     * 32 or 64
     */
    private long addressBits;

    public DebugRangesParser(String path, long offset, long size) {
        this.path = null;
        this.offset = 0;
        this.size = 0;
        file = null;
        addressBits = 0;
        setPath(path);
        setOffset(offset);
        setSize(size);
    }

	/**
	 * 读取某一偏移的range列表
	 */
    public final synchronized Vector readRangesAt(long rangesOffset) {
	    Vector vector = null;
	    // An offset outside [0, size) returns null without opening the file; with size 0x100,
	    // offset 0x100 is rejected.
	    if (rangesOffset >= 0 && rangesOffset < size) {
		    if (!openFile()) {
			    releaseFileIfDone();
		    } else if (!file.seek(rangesOffset)) {
			    releaseFileIfDone();
		    } else {
			    vector = readRanges();
			    releaseFileIfDone();
		    }
	    }

	    return vector;
    }

	/**
	 * 当前位置开始读取range列表
	 */
    private synchronized Vector readRanges() {
        Vector vector = new Vector();
        try {
            while (true) {
                long start;
                long end;
                if (32 == addressBits) {
                    start = file.readUInt32();
                    end = file.readUInt32();
                } else if (64 == addressBits) {
                    start = file.readUInt64();
                    end = file.readUInt64();
                } else {
                    LogUtil.warn("Address bits error");
                    vector = null;
                    break;
                }

                // Only a pair with both values zero ends the list; a pair with a single zero value
                // is kept as a normal entry.
                if (0 == start && 0 == end) {
                    break;
                }
	            AddressPair addressPair = new AddressPair();
                addressPair.setStart(start);
                addressPair.setEnd(end);
                vector.add(addressPair);
            }
        } catch (IOException e) {
            LogUtil.printException(e);
            vector = null;
        }
        return vector;
    }

	/**
	 * 释放文件
	 */
    private synchronized void releaseFileIfDone() {
        // The field is cleared only when close reports success.
        if (file != null && file.close()) {
            file = null;
        }
    }

	/**
	 * 打开.debug_ranges段文件
	 */
    private synchronized boolean openFile() {
	    // The section needs a non-negative offset and a positive size; otherwise nothing is opened
	    // and false is returned.
	    boolean valid = offset >= 0 && size > 0;
	    if (valid) {
		    if (file != null) {
			    releaseFileIfDone();
		    }
		    try {
			    file = ElfParser.openFile(path);
		    } catch (Exception e) {
			    LogUtil.printException(e);
			    return false;
		    }

		    valid = file.seek(offset);
	    }

	    return valid;
    }

    public final synchronized void setAddressBits(long addressBits) {
        // Accepts a byte count (4 or 8) as well as a bit count (32 or 64), so 8 and 64 both select
        // 64-bit pairs. Any other value falls back to 32 with a warning, so the width is never 0
        // after this call.
        switch ((int) addressBits) {
	        case 4:
	        case 32:
				this.addressBits = 32L;
		        break;
	        case 8:
	        case 64:
				this.addressBits = 64L;
		        break;
	        default:
				this.addressBits = 32L;
		        LogUtil.warn("Address bits error, default to 32");
        }
    }

    private synchronized void setPath(String path) {
        this.path = path;
    }

    private synchronized void setOffset(long offset) {
        this.offset = offset;
    }

    private synchronized void setSize(long size) {
        this.size = size;
    }
}
