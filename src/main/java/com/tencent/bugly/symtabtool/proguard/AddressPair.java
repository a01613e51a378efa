/*
 * Holds one address range as two plain fields, both zero until set; the setters store any values
 * without checking that start is below end.
 */
package com.tencent.bugly.symtabtool.proguard;

/**
 * One start/end pair of a .debug_ranges list.
 */
public final class AddressPair {

    private long start;

    private long end;

    public void setStart(long start) {
        this.start = start;
    }

    public long getStart() {
        return start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEnd() {
        return end;
    }
}
