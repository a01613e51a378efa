package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The symtab file of one library, written to the temporary directory as
 * {@code <soName>_<arch>_<uuid>.symtab}: "Key: value" header lines describing the library, then
 * one line per symbol entry in SymbolEntry's tab-separated layout
 * ({@code start end name [file:line[-endLine]]}, addresses in hex).
 */
public final class SymtabFile {

    private String path;

    private SymtabFile(String path) {
        this.path = path;
    }

    /**
     * Writes the file for the library; a write failure is logged and leaves the file incomplete,
     * the path is returned either way.
     */
    public static SymtabFile create(SymtabInfo info) {
        File file = new File(System.getProperty("java.io.tmpdir"),
                info.getSoName() + "_" + info.getArch() + "_" + info.getUuid() + ".symtab");
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write("ToolVersion: " + info.getToolVersion() + "\n");
            writer.write("FileType: " + info.getFileType() + "\n");
            writer.write("File: " + info.getFilePath() + "\n");
            writer.write("SoName: " + info.getSoName() + "\n");
            writer.write("Arch: " + info.getArch() + "\n");
            writer.write("Machine: " + info.getMachine() + "\n");
            writer.write("UUID: " + info.getUuid() + "\n");
            writer.write("Offset: " + Long.toHexString(info.getOffset()) + "\n");
            SymbolTable table = info.getSymbolTable();
            if (table != null) {
                SymbolEntry entry;
                while ((entry = table.next()) != null) {
                    String line = entry.toString();
                    if (line != null) {
                        writer.write(line);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.printException(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtil.printException(e);
                }
            }
        }
        return new SymtabFile(file.getPath());
    }

    public String getPath() {
        return path;
    }
}
