/*
 * Tests the symbol extractor end to end: gcc builds a shared library from one small C source,
 * fromArguments parses the "-i" input and "-o" output options, and zipSymbols writes the zip whose
 * path it returns, or null. Each zip entry is read back as tab-split lines, where field 0 and
 * field 1 are hexadecimal start and end addresses, field 2 is the function name and an optional
 * field 3 is file:line. Those ranges are checked against nm's address and size for the same
 * symbol. The tests need gcc and nm on the PATH, and each gets a fresh folder from the
 * TemporaryFolder rule.
 */
package com.tencent.bugly.symtabtool.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.symtabtool.proguard.FunctionRange;
import com.tencent.bugly.symtabtool.proguard.SymbolEntry;
import com.tencent.bugly.symtabtool.proguard.SymbolTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Builds small libraries with gcc and turns them into symbol zips the way the tool's users do:
 * fromArguments, then zipSymbols.
 */
public class SymtabExtractorTest {

    private static final String SOURCE = "int square(int x)\n"
            + "{\n"
            + "    return x * x;\n"
            + "}\n"
            + "\n"
            + "int sum_squares(int n)\n"
            + "{\n"
            + "    int total = 0;\n"
            + "    for (int i = 1; i <= n; i++) {\n"
            + "        total += square(i);\n"
            + "    }\n"
            + "    return total;\n"
            + "}\n";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void libraryWithDwarfGivesFunctionsWithRangesAndLines() throws Exception {
        File lib = build(temp.getRoot(), "libdemo", "-g", "-gdwarf-4");
        File out = temp.newFolder("out");

        // The "-o" value here is a folder, so the extractor picks the zip's name itself.
        String zip = SymtabExtractor.zipSymbols(SymtabExtractor.fromArguments(
                new String[] {"-i", lib.getPath(), "-o", out.getPath()}));

        assertNotNull(zip);
        assertEquals(out.getPath(), new File(zip).getParent());
        // The name must be buglySymbol_, the library name, an underscore, any text, a dash and
        // five lowercase hex digits.
        assertTrue(zip, new File(zip).getName().matches("buglySymbol_libdemo_.+-[0-9a-f]{5}\\.zip"));
        TreeMap<String, List<String[]>> files = readZip(zip);
        assertEquals(1, files.size());
        assertTrue(files.firstKey(), files.firstKey().startsWith("libdemo_"));
        List<String[]> entries = files.firstEntry().getValue();
        for (String function : new String[] {"square", "sum_squares"}) {
            // The function's line entries follow each other and cover exactly its ELF symbol
            List<String[]> own = named(entries, function);
            long[] symbol = nm(lib, function, false);
            // Addresses in the zip are hex, so "1139" in field 0 must equal nm's 0x1139.
            assertEquals(symbol[0], Long.parseLong(own.get(0)[0], 16));
            // The last range of the function must end exactly at address plus size, so the ranges
            // cover the whole symbol and nothing past it.
            assertEquals(symbol[0] + symbol[1], Long.parseLong(own.get(own.size() - 1)[1], 16));
            for (int i = 0; i < own.size(); i++) {
                String[] entry = own.get(i);
                assertEquals(4, entry.length);
                assertTrue(entry[3], entry[3].matches("(.*/)?libdemo\\.c:\\d+(-\\d+)?"));
                if (i > 0) {
                    // Each range starts where the previous one ended, so there are no gaps between
                    // a function's line entries.
                    assertEquals(own.get(i - 1)[1], entry[0]);
                }
            }
        }
        assertTrue(lines(named(entries, "square")).contains("libdemo.c:3"));
        assertTrue(lines(named(entries, "sum_squares")).contains("libdemo.c:10"));
    }

