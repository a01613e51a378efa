/*
 * Compares line rows by address alone, so rows at one address compare equal and a stable sort
 * keeps their order.
 */
package com.tencent.bugly.symtabtool.proguard;

import java.util.Comparator;

/**
 * Orders line rows by address.
 */
public final class SymbolLineComparator implements Comparator<LineRow> {

    @Override
    public int compare(LineRow a, LineRow b) {
        if (a.getAddress() == b.getAddress()) {
            return 0;
        }
        return a.getAddress() < b.getAddress() ? -1 : 1;
    }
}
