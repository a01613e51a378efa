package com.tencent.bugly.symtabtool.proguard;

import java.util.HashMap;

/**
 * One DIE of .debug_info: its tag, depth in the unit's tree (the unit's own entry is 0) and
 * attribute values as DebugInfoReader writes them (numbers and references as hex strings).
 */
public final class DebugInfoEntry {

    private long tag;

    private long depth;

    private HashMap<Long, String> attributes = new HashMap<Long, String>();

    public DebugInfoEntry(long tag, long depth) {
        this.tag = tag;
        this.depth = depth;
    }

    public long getTag() {
        return tag;
    }

    public long getDepth() {
        return depth;
    }

    public String getAttribute(long name) {
        return attributes.get(Long.valueOf(name));
    }

    public void setAttribute(long name, String value) {
        attributes.put(Long.valueOf(name), value);
    }
}
