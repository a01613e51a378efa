/*
 * Reads the identification bytes and the main header of an ELF file to get its class (32 or 64),
 * byte order, architecture name, section header offset, section count and section-name index. open
 * builds a reader, opens the file, parses the header and releases the file. It returns null if
 * opening or parsing fails, and the getters then expose the parsed values. isElfFile checks only
 * the magic bytes of a path.
 */
package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.file.BinaryFileReader;
import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;

public final class ElfReader {

    private String path;

    private BinaryFileReader file;

    private long elfClass;

    private long endian;

    private byte[] identBytes;

    private long machine;

    private String arch;

    private long sectionHeaderOffset;

    private long sectionCount;

    private long sectionNameIndex;

	/**
	 * Maps the header's machine number to an ABI name. The keys are Long, so lookups need a long
	 * value, and a machine not listed gives a null arch.
	 */
	private static final HashMap ARCH_BY_MACHINE = new HashMap();

	static {
		ARCH_BY_MACHINE.put(new Long(3L), "x86");
		ARCH_BY_MACHINE.put(new Long(7L), "x86");
		ARCH_BY_MACHINE.put(new Long(8L), "mips");
		ARCH_BY_MACHINE.put(new Long(10L), "mips");
		ARCH_BY_MACHINE.put(new Long(40L), "armeabi");
		ARCH_BY_MACHINE.put(new Long(62L), "x86_64");
		ARCH_BY_MACHINE.put(new Long(183L), "arm64-v8a");
	}

    private ElfReader(String path) {
        this.path = null;
        this.file = null;
        this.elfClass = 0;
        this.endian = 0;
        this.identBytes = new byte[16];
        this.machine = 0;
        this.arch = null;
        this.sectionHeaderOffset = 0;
        this.sectionCount = 0;
        this.sectionNameIndex = 0;
        setPath(path);
    }

    public static ElfReader open(String path) {
        boolean success = true;
        ElfReader elfReader = new ElfReader(path);
        // A failed open leaves no file to release.
        if (!elfReader.openFile()) {
            success = false;
        } else if (!elfReader.readHeader()) {
            elfReader.releaseFileIfDone();
            success = false;
        } else {
            elfReader.releaseFileIfDone();
        }
        if (!success) {
            elfReader = null;
        }
        return elfReader;
    }

    public final long getElfClass() {
        return this.elfClass;
    }

    public final long getEndian() {
        return this.endian;
    }

    public final String getArch() {
        return this.arch;
    }

    public final long getSectionHeaderOffset() {
        return this.sectionHeaderOffset;
    }

    public final long getSectionCount() {
        return this.sectionCount;
    }

    public final long getSectionNameIndex() {
        return this.sectionNameIndex;
    }

    private synchronized void setPath(String path) {
        this.path = path;
    }

    private synchronized void releaseFileIfDone() {
        if (this.file != null && this.file.close()) {
            this.file = null;
        }
    }

    private synchronized boolean openFile() {
        boolean opened;
        if (this.file != null) {
            releaseFileIfDone();
        }
        try {
            this.file = new BinaryFileReader(this.path);
            opened = true;
        } catch (Exception e) {
            LogUtil.printException(e);
            opened = false;
        }
        return opened;
    }

    /**
     * Reads the first four bytes and returns true only if they are the ELF magic. Open or read
     * errors are logged and yield false, and an opened reader is always closed.
     */
    public static boolean isElfFile(String elfPathname) {
	    boolean ret = false;
	    BinaryFileReader reader = null;
	    try {
		    reader = new BinaryFileReader(elfPathname);
		    byte[] ident = new byte[4];
		    if (reader.read(ident)) {
			    ret = isElfIdent(ident);
		    }
	    } catch (Exception e) {
		    LogUtil.error(e.getMessage());
	    } finally {
		    if (reader != null) {
			    reader.close();
		    }
	    }

        return ret;
    }

