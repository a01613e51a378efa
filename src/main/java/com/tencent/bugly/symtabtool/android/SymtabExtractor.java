/*
 * Extracts symbol tables from ELF shared libraries given on the command line and packs them into
 * one zip archive. fromArguments parses the arguments into a new instance, collecting each
 * matching library into soFiles and recording the input parent directory, the output path and a
 * hex offset. zipSymbols then reads that state, parses each library, writes one symtab file per
 * library through SymtabFile, zips them all and deletes the intermediate files. The static helpers
 * decode LEB128-style varints and turn function ranges into SymbolTable entries, optionally
 * clipped against an existing table.
 */
package com.tencent.bugly.symtabtool.android;

import com.tencent.bugly.symtabtool.common.file.BinaryReader;
import com.tencent.bugly.symtabtool.common.file.FileHelper;
import com.tencent.bugly.symtabtool.common.utils.Logger;
import com.tencent.bugly.symtabtool.proguard.ElfReader;
import com.tencent.bugly.symtabtool.proguard.SymtabFile;
import com.tencent.bugly.symtabtool.proguard.SymtabInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The only constructor is private, so instances come from fromArguments, whose result is passed to
 * zipSymbols.
 */
public class SymtabExtractor {

    /**
     * Libraries found under every -i path, in discovery order; zipSymbols processes and names the
     * zip in this order.
     */
    private Vector soFiles = new Vector<>();
    private String outputPath;
    /**
     * Absolute parent of the -i path with a trailing separator; it stays null only when no -i
     * value was handled, which makes parseArgs fail.
     */
    private String inputDir;
    /**
     * Hex value from -oa, 0 when absent, copied into every SymtabInfo.
     */
    private long offset;

    private SymtabExtractor() {
        inputDir = null;
        outputPath = null;
    }

    /**
     * Unsigned LEB128 decoding: each byte adds its low 7 bits, least significant group first,
     * while bit 7 asks for another byte. Bytes E5 8E 26 give 101 + 14<<7 + 38<<14 = 624485.
     */
    public static synchronized long readVarint(BinaryReader reader) throws IOException {
        long result = 0;
        long shift = 0;
        long value;
        do {
            value = (long) reader.readByte();
            result |= (127 & value) << ((int) shift);
            shift += 7;
        } while ((value & 128) != 0);
        return result;
    }

    /**
     * Returns null when args is null or no -i value was handled.
     */
    public static SymtabExtractor fromArguments(String[] args) {
        SymtabExtractor extractor = new SymtabExtractor();
        if (!extractor.parseArgs(args)) {
            return null;
        }
        return extractor;
    }

    /**
     * Coalesces ranges in the given order and copies the survivors into a new SymbolTable; empty
     * input yields an empty table.
     */
    public static com.tencent.bugly.symtabtool.proguard.SymbolTable mergeRanges(Vector ranges) {
        Vector merged = new Vector();
        for (int i = 0; i < ranges.size(); i++) {
            com.tencent.bugly.symtabtool.proguard.FunctionRange range = (com.tencent.bugly.symtabtool.proguard.FunctionRange) ranges.get(i);
            // The i <= 0 test keeps lastElement from being called on the still empty vector. A
            // range that merge() rejects starts a new entry; a merged zero-length range instead
            // passes its name to the next input range, so the caller's vector is changed.
            if (i <= 0 || !((com.tencent.bugly.symtabtool.proguard.FunctionRange) merged.lastElement()).merge(range)) {
                merged.add(range);
            } else if (range.getStart() == range.getEnd() && i + 1 < ranges.size()) {
                ((com.tencent.bugly.symtabtool.proguard.FunctionRange) ranges.get(i + 1)).setName(range.getName());
            }
        }
        com.tencent.bugly.symtabtool.proguard.SymbolTable table = new com.tencent.bugly.symtabtool.proguard.SymbolTable();
        Iterator it = merged.iterator();
        while (it.hasNext()) {
            com.tencent.bugly.symtabtool.proguard.FunctionRange mergedRange = (com.tencent.bugly.symtabtool.proguard.FunctionRange) it.next();
            com.tencent.bugly.symtabtool.proguard.SymbolEntry entry = new com.tencent.bugly.symtabtool.proguard.SymbolEntry();
            entry.setStart(mergedRange.getStart());
            entry.setEnd(mergedRange.getEnd());
            entry.setName(mergedRange.getName());
            table.add(entry);
        }
        return table;
    }

