/*
 * Turns an ELF library into the values a symtab file needs. parse() opens the file, read() fills
 * the machine, arch, UUID and symbol table, and the finally block closes the file, so the getters
 * only return fields. Within read() the section headers come first, because the UUID, symbol and
 * DWARF steps find their sections through sectionList and the by-name map. Function symbols become
 * sorted address ranges, which either make up the table alone or go with the DWARF table to
 * SymtabExtractor.clipRanges.
 */
package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.android.SymtabExtractor;
import com.tencent.bugly.symtabtool.common.file.BinaryFileReader;
import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reads one ELF library (32/64-bit, either byte order): its machine, arch, build UUID and symbol
 * table. The table holds the function symbols of .symtab (of .dynsym when .symtab was stripped)
 * and, where the DWARF sections are there, the source lines of each function, the ELF symbols
 * filling in what DWARF doesn't cover.
 */
public final class ElfParser {

    /**
     * These are numbers fixed by the ELF format: section types, the compressed-section flag, the
     * function symbol type, the GNU build-ID note type and the ARM machine.
     */
    private static final long SHT_SYMTAB = 2;
    private static final long SHT_NOTE = 7;
    private static final long SHT_NOBITS = 8;
    private static final long SHT_DYNSYM = 11;
    private static final long SHF_COMPRESSED = 0x800;
    private static final long STT_FUNC = 2;
    private static final long NT_GNU_BUILD_ID = 3;
    private static final long EM_ARM = 40;

    private long machine;

    private String arch;

    private String uuid;

    private SymbolTable symbolTable;

    private String path;

    private BinaryFileReader file;

    /**
     * 64 selects 8-byte words, 64-byte section headers and 24-byte symbols; any other value gets
     * the 32-bit layout (4, 40 and 16).
     */
    private long elfClass;

    /**
     * Sections by name, each {type, flags, offset, size, link}.
     */
    private HashMap<String, long[]> sections = new HashMap<String, long[]>();

    /**
     * Every section header is kept in file order, so sh_link and e_shstrndx index it directly;
     * where sections share a name, the name map keeps only the last.
     */
    private Vector<long[]> sectionList = new Vector<long[]>();

    private ElfParser(String path) {
        this.path = path;
    }

    /**
     * Null when the file is no readable ELF file.
     */
    public static ElfParser parse(String path) {
        ElfReader elf = ElfReader.open(path);
        if (elf == null) {
            return null;
        }
        ElfParser parser = new ElfParser(path);
        try {
            // The finally block closes this reader on success and on failure, so the returned
            // parser holds no open file.
            parser.file = openFile(path);
            parser.read(elf);
            return parser;
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.printException(e);
            return null;
        } finally {
            if (parser.file != null) {
                parser.file.close();
                parser.file = null;
            }
        }
    }

    private void read(ElfReader elf) throws IOException, NoSuchAlgorithmException {
        elfClass = elf.getElfClass();
        arch = elf.getArch();
        // e_machine follows the 16 identification bytes and e_type
        file.seekTo(18);
        machine = file.readUInt16();
        // This must run first, since the later steps look up their sections in sectionList and
        // sections.
        readSections(elf.getSectionHeaderOffset(), elf.getSectionCount(), elf.getSectionNameIndex());
        uuid = readUuid();
        Vector ranges = readFunctionSymbols();
        SymbolTable dwarf = readDwarf();
        // Without DWARF the ELF ranges alone make the table; with DWARF, they are passed along
        // with the DWARF table to clipRanges.
        if (dwarf == null) {
            symbolTable = SymtabExtractor.mergeRanges(ranges);
        } else {
            symbolTable = SymtabExtractor.clipRanges(ranges, dwarf, "ELF");
        }
    }

    /**
     * A reader of the file in the byte order its ELF header gives.
     */
    static BinaryFileReader openFile(String path) throws IOException {
        BinaryFileReader reader = new BinaryFileReader(path);
        ElfReader elf = ElfReader.open(path);
        if (elf != null) {
            reader.setEndian(elf.getEndian());
        }
        return reader;
    }

    /**
     * e_machine of the ELF header, e.g. 40 for ARM.
     */
    public long getMachine() {
        return machine;
    }

    public String getArch() {
        return arch;
    }

