/*
 * Builds a SymbolTable from the DWARF sections of one file. parse creates a reader for each
 * section from the offsets and sizes in SymbolInput, then walks the compile units one at a time.
 * For each unit it reads the line table named by the root entry and collects function address
 * ranges from the unit's entries. It merges the two address-ordered lists in matchLinesToRanges
 * and keeps only the first entry for each start address across all units. The table is sorted at
 * the end, and reset runs on every return path; the ranges reader is optional while the abbrev,
 * info, line and str readers are required.
 */
package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * 读取DWARF格式的源文件行号信息
 */
public final class DwarfSymbolParser {

    /**
     * File path.
     */
    private String path;

    /**
     * 32 or 64
     */
    private long addressBits;

    private DebugAbbrevReader abbrevReader;
    private DebugInfoReader infoReader;
    private DebugStrReader strReader;
    private DebugLineReader lineReader;
    private DebugRangesParser rangesReader;

    private DwarfSymbolParser() {
        path = null;
        addressBits = 0;
        abbrevReader = null;
        infoReader = null;
        strReader = null;
        lineReader = null;
        rangesReader = null;
    }

    public static SymbolTable parse(SymbolInput symbolInput) {
        boolean readyToParse = true;

        DwarfSymbolParser dwarfSymbolParser = new DwarfSymbolParser();
        // The && chain stops at the first section that fails and leaves later readers null. Ranges
        // are opened only after all four required sections succeed, and a failure there is not
        // fatal.
        if (dwarfSymbolParser.setPath(symbolInput.getPath())
                && dwarfSymbolParser.openAbbrev(symbolInput.getAbbrevOffset(), symbolInput.getAbbrevSize())
                && dwarfSymbolParser.openInfo(symbolInput.getInfoOffset(), symbolInput.getInfoSize())
                && dwarfSymbolParser.openLine(symbolInput.getLineOffset(), symbolInput.getLineSize())
                && dwarfSymbolParser.openStr(symbolInput.getStrOffset(), symbolInput.getStrSize())) {
            dwarfSymbolParser.openRanges(symbolInput.getRangesOffset(), symbolInput.getRangesSize());
        }

        // Readiness is judged from the fields rather than from the chain's result, so a missing
        // ranges section still allows parsing.
        if (dwarfSymbolParser.path == null) {
            readyToParse = false;
        } else if (dwarfSymbolParser.abbrevReader == null) {
            readyToParse = false;
        } else if (dwarfSymbolParser.infoReader == null) {
            readyToParse = false;
        } else if (dwarfSymbolParser.strReader == null) {
            readyToParse = false;
        } else if (dwarfSymbolParser.lineReader == null) {
            readyToParse = false;
        } else if (32 != dwarfSymbolParser.lineReader.getAddressBits() && 64
                == dwarfSymbolParser.lineReader.getAddressBits()) {
            LogUtil.error("File format no setting");
            readyToParse = false;
        }

        if (readyToParse) {
	        try {
	        SymbolTable symbolTable;
	        // The first compile unit is read from offset 0. The returned map is keyed by offset as
	        // a Long, which is how the root entry is found below via getCompileUnitOffset.
	        HashMap debugInfoTable = dwarfSymbolParser.infoReader.readCompileUnit(dwarfSymbolParser.abbrevReader, 0L);
	        if (debugInfoTable == null) {
		        symbolTable = null;
		        LogUtil.error("Failed to get debug info table");
	        } else if (!dwarfSymbolParser.setAddressBits(dwarfSymbolParser.infoReader.getAddressSize())) {
		        symbolTable = null;
		        LogUtil.error("Failed to set file format");
	        } else {
		        boolean success = true;
		        if (32L == dwarfSymbolParser.addressBits) {
			        dwarfSymbolParser.lineReader.setAddressBits(32L);
		        } else if (64L == dwarfSymbolParser.addressBits) {
			        dwarfSymbolParser.lineReader.setAddressBits(64L);
		        } else {
			        LogUtil.error("File format error");
			        success = false;
		        }

		        if (!success) {
			        symbolTable = null;
			        LogUtil.error("Failed to set address bits of debug line");
		        } else {
			        if (dwarfSymbolParser.rangesReader != null) {
				        if (32L == dwarfSymbolParser.addressBits) {
					        dwarfSymbolParser.rangesReader.setAddressBits(32L);
				        } else if (64L == dwarfSymbolParser.addressBits) {
					        dwarfSymbolParser.rangesReader.setAddressBits(64L);
				        } else {
					        LogUtil.error("File format error");
					        success = false;
				        }
			        }

			        if (!success) {
				        symbolTable = null;
				        LogUtil.error("Failed to set address bits of debug rages");
			        } else {
				        long offset;
				        Vector rangesTable;
				        Vector symbolVec;
				        symbolTable = new SymbolTable();
				        HashSet uniqueSet = new HashSet();

				        // Units are processed until readNextCompileUnit returns null; a unit with
				        // an empty map adds no symbols but does not end the loop.
				        while (debugInfoTable != null) {
					        if (!debugInfoTable.isEmpty()) {
						        DebugInfoEntry rootEntry = (DebugInfoEntry) debugInfoTable
								        .get(Long.valueOf(dwarfSymbolParser.infoReader.getCompileUnitOffset()));
						        if (rootEntry == null) {
							        LogUtil.error("Failed to get debug info table");
							        // Without a root entry, or without attribute 16, the line
							        // table is read from offset 0 instead of the unit being
							        // skipped.
							        offset = 0;
						        } else {
							        String value = rootEntry.getAttribute(16L);
							        if (value == null) {
								        LogUtil.error("Compilation unit has not DW_AT_stmt_list");
								        offset = 0;
							        } else {
								        // Attribute values are held as hexadecimal text, so "1a0"
								        // becomes offset 0x1a0.
								        offset = Long.parseLong(value, 16);
							        }
						        }

						        rangesTable = null;
						        if ((0 == dwarfSymbolParser.addressBits) ? false : true) {
							        rangesTable = dwarfSymbolParser.lineReader.readLineTable(offset);
							        Collections.sort(rangesTable, new SymbolLineComparator());
						        }

						        symbolVec = dwarfSymbolParser.collectSymbols(debugInfoTable);
						        // uniqueSet lives across all units, so an address already emitted
						        // by an earlier unit is dropped from later ones.
						        symbolTable.addSymbols(filterDuplicates(uniqueSet,
								        dwarfSymbolParser.matchLinesToRanges(rangesTable, symbolVec)));
					        }

					        debugInfoTable = dwarfSymbolParser.infoReader.readNextCompileUnit(dwarfSymbolParser.abbrevReader);
				        }

				        if (!symbolTable.sort()) {
					        symbolTable = null;
					        LogUtil.error("Failed to sort symbol table");
				        }
			        }
		        }
	        }

	        return symbolTable;
	        } finally {
		        // reset runs on every exit from the parsing block, including exceptions.
		        dwarfSymbolParser.reset();
	        }
        }

        dwarfSymbolParser.reset();
        return null;
    }