    /**
     * Null input gives null, empty ranges return the given table itself, and an empty table yields
     * just the merged ranges. Otherwise symbols are read one at a time through table.next(), which
     * returns null when exhausted, while a range index walks the merged ranges.
     */
    public static com.tencent.bugly.symtabtool.proguard.SymbolTable clipRanges(Vector ranges, com.tencent.bugly.symtabtool.proguard.SymbolTable table, String type) {
        if (ranges == null || table == null) {
            return null;
        }
        if (ranges.isEmpty()) {
            return table;
        }
        Vector merged = new Vector();
        for (int i = 0; i < ranges.size(); i++) {
            com.tencent.bugly.symtabtool.proguard.FunctionRange range = (com.tencent.bugly.symtabtool.proguard.FunctionRange) ranges.get(i);
            if (i <= 0 || !((com.tencent.bugly.symtabtool.proguard.FunctionRange) merged.lastElement()).merge(range)) {
                merged.add(range);
            } else if (range.getStart() == range.getEnd() && i + 1 < ranges.size()) {
                ((com.tencent.bugly.symtabtool.proguard.FunctionRange) ranges.get(i + 1)).setName(range.getName());
            }
        }
        com.tencent.bugly.symtabtool.proguard.SymbolTable result = new com.tencent.bugly.symtabtool.proguard.SymbolTable();
        if (table.isEmpty()) {
            Iterator it = merged.iterator();
            while (it.hasNext()) {
                com.tencent.bugly.symtabtool.proguard.FunctionRange mergedRange = (com.tencent.bugly.symtabtool.proguard.FunctionRange) it.next();
                com.tencent.bugly.symtabtool.proguard.SymbolEntry newEntry = new com.tencent.bugly.symtabtool.proguard.SymbolEntry();
                newEntry.setStart(mergedRange.getStart());
                newEntry.setEnd(mergedRange.getEnd());
                newEntry.setName(mergedRange.getName());
                result.add(newEntry);
            }
            return result;
        }
        // The table acts as a cursor from here on, so each symbol is fetched exactly once.
        com.tencent.bugly.symtabtool.proguard.SymbolEntry entry = table.next();
        int index = 0;
        // Ranges lying completely before the first symbol are taken over as they are
        for (; index < merged.size(); index++) {
            com.tencent.bugly.symtabtool.proguard.FunctionRange leading = (com.tencent.bugly.symtabtool.proguard.FunctionRange) merged.get(index);
            // The first range that reaches the first symbol ends the leading copy.
            if (!leading.endsBefore(entry.getStart())) {
                break;
            }
            com.tencent.bugly.symtabtool.proguard.SymbolEntry leadingEntry = new com.tencent.bugly.symtabtool.proguard.SymbolEntry();
            leadingEntry.setStart(leading.getStart());
            leadingEntry.setEnd(leading.getEnd());
            leadingEntry.setName(leading.getName());
            result.add(leadingEntry);
        }
        // When every range ended before the first symbol, none is left to clip with and all the
        // symbols are copied unchanged below.
        com.tencent.bugly.symtabtool.proguard.FunctionRange range = index < merged.size() ? (com.tencent.bugly.symtabtool.proguard.FunctionRange) merged.get(index) : null;
        // Symbol fetched just after the previously emitted one; its end bounds the gap piece built
        // below.
        com.tencent.bugly.symtabtool.proguard.SymbolEntry lastFetched = null;
        // Last symbol handled, used as the reference for tail ranges when the table runs out
        // inside the loop.
        com.tencent.bugly.symtabtool.proguard.SymbolEntry lastEntry = null;
        com.tencent.bugly.symtabtool.proguard.SymbolEntry fetched = null;
        // First symbol still to be copied unchanged after the loop; null when none are left.
        com.tencent.bugly.symtabtool.proguard.SymbolEntry remaining = entry;
        while (range != null) {
            // Table exhausted: nothing remains to copy, and entry falls back to the last symbol so
            // the tail step compares against its end.
            if (entry == null) {
                remaining = entry;
                entry = lastEntry;
                break;
            }
            if (!range.endsBefore(entry.getStart())) {
                // The symbol starts inside the current range.
                if (range.contains(entry.getStart())) {
                    // The part of the range before the symbol becomes its own piece, starting at
                    // the later of the range start and lastFetched's end.
                    if (lastFetched != null && lastFetched.getEnd() < entry.getStart()) {
                        com.tencent.bugly.symtabtool.proguard.SymbolEntry piece = new com.tencent.bugly.symtabtool.proguard.SymbolEntry();
                        piece.setStart(range.getStart());
                        piece.setName(range.getName());
                        piece.setEnd(entry.getStart());
                        if (lastFetched.getEnd() < range.getStart()) {
                            piece.setStart(range.getStart());
                        } else {
                            piece.setStart(lastFetched.getEnd());
                        }
                        // Empty pieces are dropped, e.g. range 0x100-0x200 with a symbol at 0x100
                        // gives start = end = 0x100.
                        if (piece.getStart() != piece.getEnd()) {
                            result.add(piece);
                        }
                    }
                    // The next symbol is read ahead so an adopted range end can be capped at it.
                    fetched = table.next();
                    // Only unnamed symbols take the range's name and end. Range 0x100-0x180 named
                    // f with an unnamed symbol at 0x120 and the next symbol at 0x150 gives f
                    // ending at 0x150.
                    if (!entry.hasName()) {
                        entry.setName(range.getName());
                        entry.setEnd(range.getEnd());
                        if (fetched != null && fetched.getStart() < range.getEnd()) {
                            entry.setEnd(fetched.getStart());
                        }
                    }
                } else if (range.startsAfter(entry.getStart())) {
                    fetched = table.next();
                    if (!entry.hasName()) {
                        entry.setName(range.getName());
                        entry.setStart(range.getStart());
                        entry.setEnd(range.getEnd());
                        if (fetched != null && fetched.getStart() < range.getEnd()) {
                            entry.setEnd(fetched.getStart());
                        }
                    }
                }
                // The symbol is emitted in every case of this branch, and the same range is kept
                // for the next symbol.
                result.add(entry);
                lastFetched = fetched;
                lastEntry = entry;
                entry = fetched;
                continue;
            }
            // The range ended before the current symbol, so the next range is taken.
            index++;
            // Out of ranges: the current and all later symbols are copied unchanged below.
            if (index >= merged.size()) {
                remaining = entry;
                break;
            }
            range = (com.tencent.bugly.symtabtool.proguard.FunctionRange) merged.get(index);
            // For type "ELF" the end of each range reached here drops by one; the object is shared
            // with the caller's vector, so the change shows there too.
            if (type.equals("ELF")) {
                range.setEnd(range.getEnd() - 1L);
            }
            // A range lying wholly before the current symbol is emitted as is; the next pass
            // advances past it again.
            if (range.endsBefore(entry.getStart())) {
                com.tencent.bugly.symtabtool.proguard.SymbolEntry rangeEntry = new com.tencent.bugly.symtabtool.proguard.SymbolEntry();
                rangeEntry.setStart(range.getStart());
                rangeEntry.setEnd(range.getEnd());
                rangeEntry.setName(range.getName());
                result.add(rangeEntry);
                lastEntry = entry;
                continue;
            }
            lastEntry = entry;
        }
        com.tencent.bugly.symtabtool.proguard.SymbolEntry nextEntry;
        // Copies the pending symbol and every later one from the cursor; entry ends on the last
        // copied symbol.
        for (; remaining != null; remaining = nextEntry) {
            result.add(remaining);
            nextEntry = table.next();
            entry = remaining;
        }
        for (; index < merged.size(); index++) {
            com.tencent.bugly.symtabtool.proguard.FunctionRange tail = (com.tencent.bugly.symtabtool.proguard.FunctionRange) merged.get(index);
            // Unused ranges are kept only when they start at or after the end of the last symbol.
            if (tail.getStart() >= entry.getEnd()) {
                com.tencent.bugly.symtabtool.proguard.SymbolEntry tailEntry = new com.tencent.bugly.symtabtool.proguard.SymbolEntry();
                tailEntry.setStart(tail.getStart());
                tailEntry.setEnd(tail.getEnd());
                tailEntry.setName(tail.getName());
                result.add(tailEntry);
            }
        }
        // Leading, tail and gap entries were appended out of address order, so the result is
        // sorted; the input table is then emptied.
        result.sort();
        table.clear();
        return result;
    }

