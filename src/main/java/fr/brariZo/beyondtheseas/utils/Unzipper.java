/*
 * Extracts every entry of a zip archive under a destination folder, creating folders as needed and
 * overwriting files already there; an entry whose path would land outside that folder stops
 * extraction with an IOException, and entries extracted before it stay on disk.
 */
package fr.brariZo.beyondtheseas.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzipper {

    /***
     * Extraire toute l'archive zip dans le dossier de destination
     * @param archive - Chemin de l'archive
     * @param destFolder - Dossier de destination
     */
    public void unzip(String archive, String destFolder) throws IOException {
        // The destination is made absolute and normalized so the startsWith check below compares
        // like with like; an entry named ../x, for example, resolves beside dest and is refused.
        Path dest = Paths.get(destFolder).toAbsolutePath().normalize();
        try (InputStream in = Files.newInputStream(new File(archive).toPath()); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                Path target = dest.resolve(entry.getName()).normalize();
                if (!target.startsWith(dest)) {
                    throw new IOException("Zip entry outside of the destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parent folders are created for files too, since a zip may list a file
                    // without its folder entries; Files.copy then reads only to the end of the
                    // current entry.
                    Files.createDirectories(target.getParent());
                    Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