    @Test
    public void strippedLibraryStillGivesItsElfSymbols() throws Exception {
        // "-s" strips the debug info and the static symbol table, which leaves only the dynamic
        // symbols.
        File lib = build(temp.getRoot(), "libbare", "-s");

        String zip = SymtabExtractor.zipSymbols(SymtabExtractor.fromArguments(
                new String[] {"-i", lib.getPath(), "-o", temp.getRoot().getPath() + "/bare.zip"}));

        // When "-o" names a file rather than a folder, that path is used as it is.
        assertEquals(temp.getRoot().getPath() + "/bare.zip", zip);
        List<String[]> entries = readZip(zip).firstEntry().getValue();
        for (String function : new String[] {"square", "sum_squares"}) {
            List<String[]> own = named(entries, function);
            // The dynamic table is read with nm -D, because the plain one is gone after stripping.
            long[] symbol = nm(lib, function, true);
            // Without line data each function becomes one range of three fields: start, end and
            // name, with no file:line.
            assertEquals(1, own.size());
            assertEquals(3, own.get(0).length);
            assertEquals(symbol[0], Long.parseLong(own.get(0)[0], 16));
            assertEquals(symbol[0] + symbol[1], Long.parseLong(own.get(0)[1], 16));
        }
    }

    @Test
    public void folderGivesOneSymtabPerLibraryInsideIt() throws Exception {
        File folder = temp.newFolder("libs");
        File sub = new File(folder, "arm");
        assertTrue(sub.mkdir());
        // One library sits in the folder and one in a subfolder, so both levels of the search are
        // exercised.
        build(folder, "libone", "-g", "-gdwarf-4");
        build(sub, "libtwo", "-g", "-gdwarf-4");
        File out = temp.newFolder("out");

        String zip = SymtabExtractor.zipSymbols(SymtabExtractor.fromArguments(
                new String[] {"-i", folder.getPath(), "-o", out.getPath()}));

        assertNotNull(zip);
        // The C sources beside the libraries are left out
        TreeMap<String, List<String[]>> files = readZip(zip);
        // Only the two .so files count, and their names sort libone before libtwo in the TreeMap.
        assertEquals(2, files.size());
        String[] names = files.keySet().toArray(new String[0]);
        assertTrue(names[0], names[0].startsWith("libone_"));
        assertTrue(names[1], names[1].startsWith("libtwo_"));
        for (List<String[]> entries : files.values()) {
            assertEquals(4, named(entries, "square").get(0).length);
        }
        // The zip name from a folder input holds the name of each library inside it.
        assertTrue(new File(zip).getName(), new File(zip).getName().contains("_libone_"));
        assertTrue(new File(zip).getName(), new File(zip).getName().contains("_libtwo_"));
    }

    @Test
    public void rangesThatAllEndBeforeTheFirstSymbolAreKeptWithIt() {
        FunctionRange early = new FunctionRange();
        early.setStart(0x10);
        early.setEnd(0x20);
        early.setName("early");
        SymbolEntry late = new SymbolEntry();
        late.setStart(0x100);
        late.setEnd(0x110);
        late.setName("late");
        SymbolTable table = new SymbolTable();
        table.add(late);

        // The third argument is passed as the tests' callers give it; the raw Vector holds the
        // function ranges.
        SymbolTable clipped = SymtabExtractor.clipRanges(new Vector(Arrays.asList(early)), table, "ELF");

        SymbolEntry first = clipped.next();
        assertEquals(0x10, first.getStart());
        assertEquals(0x20, first.getEnd());
        // The symbol comes back as the same object after the range that ends before it, and the
        // table then runs out with null.
        assertSame(late, clipped.next());
        assertNull(clipped.next());
    }

    @Test
    public void badArgumentsGiveNull() throws Exception {
        // No -i
        assertNull(SymtabExtractor.fromArguments(new String[] {"-o", temp.getRoot().getPath()}));
        // -i without its value
        assertNull(SymtabExtractor.fromArguments(new String[] {"-i"}));
        // An input holding no library is accepted, but there is nothing to zip
        File text = temp.newFile("notes.so");
        // An empty file named like a library still passes argument parsing.
        SymtabExtractor extractor = SymtabExtractor.fromArguments(new String[] {"-i", text.getPath()});
        assertNotNull(extractor);
        assertNull(SymtabExtractor.zipSymbols(extractor));
    }