	/**
	 * 收集所有函数地址信息
	 */
	private Vector collectSymbols(HashMap debugInfoTable) {
		// Builds the unit's function ranges from every entry whose tag is not 17. An entry with a
		// usable range list adds one range per pair; otherwise its attribute 17/18 pair is used.
		// The result is sorted with SymbolAddressComparator for matchLinesToRanges.
		Vector symbolVec = new Vector();

		Iterator debugInfoIter = debugInfoTable.values().iterator();
		while (debugInfoIter.hasNext()) {
			DebugInfoEntry debugInfoEntry = (DebugInfoEntry) debugInfoIter.next();
			if (17L != debugInfoEntry.getTag()) {
				Vector rangeVec = resolveRanges(debugInfoTable, debugInfoEntry);
				if (rangeVec != null) {
					symbolVec.addAll(rangeVec);
				} else {
					// HashMap yields values in no defined order, so the merge below joins pieces
					// only when they arrive one after another. For example, foo [0x100,0x180)
					// followed by foo [0x180,0x200) becomes foo [0x100,0x200).
					FunctionRange range = readRange(debugInfoTable, debugInfoEntry);
					if (range != null) {
						// 与上一段同名且首尾相接时合并
						if (!symbolVec.isEmpty()
								&& ((FunctionRange) symbolVec.lastElement()).getName().equals(range.getName())
								&& ((FunctionRange) symbolVec.lastElement()).getEnd() == range.getStart()) {
						    ((FunctionRange) symbolVec.lastElement()).setEnd(range.getEnd());
						} else {
							symbolVec.add(range);
						}
					}
				}
			}
		}
		Collections.sort(symbolVec, new SymbolAddressComparator());
		return symbolVec;
	}

