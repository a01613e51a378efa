package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.android.SymtabExtractor;
import com.tencent.bugly.symtabtool.common.file.BinaryFileReader;
import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reads abbreviation tables of the .debug_abbrev section. The file is opened for each table and
 * closed after it.
 */
public final class DebugAbbrevReader {

    private String path;

    /**
     * File offset of .debug_abbrev.
     */
    private long offset;

    /**
     * Size of .debug_abbrev.
     */
    private long size;

    public DebugAbbrevReader(String path, long offset, long size) {
        this.path = path;
        this.offset = offset;
        this.size = size;
    }

    /**
     * The declarations of the table at tableOffset within the section, keyed by abbreviation
     * code; null if the table can't be read.
     */
    HashMap<Long, Declaration> readTable(long tableOffset) {
        if (tableOffset < 0 || tableOffset >= size) {
            LogUtil.error("Abbreviation table outside .debug_abbrev: 0x%x", tableOffset);
            return null;
        }
        BinaryFileReader file = null;
        try {
            file = ElfParser.openFile(path);
            if (!file.seekTo(offset + tableOffset)) {
                return null;
            }
            HashMap<Long, Declaration> table = new HashMap<Long, Declaration>();
            while (true) {
                long code = SymtabExtractor.readVarint(file);
                if (code == 0) {
                    break;
                }
                Declaration declaration = new Declaration();
                declaration.tag = SymtabExtractor.readVarint(file);
                declaration.hasChildren = file.readByte() != 0;
                Vector<long[]> specs = new Vector<long[]>();
                while (true) {
                    long name = SymtabExtractor.readVarint(file);
                    long form = SymtabExtractor.readVarint(file);
                    if (name == 0 && form == 0) {
                        break;
                    }
                    specs.add(new long[] {name, form});
                }
                declaration.names = new long[specs.size()];
                declaration.forms = new long[specs.size()];
                for (int i = 0; i < specs.size(); i++) {
                    declaration.names[i] = specs.get(i)[0];
                    declaration.forms[i] = specs.get(i)[1];
                }
                table.put(Long.valueOf(code), declaration);
            }
            return table;
        } catch (IOException e) {
            LogUtil.printException(e);
            return null;
        } finally {
            if (file != null) {
                file.close();
            }
        }
    }

    /**
     * One abbreviation: the tag, whether entries using it have children, and the attribute names
     * with their forms, in the order the entry's values follow.
     */
    static final class Declaration {
        long tag;
        boolean hasChildren;
        long[] names;
        long[] forms;
    }
}
