package com.tencent.bugly.symtabtool.proguard;

/**
 * One address of a .debug_line table with its source file and line. Rows of one address that
 * name several lines of the same file keep the lowest as line and the highest as endLine;
 * endLine is -1 for a single line.
 */
public final class LineRow {

    private long address;

    private String fileName;

    private long line;

    private long endLine = -1;

    public long getAddress() {
        return address;
    }

    public void setAddress(long address) {
        this.address = address;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getLine() {
        return line;
    }

    public void setLine(long line) {
        this.line = line;
    }

    public long getEndLine() {
        return endLine;
    }

    public void setEndLine(long endLine) {
        this.endLine = endLine;
    }
}