	/**
	 * 消除重复项
	 */
    private static Vector filterDuplicates(HashSet seenAddresses, Vector symbols) {
        // Keeps the first entry for each start address, in input order, and records each kept
        // address in the caller's shared set. A later entry with the same address is dropped even
        // if its name differs.
        Vector result = new Vector();
        Iterator iter = symbols.iterator();
        while (iter.hasNext()) {
            SymbolEntry symbolEntry = (SymbolEntry) iter.next();
            if (!seenAddresses.contains(Long.valueOf(symbolEntry.getAddress()))) {
                seenAddresses.add(Long.valueOf(symbolEntry.getAddress()));
                result.add(symbolEntry);
            }
        }
        return result;
    }

    /**
     * 将函数符号信息与行号信息合并
     */
    private Vector matchLinesToRanges(Vector lineVec, Vector rangeVec) {
	    // Merges address-ordered line rows with address-ordered function ranges. index walks the
	    // rows and rangeCnt marks the current range, while the following row (line0) decides where
	    // each entry ends. lastScanIndex remembers where the last scan of nested ranges stopped.
	    Vector symbolVec = new Vector();

	    int rangeCnt = 0;
	    int lastScanIndex = 0;
	    int index = 0;
	    while (index < lineVec.size()) {
		    LineRow line1 = (LineRow) lineVec.elementAt(index);

		    LineRow line0;
		    if (index + 1 < lineVec.size()) {
			    line0 = (LineRow) lineVec.elementAt(index + 1);
		    } else {
			    line0 = null;
		    }

		    SymbolEntry symbolEntry = new SymbolEntry();
		    // Once every range is used, rows become entries with file and line but no function
		    // name, and endAddress keeps its default of 0.
		    if (rangeCnt >= rangeVec.size()) {
			    copyLineInfo(symbolEntry, line1);
			    symbolVec.add(symbolEntry);
		    } else {
			    FunctionRange range = (FunctionRange) rangeVec.elementAt(rangeCnt);
			    if (range.startsAfter(line1.getAddress())) {
				    copyLineInfo(symbolEntry, line1);
				    symbolVec.add(symbolEntry);
			    } else if (range.endsBefore(line1.getAddress())) {
				    // A range that ended before this row is emitted on its own, with no file or
				    // line. index-- makes the same row be tested again against the next range.
				    symbolEntry.setAddress(range.getStart());
				    symbolEntry.setEndAddress(range.getEnd());
				    symbolEntry.setFunctionName(range.getName());
				    symbolVec.add(symbolEntry);
				    rangeCnt++;
				    index--;
			    } else if (range.contains(line1.getAddress())) {
				    // The entry ends at the next row's address when that row is still in the
				    // range, otherwise at the range end. For example, with range f from 0x100 to
				    // 0x200 holding rows 0x120 and 0x140 but not 0x220: row 0x120 gives
				    // [0x120,0x140) and row 0x140 gives [0x140,0x200), both named f. Row 0x220
				    // then finds the ranges used up and gets no name.
				    copyLineInfo(symbolEntry, line1);

				    symbolEntry.setFunctionName(range.getName());
				    symbolEntry.setEndAddress(range.getEnd());
				    if (line0 != null && range.contains(line0.getAddress())) {
					    symbolEntry.setEndAddress(line0.getAddress());
				    }

				    // Scans the following ranges that lie inside this one; the last of them that
				    // contains the row supplies the name, and also its end when the next row falls
				    // outside it. The scan stops at the first range not enclosed, and if it runs
				    // off the end, i2 falls back to lastScanIndex.
				    int rangeCnt2 = -1;
				    int i2 = rangeCnt;
				    while (true) {
					    i2++;
					    if (i2 >= rangeVec.size()) {
						    i2 = lastScanIndex;
						    break;
					    }

					    FunctionRange range0 = (FunctionRange) rangeVec.elementAt(i2);
					    if (!range.encloses(range0)) {
						    break;
					    }

					    if (range0.contains(line1.getAddress())) {
						    symbolEntry.setFunctionName(range0.getName());
						    if (line0 != null && !range0.contains(line0.getAddress())) {
							    symbolEntry.setEndAddress(range0.getEnd());
						    }
						    rangeCnt2 = i2;
					    }
				    }

				    symbolVec.add(symbolEntry);
				    // When a nested range matched, each following range that starts exactly at the
				    // entry's end and ends before the next row gets its own entry carrying this
				    // row's file and line.
				    if (rangeCnt2 != -1 && line0 != null) {
					    int i3 = rangeCnt2;
					    while (true) {
						    i3++;
						    if (i3 >= rangeVec.size()) {
							    break;
						    }
						    FunctionRange range2 = (FunctionRange) rangeVec.elementAt(i3);
						    if (range2.getStart() != symbolEntry.getEndAddress()
								    || !range2.endsBefore(line0.getAddress())) {
							    break;
						    }
						    symbolEntry = new SymbolEntry();
						    copyLineInfo(symbolEntry, line1);
						    symbolEntry.setAddress(range2.getStart());
						    symbolEntry.setEndAddress(range2.getEnd());
						    symbolEntry.setFunctionName(range2.getName());
						    symbolVec.add(symbolEntry);
					    }
				    }

				    // rangeCnt moves only when the next row leaves the range. It moves to i2, or
				    // by one when i2 equals rangeCnt. On the last row, where line0 is null, it
				    // stays put.
				    if (line0 != null && !range.contains(line0.getAddress())) {
					    if (rangeCnt == i2) {
						    rangeCnt++;
					    } else {
						    rangeCnt = i2;
					    }
				    }
				    lastScanIndex = i2;
			    }
		    }
		    // A row for which none of the three range tests holds adds no entry.
		    index++;
	    }
	    return symbolVec;
    }

