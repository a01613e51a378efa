/*
 * Holds one symbol record: an address range, an optional function name and an optional source
 * position. toString writes the record as one tab-separated line, and parse reads the same layout
 * back into this object, mapping a null function name to "NoFunction" and back. The start/end/name
 * methods are aliases that forward to the address and function-name fields.
 */
package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.LogUtil;

/**
 * 符号记录，每一条记录描述一段地址空间的函数符号信息
 */
public final class SymbolEntry {

    /**
     * 地址范围，[address, endAddress)为半闭半开区间
     */
    private long address;

    private long endAddress;

    /**
     * 函数名
     */
    private String functionName;

    /**
     * 文件路径以及行号
     */
    private String fileName;

    private long line;

    /**
     * if this value is -1, it means the address has single line
     */
    private long endLine;

    /**
     * An address of -1 marks a record with no address; toString refuses to write it and returns
     * null.
     */
    public SymbolEntry() {
        address = -1;
        endAddress = 0;
        functionName = null;
        fileName = null;
        line = -1;
        endLine = -1;
    }

    public final void setAddress(long address) {
        this.address = address;
    }

    public final long getAddress() {
        return this.address;
    }

    public final void setEndAddress(long endAddress) {
        this.endAddress = endAddress;
    }

    public final long getEndAddress() {
        return this.endAddress;
    }

    public final void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public final boolean hasFunctionName() {
        return functionName != null;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final void setLine(long line) {
        this.line = line;
    }

    public final void setEndLine(long endLine) {
        this.endLine = endLine;
    }

    // The names SymtabExtractor uses for the same fields
    public final long getStart() {
        return getAddress();
    }

    public final void setStart(long start) {
        setAddress(start);
    }

    public final long getEnd() {
        return getEndAddress();
    }

    public final void setEnd(long end) {
        setEndAddress(end);
    }

    public final void setName(String name) {
        setFunctionName(name);
    }

    public final boolean hasName() {
        return hasFunctionName();
    }

    /**
     * 判断给定地址是否在范围内
     */
    public final boolean containsAddress(long address) {
        // The range is half-open: for [0x100,0x200), 0x1ff is inside and 0x200 is not.
        return address >= this.address && address < this.endAddress;
    }

    public final SymbolEntry parse(String s) {
	    // Only the text before the first newline is parsed, so the newline that toString appends
	    // does no harm.
	    if (s.contains("\n")) {
		    s = s.substring(0, s.indexOf("\n"));
	    }

        String[] split = s.split("\t");
        if (split.length < 3) {
            LogUtil.error("Failed to parse the string：%s", s);
            return null;
        }

        // Addresses are hex without a prefix, and a non-hex value throws NumberFormatException out
        // of parse. Because parse fills this object in place, fields set before a failure stay
        // changed.
        address = Long.parseLong(split[0], 16);
        endAddress = Long.parseLong(split[1], 16);
        functionName = split[2];
        if (functionName.equals("NoFunction")) {
            functionName = null;
        }

        if (split.length > 3) {
            // The last colon separates the file from the lines, so a path that contains colons
            // stays whole.
            int i = split[3].lastIndexOf(":");
            if (-1 == i) {
                LogUtil.error("Failed to parse the string：%s", s);
                return null;
            }

            fileName = split[3].substring(0, i);
	        String[] lineinfo = split[3].substring(i + 1).split("-");
	        if (lineinfo[0].isEmpty()) {
                line = -1 * Long.parseLong(lineinfo[1]);
            } else {
	            line = Long.parseLong(lineinfo[0]);
	            if (lineinfo.length > 1) {
		            endLine = Long.parseLong(lineinfo[1]);
	            }
            }
        }

        return this;
    }

    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder();
        if (-1 != address) {
            str.append(Long.toHexString(address));
            str.append("\t");
            str.append(Long.toHexString(endAddress));
            str.append("\t");

            if (functionName != null) {
                str.append(functionName);
            } else {
                str.append("NoFunction");
            }

            if (fileName != null) {
                str.append("\t");
                StringBuilder fileNameStr = new StringBuilder();
                if (fileName != null) {
                    fileNameStr.append(fileName);
                    fileNameStr.append(":");
                    fileNameStr.append(line);
                    if (-1 != endLine) {
                        fileNameStr.append("-");
                        fileNameStr.append(endLine);
                    }
                }
                str.append(fileNameStr.toString());
            }
            str.append("\n");
        } else {
            LogUtil.error("The symbol has no address!");
            return null;
        }
        return str.toString();
    }
}