    /**
     * The GNU build ID in hex, or, without one, the MD5 of .text (of the whole file if there is
     * no .text).
     */
    public String getUuid() {
        return uuid;
    }

    public SymbolTable getSymbolTable() {
        return symbolTable;
    }

    private long readWord() throws IOException {
        return elfClass == 64 ? file.readUInt64() : file.readUInt32();
    }

    private void readSections(long headerOffset, long count, long nameIndex) throws IOException {
        // Both classes keep the same field order (sh_name, sh_type, sh_flags, sh_addr, sh_offset,
        // sh_size, sh_link) and differ only in word width; each header is reached by seeking, so
        // fields after sh_link are never read.
        long entrySize = elfClass == 64 ? 64 : 40;
        long[] nameOffsets = new long[(int) count];
        for (int i = 0; i < count; i++) {
            if (!file.seekTo(headerOffset + i * entrySize)) {
                throw new IOException("Section header beyond the end of the file");
            }
            nameOffsets[i] = file.readUInt32();
            long type = file.readUInt32();
            long flags = readWord();
            readWord(); // sh_addr
            long offset = readWord();
            long size = readWord();
            long link = file.readUInt32();
            sectionList.add(new long[] {type, flags, offset, size, link});
        }
        // With an out-of-range string table index no names are mapped. A build-ID note can still
        // be found through sectionList, but the MD5 fallback then covers the whole file, and no
        // symbols or DWARF are read.
        if (nameIndex >= count) {
            return;
        }
        byte[] names = readBytes(sectionList.get((int) nameIndex));
        for (int i = 0; i < count; i++) {
            sections.put(cString(names, nameOffsets[i]), sectionList.get(i));
        }
    }

    private byte[] readBytes(long[] section) throws IOException {
        // Seeking or reading past the end of the file throws, and parse() then returns null.
        byte[] bytes = new byte[(int) section[3]];
        if (!file.seekTo(section[2]) || !file.read(bytes)) {
            throw new IOException("Section beyond the end of the file");
        }
        return bytes;
    }