	/**
	 * Copies only address, file and line numbers; the caller sets the function name and end
	 * address.
	 */
	private static void copyLineInfo(SymbolEntry symbolEntry, LineRow lineRow) {
		symbolEntry.setAddress(lineRow.getAddress());
		symbolEntry.setFileName(lineRow.getFileName());
		symbolEntry.setLine(lineRow.getLine());
		symbolEntry.setEndLine(lineRow.getEndLine());
	}

	/**
     * 解析出函数地址信息
     */
    private synchronized Vector resolveRanges(HashMap debugInfoTable, DebugInfoEntry debugInfoEntry) {
	    // The range list is used only when attribute 82 is present and not "0", the ranges reader
	    // exists, and attribute 85 holds an offset. A null return sends the caller to readRange.
	    // An empty list returns an empty vector, which the caller treats as handled and adds
	    // nothing for.
	    String fileName = debugInfoEntry.getAttribute(82L);
	    if (fileName == null || fileName.equals("0")) {
		    return null;
	    }

	    if (rangesReader == null) {
		    LogUtil.error("DebugRangesParser uninitialized");
		    return null;
	    }

	    fileName = debugInfoEntry.getAttribute(85L);
	    if (fileName == null) {
		    return null;
	    }
	    // The offset is relative to the ranges section; readRangesAt checks it against the section
	    // size.
	    long rangesOffset = Long.parseLong(fileName, 16);
	    Vector pairVec = rangesReader.readRangesAt(rangesOffset);
	    if (pairVec == null) {
		    LogUtil.warn("Faile to get ranges table");
		    return null;
	    }
	    fileName = resolveName(debugInfoTable, debugInfoEntry);
	    if (fileName == null) {
		    return null;
	    }
	    Vector rangeVec = new Vector();
	    Iterator iter = pairVec.iterator();
	    while (iter.hasNext()) {
		    AddressPair pair = (AddressPair) iter.next();
		    FunctionRange range = new FunctionRange();
		    range.setStart(pair.getStart());
		    range.setEnd(pair.getEnd());
		    range.setName(fileName);
		    range.setDepth(debugInfoEntry.getDepth());
		    rangeVec.add(range);
	    }
	    return rangeVec;
    }

    /**
     * 读取函数符号信息
     */
    private synchronized FunctionRange readRange(HashMap debugInfoTable, DebugInfoEntry debugInfoEntry) {
	    FunctionRange functionRange = new FunctionRange();
	    String fileName = debugInfoEntry.getAttribute(17L);
	    if (fileName == null) {
		    return null;
	    }
	    long lowPc = Long.parseLong(fileName, 16);
	    fileName = debugInfoEntry.getAttribute(18L);
	    if (fileName == null) {
		    return null;
	    }
	    long highPc = Long.parseLong(fileName, 16);
	    // 小于起始地址时视为相对起始地址的长度
	    if (highPc < lowPc) {
		    // For example, low 0x1000 with high 0x40 gives end 0x1040; a high value not below low
		    // is kept as an absolute address.
		    highPc += lowPc;
	    }
	    functionRange.setStart(lowPc);
	    functionRange.setEnd(highPc);
	    fileName = resolveName(debugInfoTable, debugInfoEntry);
	    if (fileName == null) {
		    return null;
	    }
	    functionRange.setName(fileName);
	    functionRange.setDepth(debugInfoEntry.getDepth());
	    return functionRange;
    }