    /**
     * Compiles SOURCE as dir/name.c into dir/name.so with the given extra gcc flags.
     */
    private static File build(File dir, String name, String... flags) throws Exception {
        File source = new File(dir, name + ".c");
        Writer writer = new FileWriter(source);
        writer.write(SOURCE);
        writer.close();
        File lib = new File(dir, name + ".so");
        // "-O0" keeps gcc from inlining square into sum_squares, so each function keeps its own
        // symbol and its own lines.
        List<String> command = new ArrayList<String>(Arrays.asList("gcc", "-shared", "-fPIC", "-O0"));
        command.addAll(Arrays.asList(flags));
        command.addAll(Arrays.asList("-o", lib.getPath(), source.getPath()));
        // The command list is the failure message, so a broken build shows exactly what was run.
        assertEquals(command.toString(), 0, run(command.toArray(new String[0]), new ArrayList<String>()));
        return lib;
    }

    /**
     * Address and size of a defined function, as nm (or nm -D, for the dynamic symbols) reads it.
     */
    private static long[] nm(File lib, String function, boolean dynamic) throws Exception {
        List<String> output = new ArrayList<String>();
        // "-S" adds the size column and "--defined-only" drops imported symbols, so a match always
        // has an address to compare.
        String[] command = dynamic ? new String[] {"nm", "-D", "-S", "--defined-only", lib.getPath()}
                : new String[] {"nm", "-S", "--defined-only", lib.getPath()};
        assertEquals(0, run(command, output));
        for (String line : output) {
            String[] parts = line.trim().split("\\s+");
            // A defined symbol with a size prints as "address size type name", four fields; lines
            // with fewer fields are skipped.
            if (parts.length == 4 && parts[3].equals(function)) {
                return new long[] {Long.parseLong(parts[0], 16), Long.parseLong(parts[1], 16)};
            }
        }
        // Failing here makes a missing symbol a test failure, not an exception from an index past
        // the end.
        throw new AssertionError("nm has no " + function);
    }

    private static int run(String[] command, List<String> output) throws IOException, InterruptedException {
        // stderr is merged into stdout so one loop drains all output and the child can't stall on
        // an unread pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            output.add(line);
        }
        // The exit code is returned only after all output has been read.
        return process.waitFor();
    }

    /**
     * Each zip entry's symbol lines (those with tabs), split at the tabs, by entry name.
     */
    private static TreeMap<String, List<String[]>> readZip(String path) throws IOException {
        // A TreeMap keeps the entries sorted by name, which makes firstKey and the order of names
        // predictable.
        TreeMap<String, List<String[]>> files = new TreeMap<String, List<String[]>>();
        ZipFile zip = new ZipFile(path);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                List<String[]> symbols = new ArrayList<String[]>();
                BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Only lines with a tab are kept, so any line without one is ignored.
                    if (line.contains("\t")) {
                        symbols.add(line.split("\t"));
                    }
                }
                files.put(entry.getName(), symbols);
            }
        } finally {
            // The zip is closed even if reading an entry throws.
            zip.close();
        }
        return files;
    }

    private static List<String[]> named(List<String[]> entries, String function) {
        List<String[]> own = new ArrayList<String[]>();
        for (String[] entry : entries) {
            // Field 2 is the function name, so every range of a function is collected, in file
            // order.
            if (entry[2].equals(function)) {
                own.add(entry);
            }
        }
        // Asserting here gives a clear message instead of an index error at a later get(0).
        assertTrue("no entry for " + function, !own.isEmpty());
        return own;
    }

    /**
     * The file:line fields of the entries, with any directory left off.
     */
    private static Set<String> lines(List<String[]> entries) {
        Set<String> lines = new HashSet<String>();
        for (String[] entry : entries) {
            // getName drops the directory, so "/tmp/x/libdemo.c:3" becomes "libdemo.c:3" whichever
            // path gcc recorded.
            lines.add(new File(entry[3]).getName());
        }
        return lines;
    }
}
