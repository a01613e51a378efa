package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.android.SymtabExtractor;
import com.tencent.bugly.symtabtool.common.file.BinaryFileReader;
import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * Runs the line-number programs of the .debug_line section (versions 2 to 4) and gives their
 * rows. DW_LNE_set_address operands are read in the width set by setAddressBits. The file stays
 * open until close().
 */
public final class DebugLineReader {

    private String path;

    /**
     * File offset of .debug_line.
     */
    private long offset;

    /**
     * Size of .debug_line.
     */
    private long size;

    private BinaryFileReader file;

    /**
     * 32 or 64; 0 until set.
     */
    private long addressBits;

    public DebugLineReader(String path, long offset, long size) {
        this.path = path;
        this.offset = offset;
        this.size = size;
    }

    public long getAddressBits() {
        return addressBits;
    }

    public void setAddressBits(long addressBits) {
        this.addressBits = addressBits;
    }

    /**
     * The rows of the table at tableOffset in the section, in program order, one per address of
     * a sequence (see LineRow). The end-of-sequence address is no row, and a sequence starting at
     * address 0 (code the linker discarded) is left out. Empty if the table can't be read; rows of
     * sequences completed before a read failure are kept.
     */
    public Vector readLineTable(long tableOffset) {
        Vector<LineRow> rows = new Vector<LineRow>();
        if (tableOffset < 0 || tableOffset >= size) {
            LogUtil.error("Line table outside .debug_line: 0x%x", tableOffset);
            return rows;
        }
        try {
            if (file == null) {
                file = ElfParser.openFile(path);
            }
            if (!file.seekTo(offset + tableOffset)) {
                return rows;
            }
            int offsetSize = 4;
            long length = file.readUInt32();
            if (length == 0xffffffffL) {
                offsetSize = 8;
                length = file.readUInt64();
            }
            long tableEnd = file.getPosition() + length;
            int version = (int) file.readUInt16();
            if (version < 2 || version > 4) {
                LogUtil.warn("Line table of version %d at 0x%x passed over", version, tableOffset);
                return rows;
            }
            long headerLength = offsetSize == 8 ? file.readUInt64() : file.readUInt32();
            long programStart = file.getPosition() + headerLength;
            long minInstructionLength = file.readByte();
            if (version >= 4) {
                // maximum_operations_per_instruction, 1 except for VLIW
                file.readByte();
            }
            // default_is_stmt: every row is kept, statement or not
            file.readByte();
            int lineBase = (byte) file.readByte();
            int lineRange = file.readByte();
            int opcodeBase = file.readByte();
            int[] operandCounts = new int[opcodeBase];
            for (int i = 1; i < opcodeBase; i++) {
                operandCounts[i] = file.readByte();
            }
            Vector<String> directories = new Vector<String>();
            String name;
            while (!(name = file.readString()).isEmpty()) {
                directories.add(name);
            }
            Vector<String> files = new Vector<String>();
            while (!(name = file.readString()).isEmpty()) {
                files.add(readFileEntry(directories, name));
            }
            if (!file.seekTo(programStart)) {
                return rows;
            }

            Vector<LineRow> sequence = new Vector<LineRow>();
            long address = 0;
            long fileIndex = 1;
            long line = 1;
            while (file.getPosition() < tableEnd) {
                int opcode = file.readByte();
                if (opcode >= opcodeBase) {
                    // Special opcode: advances address and line together, then appends a row
                    int adjusted = opcode - opcodeBase;
                    address += (adjusted / lineRange) * minInstructionLength;
                    line += lineBase + adjusted % lineRange;
                    addRow(sequence, address, fileName(files, fileIndex), line);
                } else if (opcode == 0) {
                    long operandLength = SymtabExtractor.readVarint(file);
                    long operandEnd = file.getPosition() + operandLength;
                    int extended = file.readByte();
                    if (extended == 1) {
                        // DW_LNE_end_sequence
                        if (!sequence.isEmpty() && sequence.firstElement().getAddress() != 0) {
                            rows.addAll(sequence);
                        }
                        sequence = new Vector<LineRow>();
                        address = 0;
                        fileIndex = 1;
                        line = 1;
                    } else if (extended == 2) {
                        // DW_LNE_set_address
                        address = addressBits == 64 ? file.readUInt64() : file.readUInt32();
                    } else if (extended == 3) {
                        // DW_LNE_define_file
                        files.add(readFileEntry(directories, file.readString()));
                    }
                    // Other extended opcodes (DW_LNE_set_discriminator, vendor ones) are skipped
                    if (!file.seekTo(operandEnd)) {
                        break;
                    }
                } else if (opcode == 1) {
                    // DW_LNS_copy
                    addRow(sequence, address, fileName(files, fileIndex), line);
                } else if (opcode == 2) {
                    // DW_LNS_advance_pc
                    address += SymtabExtractor.readVarint(file) * minInstructionLength;
                } else if (opcode == 3) {
                    // DW_LNS_advance_line
                    line += SymtabExtractor.readSignedVarint(file);
                } else if (opcode == 4) {
                    // DW_LNS_set_file
                    fileIndex = SymtabExtractor.readVarint(file);
                } else if (opcode == 8) {
                    // DW_LNS_const_add_pc: the address advance of special opcode 255
                    address += ((255 - opcodeBase) / lineRange) * minInstructionLength;
                } else if (opcode == 9) {
                    // DW_LNS_fixed_advance_pc
                    address += file.readUInt16();
                } else {
                    // Opcodes that change neither address, line nor file: their operands are
                    // skipped by the counts the header gives
                    for (int i = 0; i < operandCounts[opcode]; i++) {
                        SymtabExtractor.readVarint(file);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.printException(e);
        }
        return rows;
    }

    public void close() {
        if (file != null && file.close()) {
            file = null;
        }
    }

    /**
     * Reads the rest of a file entry (directory index, modification time, length) after its
     * name, and gives the name joined to its directory; index 0 is the compilation directory,
     * left out.
     */
    private String readFileEntry(Vector<String> directories, String name) throws IOException {
        long directory = SymtabExtractor.readVarint(file);
        SymtabExtractor.readVarint(file);
        SymtabExtractor.readVarint(file);
        if (name.startsWith("/") || directory < 1 || directory > directories.size()) {
            return name;
        }
        return directories.get((int) directory - 1) + "/" + name;
    }

    /**
     * File numbers count from 1; null for one the table doesn't have.
     */
    private static String fileName(Vector<String> files, long fileIndex) {
        if (fileIndex < 1 || fileIndex > files.size()) {
            return null;
        }
        return files.get((int) fileIndex - 1);
    }

    /**
     * A row at the address of the sequence's last row replaces it, or, in the same file, widens
     * its lines to the span of both.
     */
    private static void addRow(Vector<LineRow> sequence, long address, String fileName, long line) {
        LineRow last = sequence.isEmpty() ? null : sequence.lastElement();
        if (last == null || last.getAddress() != address) {
            LineRow row = new LineRow();
            row.setAddress(address);
            row.setFileName(fileName);
            row.setLine(line);
            sequence.add(row);
        } else if (fileName != null && fileName.equals(last.getFileName())) {
            long low = Math.min(last.getLine(), line);
            long high = Math.max(Math.max(last.getLine(), last.getEndLine()), line);
            last.setLine(low);
            last.setEndLine(high == low ? -1 : high);
        } else {
            last.setFileName(fileName);
            last.setLine(line);
            last.setEndLine(-1);
        }
    }
}
