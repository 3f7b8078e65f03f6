/*
 * Detects the operating system and processor architecture from JVM properties and uses them to
 * fetch and unpack a Java runtime under the launcher's java folder. downloadJava builds the
 * archive address and file name from those two values and hands them to checkAndDownloadJava,
 * which downloads only when the runtime folder and the archive are both missing, then extracts
 * with a zip unpacker on Windows and a tar.gz unarchiver elsewhere. applyCustomJava runs that
 * download and then sets the java.home property to the given path.
 */
package fr.brariZo.beyondtheseas.utils;

import fr.brariZo.beyondtheseas.Launcher;
import fr.flowarg.flowlogger.ILogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.codehaus.plexus.archiver.tar.TarGZipUnArchiver;
import org.codehaus.plexus.logging.console.ConsoleLoggerManager;

public class Utils {

    private final Launcher launcher = new Launcher();
    private final ILogger logger = launcher.getLogger();

    public String getOsName() {
        // Checks run in order on the lowercased os.name, so "Windows 10" gives windows and "Linux"
        // matches nux; an unmatched name leaves an empty string, which then goes as is into the
        // file name and address.
        String os = "";
        if (System.getProperty("os.name").toLowerCase().contains("win")) {
            os = "windows";
        } else if (System.getProperty("os.name").toLowerCase().contains("mac")) {
            os = "mac";
        } else if (System.getProperty("os.name").toLowerCase().contains("nux")) {
            os = "linux";
        } else if (System.getProperty("os.name").toLowerCase().contains("nix")) {
            os = "unix";
        } else if (System.getProperty("os.name").toLowerCase().contains("sunos")) {
            os = "solaris";
        }
        return os;
    }

    public String getArch() {

        // Only names containing amd (as in amd64) or ppc64 are recognised; every other value, such
        // as aarch64 or x86, falls back to x64 after a console message.
        if (System.getProperty("os.arch").toLowerCase().contains("amd")) {
            return "x64";
        } else if (System.getProperty("os.arch").toLowerCase().contains("ppc64")) {
            return "ppc64";
        } else {
            System.out.println("[BeyondTheSeas Boot] Erreur architecture du joueur non reconnue => " + System.getProperty("os.arch") + " // Application de l'architecture par défauts : x64");
            return "x64";
        }
    }

    /***
     * @param linkJava - Lien de la version choisie
     * @param javaFolderName - Nom du dossier créé avec la version de java
     * @param outputFile - Nom du fichier java
     * @param version - version numérique de java a afficher a l'utilisateur
     */
    public void checkAndDownloadJava(String linkJava, String javaFolderName, String outputFile, int version)
    {
        //Vérifier si le dossier de java existe
        if (!new File(Launcher.DIR + "/java/" + javaFolderName + "/").exists()) {

            // Windows gets a .zip archive and every other system a .tar.gz, matching the unpacker
            // that unzip picks with the same OS test.
            String extention;

            if (getOsName().equals("windows")) {
                extention = ".zip";
            } else {
                extention = ".tar.gz";
            }

            // mkdirs ensures the java folder exists before the archive is written into it.
            new File(Launcher.DIR + "/java/").mkdirs();
            //Vérifier si l'archive java existe
            if (!new File(Launcher.DIR + "/java/java" + getOsName() + getArch() + extention).exists()) {
                logger.err("Java " + javaFolderName + " doesn't exist ! ==> Downloading of java " + version);
                try {
                    // A failed download is printed, and the method still goes on to extraction.
                    downloadUsingStream(linkJava, Launcher.DIR + "/java/" + outputFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                logger.err("Java " + javaFolderName + " doesn't exist ! ==> Unzipping of java " + version);
            }

            logger.info("Unzipping java file : " + javaFolderName);
            // Extraction runs whether the archive was just downloaded or was already present.
            unzip(Launcher.DIR + "/java/" + outputFile);

        } else {
            logger.info("Java " + javaFolderName + " exist !");
        }

    }

    public void unzip(String javaZipPath) {
        if(getOsName().equals("windows"))
        {
            Unzipper unzipper = new Unzipper();
            try {
                unzipper.unzip(javaZipPath, Launcher.DIR + "/java/");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else
        {
            TarGZipUnArchiver ua = new TarGZipUnArchiver();
            ConsoleLoggerManager manager = new ConsoleLoggerManager();
            manager.initialize();
            // The unarchiver is given a console logger before extract is called.
            ua.enableLogging(manager.getLoggerForComponent("bla"));
            ua.setSourceFile(new File(javaZipPath));
            ua.setDestDirectory(new File(Launcher.DIR + "/java/"));
            ua.extract();
        }
    }

    private void downloadUsingStream(String urlStr, String file) throws IOException{
        URL url = new URL(urlStr);
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        BufferedInputStream in = new BufferedInputStream(httpConnection.getInputStream());
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bout = new BufferedOutputStream(fos,1024);
        // Copies in 1 KB chunks; read returns -1 at end of stream, and each pass writes exactly
        // the x bytes just read.
        byte[] data = new byte[1024];
        int x;
        while((x=in.read(data,0,1024))>=0) {
            bout.write(data,0,x);
        }
        // Closing the buffered stream flushes its last chunk to the file.
        bout.close();
        in.close();
    }

    public void applyCustomJava(String path)
    {
        downloadJava();
        // The property is set only after downloadJava returns; the path argument is not compared
        // with the folder that was extracted.
        System.setProperty("java.home", path);
    }

    public void downloadJava() {

        String extention;

        if (getOsName().equals("windows")) {
            extention = ".zip";
        } else {
            extention = ".tar.gz";
        }

        logger.info("[/!\\] The arch of your pc is '" + getArch() + "' under '" + getOsName() + "'");
        checkAndDownloadJava("https://github.com/adoptium/temurin8-binaries/releases/download/jdk8u322-b06/OpenJDK8U-jre_" + getArch() + "_" + getOsName() + "_hotspot_8u322b06" + extention, "jdk8u322-b06-jre", "java" + getOsName() + getArch() + extention, 8);
    }
}