    private static String cString(byte[] bytes, long offset) throws UnsupportedEncodingException {
        // An offset outside the table gives an empty name, and a name with no closing NUL runs to
        // the end of the table; in the bytes \0.text\0, offset 1 gives .text.
        if (offset < 0 || offset >= bytes.length) {
            return "";
        }
        int end = (int) offset;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, (int) offset, end - (int) offset, "UTF-8");
    }

    private String readUuid() throws IOException, NoSuchAlgorithmException {
        for (long[] section : sectionList) {
            if (section[0] != SHT_NOTE) {
                continue;
            }
            // Notes: namesz, descsz, type, then name and desc, each padded to 4 bytes
            file.seekTo(section[2]);
            long position = 0;
            // A whole 12-byte note header must remain in the section. For example, namesz 4 and
            // descsz 20 read 4 + 20 more bytes and move position on by 36.
            while (position + 12 <= section[3]) {
                long nameSize = file.readUInt32();
                long descSize = file.readUInt32();
                long type = file.readUInt32();
                // A size larger than the whole section ends the scan of this section before any
                // array is allocated from that size.
                if (nameSize > section[3] || descSize > section[3]) {
                    break;
                }
                byte[] name = new byte[(int) ((nameSize + 3) & ~3L)];
                byte[] desc = new byte[(int) ((descSize + 3) & ~3L)];
                if (!file.read(name) || !file.read(desc)) {
                    break;
                }
                // The build-ID note has a 4-byte name, GNU plus its NUL. The first such note wins,
                // and only descSize bytes are turned to hex, not the padding: a 20-byte ID gives
                // 40 hex digits.
                if (type == NT_GNU_BUILD_ID && nameSize == 4 && cString(name, 0).equals("GNU")) {
                    return hex(desc, (int) descSize);
                }
                position += 12 + name.length + desc.length;
            }
        }
        long[] text = sections.get(".text");
        // A .text with bytes in the file is hashed; with SHT_NOBITS or no .text, the whole file is
        // read again by path. MD5 then gives 32 hex digits.
        byte[] code = text != null && text[0] != SHT_NOBITS ? readBytes(text) : Files.readAllBytes(Paths.get(path));
        byte[] digest = MessageDigest.getInstance("MD5").digest(code);
        return hex(digest, digest.length);
    }

    private static String hex(byte[] bytes, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Masking keeps a negative byte from sign-extending, so -1 gives ff.
            builder.append(String.format("%02x", bytes[i] & 0xff));
        }
        return builder.toString();
    }

    /**
     * Defined function symbols as ranges [value, value + size) in address order; on ARM the Thumb
     * bit is cleared from the value.
     */
    private Vector readFunctionSymbols() throws IOException {
        Vector<FunctionRange> ranges = new Vector<FunctionRange>();
        long[] symtab = sections.get(".symtab");
        // .symtab is used only when its type is SHT_SYMTAB, otherwise .dynsym of type SHT_DYNSYM;
        // with neither, the list is empty.
        if (symtab == null || symtab[0] != SHT_SYMTAB) {
            symtab = sections.get(".dynsym");
            if (symtab == null || symtab[0] != SHT_DYNSYM) {
                return ranges;
            }
        }
        // sh_link of the symbol section names its string table; an index past the headers gives no
        // ranges.
        if (symtab[4] >= sectionList.size()) {
            return ranges;
        }
        byte[] names = readBytes(sectionList.get((int) symtab[4]));
        long entrySize = elfClass == 64 ? 24 : 16;
        file.seekTo(symtab[2]);
        // Entries are read one after another from the section start, and ELF32 and ELF64 order
        // their fields differently. A size of 0x180 in ELF64 gives 16 entries, and a trailing
        // partial entry is not read.
        for (long i = 0; i < symtab[3] / entrySize; i++) {
            long name = file.readUInt32();
            long value;
            long size;
            int info;
            int sectionIndex;
            if (elfClass == 64) {
                info = file.readByte();
                file.readByte(); // st_other
                sectionIndex = (int) file.readUInt16();
                value = file.readUInt64();
                size = file.readUInt64();
            } else {
                value = file.readUInt32();
                size = file.readUInt32();
                info = file.readByte();
                file.readByte(); // st_other
                sectionIndex = (int) file.readUInt16();
            }
            // Only symbols are kept whose low four info bits mark a function, that are defined
            // (section index not 0) and that have a nonzero value; this also drops the null entry
            // 0.
            if ((info & 0xf) != STT_FUNC || sectionIndex == 0 || value == 0) {
                continue;
            }
            if (machine == EM_ARM) {
                // Bit 0 marks Thumb code: a value of 0x1235 with size 0x10 gives the range
                // [0x1234, 0x1244).
                value &= ~1L;
            }
            FunctionRange range = new FunctionRange();
            range.setStart(value);
            range.setEnd(value + size);
            range.setName(cString(names, name));
            ranges.add(range);
        }
        // All these ranges have depth 0, so the order is by start address, with the longer range
        // first when starts are equal.
        Collections.sort(ranges, new SymbolAddressComparator());
        return ranges;
    }

    /**
     * The DWARF symbol table, or null without (uncompressed) .debug_info or when it can't be
     * parsed.
     */
    private SymbolTable readDwarf() {
        // .debug_info is required. Each other section is set only if the file has it uncompressed;
        // otherwise SymbolInput keeps it unset.
        long[] info = debugSection(".debug_info");
        if (info == null) {
            return null;
        }
        SymbolInput input = new SymbolInput();
        input.setPath(path);
        input.setInfo(info[2], info[3]);
        long[] section;
        if ((section = debugSection(".debug_abbrev")) != null) {
            input.setAbbrev(section[2], section[3]);
        }
        if ((section = debugSection(".debug_line")) != null) {
            input.setLine(section[2], section[3]);
        }
        if ((section = debugSection(".debug_str")) != null) {
            input.setStr(section[2], section[3]);
        }
        if ((section = debugSection(".debug_ranges")) != null) {
            input.setRanges(section[2], section[3]);
        }
        return DwarfSymbolParser.parse(input);
    }

    /**
     * Null for a section the file lacks or holds compressed.
     */
    private long[] debugSection(String name) {
        long[] section = sections.get(name);
        if (section == null || (section[1] & SHF_COMPRESSED) != 0) {
            return null;
        }
        return section;
    }
}
