/*
 * Carries the library path and, for each DWARF section, a file offset and size from
 * ElfParser.readDwarf to DwarfSymbolParser.parse; each setter sets one section's pair together.
 */
package com.tencent.bugly.symtabtool.proguard;

/**
 * Where a library's DWARF sections lie in its file: file offset and size of each. A section not
 * set keeps offset -1 and size 0, which the DWARF parser treats as missing.
 */
public final class SymbolInput {

    /**
     * This is the path of the library file in which all the offsets below lie.
     */
    private String path;

    /**
     * -1 can be no file offset, so -1 with size 0 stands for an unset section. readDwarf always
     * sets info, and the other four only for sections the ELF holds uncompressed.
     */
    private long abbrevOffset = -1;
    private long abbrevSize = 0;
    private long infoOffset = -1;
    private long infoSize = 0;
    private long lineOffset = -1;
    private long lineSize = 0;
    private long strOffset = -1;
    private long strSize = 0;
    private long rangesOffset = -1;
    private long rangesSize = 0;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAbbrevOffset() {
        return abbrevOffset;
    }

    public long getAbbrevSize() {
        return abbrevSize;
    }

    /**
     * The offset counts from the start of the file, not of any section.
     */
    public void setAbbrev(long offset, long size) {
        abbrevOffset = offset;
        abbrevSize = size;
    }

    public long getInfoOffset() {
        return infoOffset;
    }

    public long getInfoSize() {
        return infoSize;
    }

    public void setInfo(long offset, long size) {
        infoOffset = offset;
        infoSize = size;
    }

    public long getLineOffset() {
        return lineOffset;
    }

    public long getLineSize() {
        return lineSize;
    }

    public void setLine(long offset, long size) {
        lineOffset = offset;
        lineSize = size;
    }

    public long getStrOffset() {
        return strOffset;
    }

    public long getStrSize() {
        return strSize;
    }

    public void setStr(long offset, long size) {
        strOffset = offset;
        strSize = size;
    }

    public long getRangesOffset() {
        return rangesOffset;
    }

    public long getRangesSize() {
        return rangesSize;
    }

    public void setRanges(long offset, long size) {
        rangesOffset = offset;
        rangesSize = size;
    }
}