	/**
	 * 解析函数名
	 */
	private String resolveName(HashMap debugInfoTable, DebugInfoEntry debugInfoEntry) {
		// Follows references until it finds an entry with attribute 3, where attribute 8199 takes
		// priority over 3 when present. That text is first tried as a hex offset into the string
		// section; if it is not hex or no string is found, the text itself is returned. Without
		// attribute 3, attribute 71 (or else 49) gives the key of another entry in the same map; a
		// missing target or a reference to itself yields null.
		String name;
		while (true) {
			String specification;
			String strName = debugInfoEntry.getAttribute(3L);
			if (strName != null) {
				specification = debugInfoEntry.getAttribute(8199L);
				if (specification != null) {
					strName = specification;
				}
				try {
					name = this.strReader.getString(Long.parseLong(strName, 16));
					if (name != null) {
						return name;
					}
				} catch (NumberFormatException e) {
					// ignore
				}
				name = strName;
				break;
			} else {
				specification = debugInfoEntry.getAttribute(71L);
				if (specification == null) {
					specification = debugInfoEntry.getAttribute(49L);
					if (specification == null) {
						name = null;
						break;
					}
				}

				DebugInfoEntry specInfoEntry = (DebugInfoEntry) debugInfoTable.get(Long.valueOf(Long.parseLong(specification,
						16)));
				if (specInfoEntry == null || specInfoEntry == debugInfoEntry) {
					name = null;
					break;
				}
				debugInfoEntry = specInfoEntry;
			}
		}
		return name;
	}

	/**
	 * Bits of Elf
	 */
	private synchronized boolean setAddressBits(long addressBits) {
		boolean success = true;
		switch ((int) addressBits) {
			case 4:
			case 32:
				this.addressBits = 32L;
				break;
			case 8:
			case 64:
				this.addressBits = 64L;
				break;
			default:
				success = false;
				LogUtil.warn("Address bits error");
				break;
		}

		return success;
	}

    /**
     * Each open method builds its reader only for a non-negative offset and a positive size, and
     * uses the path set beforehand. openRanges alone logs nothing on failure, since the ranges
     * section is optional.
     */
    private synchronized boolean openAbbrev(long offset, long size) {
	    boolean success = true;
	    if (offset >= 0 && size > 0) {
		    abbrevReader = new DebugAbbrevReader(path, offset, size);
	    } else {
		    success = false;
		    LogUtil.error("Not a valid debug_abbrev section");
	    }

	    return success;
    }

    private synchronized boolean setPath(String path) {
        boolean success = true;
        if (path == null) {
            success = false;
        } else {
            this.path = path;
        }
        return success;
    }

    private synchronized boolean openInfo(long offset, long size) {
	    boolean success = true;
	    if (offset >= 0 && size > 0) {
		    infoReader = new DebugInfoReader(path, offset, size);
	    } else {
		    success = false;
		    LogUtil.error("Not a valid debug_info section");
	    }

	    return success;
    }

    private synchronized boolean openStr(long offset, long size) {
	    boolean success = true;
	    if (offset >= 0 && size > 0) {
		    strReader = new DebugStrReader(path, offset, size);
	    } else {
		    success = false;
		    LogUtil.error("Not a valid debug_str section");
	    }

	    return success;
    }

    private synchronized boolean openLine(long offset, long size) {
	    boolean success = true;
	    if (offset >= 0 && size > 0) {
		    lineReader = new DebugLineReader(path, offset, size);
	    } else {
		    success = false;
		    LogUtil.error("Not a valid debug_line section");
	    }

	    return success;
    }

    private synchronized boolean openRanges(long offset, long size) {
	    boolean success = true;
	    if (offset >= 0 && size > 0) {
		    rangesReader = new DebugRangesParser(path, offset, size);
	    } else {
		    success = false;
	    }

	    return success;
    }

    /**
     * The abbrev and ranges readers are only dropped, not closed; the ranges reader releases its
     * file at the end of each readRangesAt call.
     */
    private synchronized void reset() {
	    if (strReader != null) {
		    strReader.close();
	    }
	    if (lineReader != null) {
		    lineReader.close();
	    }
	    if (infoReader != null) {
		    infoReader.close();
	    }
	    strReader = null;
	    abbrevReader = null;
	    lineReader = null;
	    infoReader = null;
	    rangesReader = null;
    }
}
