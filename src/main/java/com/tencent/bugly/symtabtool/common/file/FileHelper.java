/*
 * Packs a set of files into one zip archive. The class only offers the static zipFiles, which
 * streams each file through one shared 8 KB buffer into its own entry and reports the outcome as a
 * boolean rather than throwing.
 */
package com.tencent.bugly.symtabtool.common.file;

import com.tencent.bugly.symtabtool.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Writes each File of the vector into a new zip at zipPath, as an entry named by the file's
     * name. False, after logging, if any of it fails.
     */
    public static boolean zipFiles(Vector files, String zipPath) {
        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(zipPath));
            byte[] buffer = new byte[8192];
            Iterator it = files.iterator();
            while (it.hasNext()) {
                // Each element must be a File, since the raw vector is cast without a check.
                File file = (File) it.next();
                // Entries take only the bare name, so two files with the same name in different
                // folders collide: putNextEntry throws a ZipException and the whole call returns
                // false.
                zip.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, count);
                    }
                } finally {
                    // Closed in finally so a failed write doesn't leave the input file open.
                    in.close();
                }
                zip.closeEntry();
            }
            zip.close();
            return true;
        } catch (IOException e) {
            Logger.exception(e);
            if (zip != null) {
                // Closing here releases the output file; the partly written archive at zipPath is
                // left in place.
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }
}
