package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.android.SymtabExtractor;
import com.tencent.bugly.symtabtool.common.file.BinaryFileReader;
import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the compile units of the .debug_info section (DWARF 2 to 4, 32- and 64-bit DWARF), one
 * unit at a time. Each unit comes back as its entries keyed by their offset in the section.
 * Attribute values are stored as strings: numbers, addresses and section offsets (a DW_FORM_strp
 * name is its .debug_str offset) in hex, references turned into section offsets of the entry
 * they name, inline strings as they are; blocks are not kept. A DW_AT_high_pc given as a length
 * is stored as low_pc plus that length. The file stays open until close().
 */
public final class DebugInfoReader {

    private static final long DW_AT_LOW_PC = 0x11;
    private static final long DW_AT_HIGH_PC = 0x12;

    private String path;

    /**
     * File offset of .debug_info.
     */
    private long offset;

    /**
     * Size of .debug_info.
     */
    private long size;

    private BinaryFileReader file;

    /**
     * Address size in bytes of the last unit read.
     */
    private long addressSize;

    /**
     * Section offset of the last unit's own entry (its DW_TAG_compile_unit).
     */
    private long compileUnitOffset;

    /**
     * Section offset of the unit after the last one read.
     */
    private long nextUnitOffset;

    public DebugInfoReader(String path, long offset, long size) {
        this.path = path;
        this.offset = offset;
        this.size = size;
    }

    public long getAddressSize() {
        return addressSize;
    }

    public long getCompileUnitOffset() {
        return compileUnitOffset;
    }

    /**
     * The entries of the unit whose header starts at unitOffset in the section. Null past the
     * end of the section or when the unit can't be read; an empty map for a unit of another
     * DWARF version, which is passed over.
     */
    public HashMap readCompileUnit(DebugAbbrevReader abbrevReader, long unitOffset) {
        if (unitOffset < 0 || unitOffset >= size) {
            return null;
        }
        try {
            if (file == null) {
                file = ElfParser.openFile(path);
            }
            if (!file.seekTo(offset + unitOffset)) {
                return null;
            }
            int offsetSize = 4;
            long length = file.readUInt32();
            if (length == 0xffffffffL) {
                offsetSize = 8;
                length = file.readUInt64();
            }
            long unitEnd = position() + length;
            nextUnitOffset = unitEnd;
            int version = (int) file.readUInt16();
            HashMap<Long, DebugInfoEntry> entries = new HashMap<Long, DebugInfoEntry>();
            if (version < 2 || version > 4) {
                LogUtil.warn("Unit of DWARF version %d at 0x%x passed over", version, unitOffset);
                return entries;
            }
            long abbrevOffset = readOffset(offsetSize);
            addressSize = file.readByte();
            compileUnitOffset = position();
            HashMap<Long, DebugAbbrevReader.Declaration> abbrevs = abbrevReader.readTable(abbrevOffset);
            if (abbrevs == null) {
                return null;
            }
            long depth = 0;
            while (position() < unitEnd) {
                long entryOffset = position();
                long code = SymtabExtractor.readVarint(file);
                if (code == 0) {
                    // End of a list of children
                    depth--;
                    continue;
                }
                DebugAbbrevReader.Declaration declaration = abbrevs.get(Long.valueOf(code));
                if (declaration == null) {
                    LogUtil.error("Unknown abbreviation code %d at 0x%x", code, entryOffset);
                    return null;
                }
                DebugInfoEntry entry = new DebugInfoEntry(declaration.tag, depth);
                boolean highPcIsLength = false;
                for (int i = 0; i < declaration.names.length; i++) {
                    long form = declaration.forms[i];
                    String value = readValue(form, unitOffset, version, offsetSize);
                    if (value != null) {
                        entry.setAttribute(declaration.names[i], value);
                    }
                    if (declaration.names[i] == DW_AT_HIGH_PC) {
                        highPcIsLength = form == 0x05 || form == 0x06 || form == 0x07 || form == 0x0b
                                || form == 0x0d || form == 0x0f;
                    }
                }
                String lowPc = entry.getAttribute(DW_AT_LOW_PC);
                if (highPcIsLength && lowPc != null) {
                    long end = Long.parseLong(lowPc, 16) + Long.parseLong(entry.getAttribute(DW_AT_HIGH_PC), 16);
                    entry.setAttribute(DW_AT_HIGH_PC, Long.toHexString(end));
                }
                entries.put(Long.valueOf(entryOffset), entry);
                if (declaration.hasChildren) {
                    depth++;
                }
            }
            return entries;
        } catch (IOException e) {
            LogUtil.printException(e);
            return null;
        }
    }

