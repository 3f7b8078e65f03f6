/*
 * Builds a small zip with two folder entries, one of them empty, and one file, extracts it with
 * Unzipper, and checks that the empty folder and the file's content both come out.
 */
package fr.brariZo.beyondtheseas.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Windows Java runtime is a .zip that Utils.unzip hands to Unzipper. */
class UnzipperTest {

    @Test
    void extractsEveryEntryFoldersIncluded(@TempDir Path dir) throws Exception {
        Path archive = dir.resolve("java.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
            // Names ending in a slash are directory entries, so lib/empty exists after extraction
            // only because of its own entry.
            zip.putNextEntry(new ZipEntry("jdk8u322-b06-jre/"));
            zip.putNextEntry(new ZipEntry("jdk8u322-b06-jre/lib/empty/"));
            zip.putNextEntry(new ZipEntry("jdk8u322-b06-jre/bin/java.exe"));
            // write goes to the last entry opened, the java.exe file.
            zip.write("exe".getBytes());
        }
        new Unzipper().unzip(archive.toString(), dir.resolve("java").toString());
        assertTrue(Files.isDirectory(dir.resolve("java/jdk8u322-b06-jre/lib/empty")));
        assertEquals("exe", Files.readString(dir.resolve("java/jdk8u322-b06-jre/bin/java.exe")));
    }
}
