package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The symbol entries of one library. next() walks them from the first, returning null past the
 * last; clear() empties the table and restarts the walk.
 */
public final class SymbolTable {

    private Vector<SymbolEntry> entries = new Vector<SymbolEntry>();

    private int cursor = 0;

    public void add(SymbolEntry entry) {
        entries.add(entry);
    }

    /**
     * Adds every SymbolEntry of the vector.
     */
    public void addSymbols(Vector symbols) {
        entries.addAll(symbols);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public SymbolEntry next() {
        if (cursor >= entries.size()) {
            return null;
        }
        return entries.get(cursor++);
    }

    /**
     * Sorts by start address. False if the table holds something that is not a SymbolEntry.
     */
    public boolean sort() {
        try {
            Collections.sort(entries, new Comparator<SymbolEntry>() {
                @Override
                public int compare(SymbolEntry a, SymbolEntry b) {
                    if (a.getAddress() == b.getAddress()) {
                        return 0;
                    }
                    return a.getAddress() < b.getAddress() ? -1 : 1;
                }
            });
            return true;
        } catch (ClassCastException e) {
            LogUtil.printException(e);
            return false;
        }
    }

    public void clear() {
        entries.clear();
        cursor = 0;
    }
}