    private synchronized boolean readIdentification() {
	    boolean success = true;
	    // Reads the 16 identification bytes: byte 4 gives the class and byte 5 the byte order.
	    if (!this.file.read(this.identBytes)) {
		    success = false;
		    LogUtil.error("Faile to parse elf indentification");
	    } else if (!isElfIdent(this.identBytes)) {
		    success = false;
		    LogUtil.error("Not a elf file: %s", this.path);
	    } else {
		    // A class byte of 1 means 32-bit and 2 means 64-bit; anything else fails the parse.
		    this.elfClass = 1 == this.identBytes[4] ? 32 : 2 == this.identBytes[4] ? 64 : 0;
		    if (0 == this.elfClass) {
			    success = false;
			    LogUtil.error("File format error: 0x%x", this.identBytes[4]);
		    } else {
			    // Byte-order 1 maps to ENDIAN_LITTLE and 2 maps to 0. The chosen value is set on
			    // the reader so every later multi-byte field is decoded in the file's own order.
			    this.endian = 1 == this.identBytes[5] ? BinaryFileReader.ENDIAN_LITTLE : 2 == this.identBytes[5] ?
					            0L : BinaryFileReader.ENDIAN_UNKNOWN;
			    if (BinaryFileReader.ENDIAN_UNKNOWN == this.endian) {
				    success = false;
				    LogUtil.error("Endian error: 0x%x", this.identBytes[5]);
			    } else {
				    this.file.setEndian(this.endian);
			    }
		    }
	    }

	    return success;
    }

    /**
     * The ELF magic is 0x7F followed by 'E', 'L', 'F'.
     */
    private static boolean isElfIdent(byte[] bytes) {
        boolean ret = false;
        if (bytes.length >= 3 && 127 == bytes[0] && 69 == bytes[1] && 76 == bytes[2] && 70 == bytes[3]) {
            ret = true;
        }
        return ret;
    }

	/**
	 * 依次读取机器架构，位数等信息
	 */
	private synchronized boolean readHeader() {
		boolean headerInfo = true;
		if (!readIdentification()) {
			headerInfo = false;
			LogUtil.error("Faile to parse header indent of elf");
		} else {
			BinaryFileReader reader = null;
			try {
				reader = this.file;
				// Fields follow the ELF header layout after the identification bytes: the type is
				// skipped, then the machine is read.
				reader.readUInt16();
				this.machine = this.file.readUInt16();
				long machine = this.machine;
				long bit = this.elfClass;
				String arch = (String) ARCH_BY_MACHINE.get(machine);
				// A MIPS machine in a 64-bit file is reported as mips64.
				if (64 == bit && "mips".equals(arch)) {
					this.arch = "mips64";
				} else {
					this.arch = arch;
				}
				reader = this.file;
				// The version is skipped, then the entry point and the program header offset are
				// skipped before the section header offset. These fields are 4 bytes each in a
				// 32-bit file and 8 bytes in a 64-bit one.
				reader.readUInt32();
				if (32 == this.elfClass) {
					reader = this.file;
					reader.readUInt32();
					reader = this.file;
					reader.readUInt32();
					reader = this.file;
					this.sectionHeaderOffset = reader.readUInt32();
				} else {
					if (64 == this.elfClass) {
						reader = this.file;
						reader.readUInt64();
						reader = this.file;
						reader.readUInt64();
						reader = this.file;
						this.sectionHeaderOffset = reader.readUInt64();
					} else {
						headerInfo = false;
						LogUtil.error("File format error");
					}
				}

				if (headerInfo) {
					// Skips the flags, header size, program header entry size and count, and
					// section header entry size; the last two 16-bit fields are the section count
					// and the index of the section-name table.
					reader = this.file;
					reader.readUInt32();
					reader = this.file;
					reader.readUInt16();
					reader = this.file;
					reader.readUInt16();
					reader = this.file;
					reader.readUInt16();
					reader = this.file;
					reader.readUInt16();
					reader = this.file;
					this.sectionCount = reader.readUInt16();
					reader = this.file;
					this.sectionNameIndex = reader.readUInt16();
				}
			} catch (IOException exception) {
				headerInfo = false;
				LogUtil.printException(exception);
			}
		}

		return headerInfo;
	}
}