    /**
     * Returns the zip path, or null when the extractor is null, no libraries were collected, a
     * canonical path fails or no library parsed.
     */
    public static String zipSymbols(SymtabExtractor extractor) {
        if (extractor == null) {
            return null;
        }
        String directory = extractor.inputDir;
        String outputFile = null;
        Vector symtabFiles = new Vector();
        Vector soFiles = extractor.soFiles;
        if (soFiles.isEmpty()) {
            return null;
        }
        if (soFiles.size() == 1) {
            Logger.info("Extracting symtab file: %s", ((File) soFiles.get(0)).getName());
        } else if (soFiles.size() > 1) {
            Logger.info("Extracting symtab files of directory: %s", directory);
        }
        int count = 0;
        String zipName = "buglySymbol";
        Iterator it = soFiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String canonicalPath;
            File file = (File) it.next();
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                Logger.exception(e);
                return null;
            }
            com.tencent.bugly.symtabtool.proguard.ElfParser parser = com.tencent.bugly.symtabtool.proguard.ElfParser.parse(canonicalPath);
            // A library that fails to parse is logged and skipped; it adds nothing to the zip or
            // its name.
            if (parser == null) {
                Logger.error("Failed to parse the file!");
            } else {
                SymtabInfo info = new SymtabInfo();
                info.setFileType("ELF");
                info.setMachine(parser.getMachine());
                info.setArch(parser.getArch());
                info.setUuid(parser.getUuid());
                info.setFilePath(canonicalPath);
                info.setSoName(extractor.getBaseName(canonicalPath));
                info.setOffset(extractor.offset);
                info.setSymbolTable(parser.getSymbolTable());
                info.setToolVersion("2.3.1");
                // SymtabFile.create writes the intermediate file whose path is zipped and later
                // deleted; the parser's table is cleared after that.
                SymtabFile symtabFile = SymtabFile.create(info);
                if (info.getSymbolTable() != null) {
                    info.getSymbolTable().clear();
                }
                symtabFiles.add(new File(symtabFile.getPath()));
                count++;
                // Only the first two libraries are named in the zip file name
                if (count < 3) {
                    zipName = zipName + "_" + extractor.getBaseName(canonicalPath);
                    // The uuid must have at least five characters. A library libfoo.so with arch
                    // "arm" and uuid starting "1a2b3c" adds "_libfoo_arm-1a2b3".
                    zipName = (zipName + "_" + parser.getArch()) + "-" + parser.getUuid().substring(0, 5);
                }
            }
        }
        if (symtabFiles.isEmpty()) {
            return null;
        }
        zipName = zipName + ".zip";
        // When the -o path is an existing directory, the zip name is placed inside it, and
        // outputPath is overwritten with that file path.
        if (!(extractor.outputPath == null || zipName == null || !new File(extractor.outputPath).isDirectory())) {
            String outputDir = extractor.outputPath;
            extractor.outputPath = outputDir + File.separator + zipName;
        }
        if (extractor.outputPath != null) {
            outputFile = extractor.outputPath;
        } else {
            // Without -o the zip goes beside the input: -i /data/libs gives inputDir "/data/" and
            // "/data/buglySymbol_….zip".
            outputFile = directory + zipName;
        }
        Logger.info("Begin to zip symtab file: " + outputFile);
        // A failed zip is only logged; the path is still returned.
        if (FileHelper.zipFiles(symtabFiles, outputFile)) {
            Logger.info("Successfully zipped symtab file!");
        } else {
            Logger.error("SymtabExtractor: Failed to zip file!");
        }
        // Intermediate symtab files are removed whether or not zipping succeeded, falling back to
        // deletion at JVM exit.
        Iterator it2 = symtabFiles.iterator();
        while (it2.hasNext()) {
            File symtab = (File) it2.next();
            if (!symtab.delete()) {
                symtab.deleteOnExit();
            }
        }
        return outputFile;
    }

    /**
     * Recurses through directories, keeping files whose canonical path ends in ".so" in any case
     * and that ElfReader accepts. The result reports whether soFiles holds anything, including
     * files from an earlier -i; recursive calls ignore it.
     */
    private boolean collectSoFiles(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (child.isDirectory()) {
                    collectSoFiles(child);
                } else {
                    try {
                        String canonicalPath = child.getCanonicalPath();
                        if (canonicalPath.toLowerCase().endsWith(".so") && ElfReader.isElfFile(canonicalPath)) {
                            this.soFiles.add(child);
                        }
                    } catch (IOException e) {
                        Logger.exception(e);
                    }
                }
            }
        } else {
            try {
                String canonicalPath = file.getCanonicalPath();
                if (canonicalPath.toLowerCase().endsWith(".so") && ElfReader.isElfFile(canonicalPath)) {
                    this.soFiles.add(file);
                } else {
                    // Only a single file argument is reported as not a library; non-matching files
                    // inside directories are skipped silently.
                    Logger.error("The file is not a SO file!");
                }
            } catch (IOException e) {
                Logger.exception(e);
            }
        }
        return !this.soFiles.isEmpty();
    }

    /**
     * The nested synchronized block reuses the monitor already held, since Java monitors are
     * reentrant.
     */
    private synchronized boolean setInputPath(String path) {
        boolean success = false;
        synchronized (this) {
            if (path != null) {
                File file = new File(path);
                // The parent directory is stored even for a directory argument, and before
                // collection, so an -i without libraries still lets parseArgs succeed while
                // zipSymbols later returns null.
                this.inputDir = file.getAbsoluteFile().getParent() + File.separator;
                if (!collectSoFiles(file)) {
                    Logger.error("There is no SO files in the directory: %s", path);
                } else {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Signed LEB128: bit 6 of the last byte marks a negative value. The single byte 7F gives 127
     * with shift 7, and -(1 << 7) | 127 = -1.
     */
    public static synchronized long readSignedVarint(BinaryReader reader) throws IOException {
        boolean negative;
        long result = 0;
        long shift = 0;
        long value;
        do {
            value = (long) reader.readByte();
            result |= (127 & value) << ((int) shift);
            shift += 7;
            // Overwritten on every byte, so only the final byte's sign bit counts.
            negative = (64 & value) != 0;
        } while ((value & 128) != 0);
        if (negative) {
            // Sign-extend from the last byte's sign bit
            return ((long) -(1 << ((int) shift))) | result;
        }
        return result;
    }

    /**
     * Cuts at the first dot, so "libfoo.debug.so" becomes "libfoo".
     */
    private synchronized String getBaseName(String path) {
        String name;
        name = new File(path).getName();
        if (name.contains(".")) {
            name = name.substring(0, name.indexOf("."));
        }
        return name;
    }

    /**
     * Flags are matched exactly; -i, -o and -oa apply their values, while -appid, -appkey,
     * -version and -bid only check that a value follows. A flag at the end without a value logs an
     * error and stops the scan.
     */
    private synchronized boolean parseArgs(String[] args) {
        boolean success = false;
        synchronized (this) {
            if (args != null) {
                int i = 0;
                while (i < args.length) {
                    if (args[i].equals("-i")) {
                        if (i + 1 >= args.length) {
                            Logger.error("The arguments are not enough!");
                            break;
                        }
                        setInputPath(args[i + 1]);
                    } else if (args[i].equals("-o")) {
                        if (i + 1 >= args.length) {
                            Logger.error("The arguments are not enough!");
                            break;
                        }
                        setOutputPath(args[i + 1]);
                    } else if (args[i].equals("-appid")) {
                        if (i + 1 >= args.length) {
                            Logger.error("The arguments are not enough!");
                            break;
                        }
                    } else if (args[i].equals("-appkey")) {
                        if (i + 1 >= args.length) {
                            Logger.error("The arguments are not enough!");
                            break;
                        }
                    } else if (args[i].equals("-version")) {
                        if (i + 1 >= args.length) {
                            Logger.error("The arguments are not enough!");
                            break;
                        }
                    } else if (args[i].equals("-bid")) {
                        if (i + 1 >= args.length) {
                            Logger.error("The arguments are not enough!");
                            break;
                        }
                    } else if (args[i].equals("-oa")) {
                        if (i + 1 >= args.length) {
                            Logger.error("The arguments are not enough!");
                            break;
                        }
                        setOffset(args[i + 1]);
                    }
                    // The index moves one step, so a value token is itself compared against the
                    // flag names next. A repeated -o or -oa keeps the last value, and repeated -i
                    // paths add their libraries together.
                    i++;
                }
                // No -i was handled, so usage text is printed and parsing fails.
                if (this.inputDir == null) {
                    System.out.println("\nBugly符号表工具安卓版 -- Bugly Symtab Tool for Android\n-----------------------------------------------------\n通过本工具可以提取出SO文件中的符号信息，用于Bugly(bugly.qq.com)还原Native堆栈!\nThe tool help to get symbols from ELF SO File , Bugly(bugly.qq.com) use this symbols to retrace native stack!\n");
                    System.out.println("用法 -- Usage\nJava -jar buglySymbolAndroid.jar -i <input> [-o <output>]\n");
                    System.out.println("参数说明 -- Introduction for arguments\n<input>   指定带调试信息的SO文件路径 -- ELF SO file path which contain debug info\n\n<output>  输出的符号表zip文件的路径，必须是zip文件。-- The output symbol.zip file path , it need to be named *.zip\n");
                } else {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Parses base 16 without prefix: "1a00" gives 6656, while "0x1a00" fails, is logged and leaves
     * the previous offset.
     */
    private synchronized boolean setOffset(String value) {
        boolean success = false;
        synchronized (this) {
            if (value != null) {
                try {
                    this.offset = Long.parseLong(value, 16);
                    success = true;
                } catch (NumberFormatException e) {
                    Logger.error("Failed to parse offset address: Wrong format!");
                }
            }
            return success;
        }
    }

    /**
     * Every non-null path is accepted; only an existing file without ".zip" draws a warning, and a
     * path that does not exist yet is not checked.
     */
    private synchronized boolean setOutputPath(String path) {
        boolean success = false;
        synchronized (this) {
            if (path != null) {
                File file = new File(path);
                if (file.isFile() && !path.endsWith(".zip")) {
                    Logger.warn("The output specified hasn't suffix of zip!");
                }
                this.outputPath = file.getPath();
                success = true;
            }
        }
        return success;
    }
}
