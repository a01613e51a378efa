package com.tencent.bugly.symtabtool.proguard;

/**
 * A named address range [start, end) of a function: an ELF symbol, or a DWARF subprogram or
 * inlined subroutine, whose depth in the DIE tree tells nested ranges apart.
 */
public final class FunctionRange {

    private long start;

    private long end;

    private String name;

    private long depth;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDepth() {
        return depth;
    }

    public void setDepth(long depth) {
        this.depth = depth;
    }

    public boolean contains(long address) {
        return address >= start && address < end;
    }

    /**
     * The whole range lies below the address.
     */
    public boolean endsBefore(long address) {
        return end <= address;
    }

    /**
     * The whole range lies above the address.
     */
    public boolean startsAfter(long address) {
        return start > address;
    }

    public boolean encloses(FunctionRange other) {
        return other.start >= start && other.end <= end;
    }

    /**
     * Folds a range that starts inside this one into it, stretching the end if the other reaches
     * further; the name stays this range's. False, with nothing changed, for a range starting
     * outside.
     */
    public boolean merge(FunctionRange other) {
        if (!contains(other.start)) {
            return false;
        }
        if (other.end > end) {
            end = other.end;
        }
        return true;
    }
}
