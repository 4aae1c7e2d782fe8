/*
 * Writes the collected files of a source tree into a zip file. export opens a buffered output
 * stream, walks the files and checks for cancellation before adding each one as an entry. For each
 * file, addEntry fills in the time, size and CRC before copying its bytes.
 */
package talvatra;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class ZipExporter extends FileExporter {
    private final File outputFile;

    public ZipExporter(File sourceTree, @NotNull File outputFile, boolean outFileIsChild, boolean outIsIgnored) {
        super(sourceTree, outFileIsChild, outIsIgnored);
        this.outputFile = outputFile;
    }

    @SneakyThrows
    @Override
    public void export(CommandRequest request, CancelToken callback) throws IOException {
        request.setProgress(0L, 1L);

        ZipOutputStream stream = null;

        try {
            stream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(this.outputFile), 131072));
            stream.setMethod(8);
            Iterator iterator = new FileIterator(this.getCollected(), request);

            while(iterator.hasNext()) {
                File file = (File)iterator.next();
                ProgressCancelledException.checkCanceled(callback);
                this.addEntry(file, stream);
            }
            // Closing inside try writes the end of the zip and reports its errors; the close in
            // finally handles the path where an exception skipped it.
            stream.close();
        } finally {
            FileUtils3.closeQuietly(stream);
        }

    }

    private void addEntry(File file, ZipOutputStream stream) throws IOException {
        String absPath = this.relativePath(file);

        // Files with no relative path are skipped, as are paths that are neither a directory nor a
        // regular file.
        if (absPath != null) {
            if (file.isDirectory()) {
                absPath = FileUtils3.addTrailingSeparator(absPath);
                // Directory entries carry a trailing separator and no data.
                ZipEntry entry = new ZipEntry(absPath);
                stream.putNextEntry(entry);
                stream.closeEntry();
            } else if (file.isFile()) {
                absPath = FileUtils3.removeTrailingSeparator(absPath);
                ZipEntry entry = new ZipEntry(absPath);
                entry.setTime(file.lastModified());
                entry.setSize(file.length());
                // The CRC comes from reading the whole file once before its bytes are copied in a
                // second pass.
                entry.setCrc(computeCrc(file));
                stream.putNextEntry(entry);

                try {
                    this.copyFile(file, stream);
                } finally {
                    stream.closeEntry();
                }
            }

        }
    }

    private static long computeCrc(File source) throws IOException {
        byte[] buffer = new byte['耀'];

        CRC32 crc32 = new CRC32();

        try (InputStream ins = new FileInputStream(source)) {
            // Reads in chunks until read returns -1, updating the CRC with the bytes read each
            // time.
            for(int count = ins.read(buffer); count >= 0; count = ins.read(buffer)) {
                crc32.update(buffer, 0, count);
            }

            long value = crc32.getValue();
            return value;
        }
    }
}
