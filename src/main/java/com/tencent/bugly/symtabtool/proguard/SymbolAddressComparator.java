package com.tencent.bugly.symtabtool.proguard;

import java.util.Comparator;

/**
 * Orders function ranges by start address; at the same start the outer range (lower depth, then
 * the longer one) comes first, so nested ranges follow the range enclosing them.
 */
public final class SymbolAddressComparator implements Comparator<FunctionRange> {

    @Override
    public int compare(FunctionRange a, FunctionRange b) {
        if (a.getStart() != b.getStart()) {
            return a.getStart() < b.getStart() ? -1 : 1;
        }
        if (a.getDepth() != b.getDepth()) {
            return a.getDepth() < b.getDepth() ? -1 : 1;
        }
        if (a.getEnd() != b.getEnd()) {
            return a.getEnd() > b.getEnd() ? -1 : 1;
        }
        return 0;
    }
}