    /**
     * The unit after the one read last; null after the last unit.
     */
    public HashMap readNextCompileUnit(DebugAbbrevReader abbrevReader) {
        return readCompileUnit(abbrevReader, nextUnitOffset);
    }

    public void close() {
        if (file != null && file.close()) {
            file = null;
        }
    }

    private long position() {
        return file.getPosition() - offset;
    }

    private long readOffset(int offsetSize) throws IOException {
        return offsetSize == 8 ? file.readUInt64() : file.readUInt32();
    }

    private long readAddress() throws IOException {
        return addressSize == 8 ? file.readUInt64() : file.readUInt32();
    }

    private void skip(long count) throws IOException {
        if (!file.seek(count)) {
            throw new IOException("Block beyond the end of the file");
        }
    }

    private String readValue(long form, long unitOffset, int version, int offsetSize) throws IOException {
        switch ((int) form) {
            case 0x01: // DW_FORM_addr
                return Long.toHexString(readAddress());
            case 0x0b: // DW_FORM_data1
            case 0x0c: // DW_FORM_flag
                return Long.toHexString(file.readByte());
            case 0x05: // DW_FORM_data2
                return Long.toHexString(file.readUInt16());
            case 0x06: // DW_FORM_data4
                return Long.toHexString(file.readUInt32());
            case 0x07: // DW_FORM_data8
            case 0x20: // DW_FORM_ref_sig8
                return Long.toHexString(file.readUInt64());
            case 0x0d: // DW_FORM_sdata
                return Long.toHexString(SymtabExtractor.readSignedVarint(file));
            case 0x0f: // DW_FORM_udata
                return Long.toHexString(SymtabExtractor.readVarint(file));
            case 0x08: // DW_FORM_string
                return file.readString();
            case 0x0e: // DW_FORM_strp
            case 0x17: // DW_FORM_sec_offset
                return Long.toHexString(readOffset(offsetSize));
            case 0x19: // DW_FORM_flag_present
                return "1";
            case 0x11: // DW_FORM_ref1
                return Long.toHexString(unitOffset + file.readByte());
            case 0x12: // DW_FORM_ref2
                return Long.toHexString(unitOffset + file.readUInt16());
            case 0x13: // DW_FORM_ref4
                return Long.toHexString(unitOffset + file.readUInt32());
            case 0x14: // DW_FORM_ref8
                return Long.toHexString(unitOffset + file.readUInt64());
            case 0x15: // DW_FORM_ref_udata
                return Long.toHexString(unitOffset + SymtabExtractor.readVarint(file));
            case 0x10: // DW_FORM_ref_addr: address-sized in DWARF 2, offset-sized later
                return Long.toHexString(version == 2 ? readAddress() : readOffset(offsetSize));
            case 0x0a: // DW_FORM_block1
                skip(file.readByte());
                return null;
            case 0x03: // DW_FORM_block2
                skip(file.readUInt16());
                return null;
            case 0x04: // DW_FORM_block4
                skip(file.readUInt32());
                return null;
            case 0x09: // DW_FORM_block
            case 0x18: // DW_FORM_exprloc
                skip(SymtabExtractor.readVarint(file));
                return null;
            case 0x16: // DW_FORM_indirect
                return readValue(SymtabExtractor.readVarint(file), unitOffset, version, offsetSize);
            case 0x1f20: // DW_FORM_GNU_ref_alt and DW_FORM_GNU_strp_alt point into a separate
            case 0x1f21: // debug file, so they are not kept
                readOffset(offsetSize);
                return null;
            default:
                throw new IOException("Unknown attribute form 0x" + Long.toHexString(form));
        }
    }
}
