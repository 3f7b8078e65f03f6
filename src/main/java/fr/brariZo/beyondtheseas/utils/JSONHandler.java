/*
 * Reads the launcher's config.json once, when constructed, into a JSON object, then exposes
 * getters that each look up a category object and a key inside it. Each getter checks the string
 * with a simple length-and-character test and, when the test fails, logs an error and returns a
 * hard-coded default. Absent categories or keys resolve to an empty object or empty string through
 * getOrDefault. The image getters resolve file names against the launcher folder, and the
 * resource-pack getter checks the resourcepacks folder on disk.
 */
package fr.brariZo.beyondtheseas.utils;

import fr.brariZo.beyondtheseas.Launcher;
import fr.flowarg.flowlogger.ILogger;
import fr.theshark34.swinger.Swinger;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONHandler {

    private JSONParser parser = new JSONParser();
    /**
     * Starts as an empty object, so if the file cannot be read or parsed the getters still have
     * something to query and take their fallback paths.
     */
    private JSONObject content = new JSONObject();
    /**
     * A fresh Launcher is built per handler to supply the directory through getDir() and the
     * logger through getLogger().
     */
    private Launcher launcher = new Launcher();
    private ILogger logger = launcher.getLogger();

    public JSONHandler() {
        try {
            // The path is the launcher directory plus /launcher/config.json, decoded as UTF-8
            // whatever the platform default; IO and json-simple parse errors are printed and leave
            // content empty.
            content = (JSONObject) parser.parse(new InputStreamReader(Files.newInputStream(Paths.get(launcher.getDir() + "/launcher/" + "config.json")), StandardCharsets.UTF_8));
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }
    }

    /***
     * Obtenir l'ip et le port du jeu
     *
     * @return - Adresse du serveur
     */
    private String getFullServerAdress()
    {
        // Reads others.serveraddress, expected as host:port such as "example.org:25565"; an empty
        // string comes back when the category or key is absent.
        JSONObject categorie = (JSONObject) content.getOrDefault("others", new JSONObject());
        return (String) categorie.getOrDefault("serveraddress", "");
    }

    /***
     * Obtenir l'ip du serveur
     */
    public String getIp()
    {
        // The address is re-read from the JSON on each call. It passes when longer than 4
        // characters and containing a colon; "host:1234" splits into ["host", "1234"] and index 0
        // is returned.
        if (getFullServerAdress().length() > 4 && getFullServerAdress().contains(":"))
        {
            logger.info("Successful reading of the ip address !");
            return getFullServerAdress().split(":")[0];
        }
        else
        {
            logger.err("Reading the ip address with failure => Application of the basic ip (it will not necessarily be the right ip and the right informations) !");

            return "203.0.113.1";
        }
    }

    /***
     * Obtenir le port du serveur
     */
    public String getPort()
    {
        // Uses a threshold of 5 instead of 4; for "host:25565" index 1 gives "25565", and with
        // more colons only the text between the first and second one is returned.
        if (getFullServerAdress().length() > 5 && getFullServerAdress().contains(":"))
        {
            logger.info("Successful reading of the port !");
            return getFullServerAdress().split(":")[1];
        }
        else
        {
            logger.err("Reading the port with failure => Application of the port (it will not necessarily be the right port and the right informations) !");

            return "25602";
        }
    }

    /***
     * Lire la valeur de chaque bouton
     */
    public String getLinkOfButton(String platform)
    {
        // The key is built by prefixing the platform with "link", so platform "X" reads
        // linkbuttons.linkX.
        JSONObject categorie = (JSONObject) content.getOrDefault("linkbuttons", new JSONObject());
        String result = (String) categorie.getOrDefault("link" + platform, "");
        // Accepted when longer than 5 characters and containing "http" anywhere, which also lets
        // https values through.
        if (result.length() > 5 && result.contains("http"))
        {
            logger.info("Button link: '" + platform + "' valid => The link is : '" + result + "' !");
            return result;
        }
        else
        {
            logger.err("Button link: '" + platform + "' invalid => The link must contain 'http' and must have a minimum length of 8 characters => Application of basic link ('https://discord.gg/example') (it will not necessarily be the right link) !");

            return "https://discord.gg/example";
        }
    }

    /***
     * Obtenir l'image du LAUNCH panel
     */
    public Image getLaunchImage()
    {
        // Key background.launchpage holds a file name; it passes when longer than 4 characters and
        // containing a dot, so "bg.png" (6 characters) passes and "a.jp" (4) does not.
        JSONObject categorie = (JSONObject) content.getOrDefault("background", new JSONObject());
        String result = (String) categorie.getOrDefault("launchpage", "");
        if (result.length() > 4 && result.contains("."))
        {
            logger.info("Image of the LAUNCH panel successfully found!");
            // Toolkit.createImage loads the file lazily, so a name that passes the check but has
            // no file on disk is not detected here; the fallback is a bundled image loaded through
            // Swinger.
            return Toolkit.getDefaultToolkit().createImage(Launcher.DIR + "/launcher/" + result);
        }
        else
        {
            logger.err("Image of the LAUNCH panel could not be found => Check your '/.beyondtheseas/launcher/' folder or check if the link to the image is correct (or if the name is the same) => Application of the launcher base image (the image is not necessarily what it should be) !");
            return Swinger.getResource("default_back.png");
        }
    }

    /***
     * Obtenir l'image du AUTH panel
     */
    public Image getAuthImage()
    {
        // Same test and fallback as getLaunchImage, applied to background.authpage.
        JSONObject categorie = (JSONObject) content.getOrDefault("background", new JSONObject());
        String result = (String) categorie.getOrDefault("authpage", "");
        if (result.length() > 4 && result.contains("."))
        {
            logger.info("Image of the AUTH panel successfully found!");
            return Toolkit.getDefaultToolkit().createImage(Launcher.DIR + "/launcher/" + result);
        }
        else
        {
            logger.err("Image of the AUTH panel could not be found => Check your '/.beyondtheseas/launcher/' folder or check if the link to the image is correct (or if the name is the same) => Application of the launcher base image (the image is not necessarily what it should be) !");
            return Swinger.getResource("default_back.png");
        }
    }

    /***
     * Obtenir l'image du SETTINGS panel
     */
    public Image getSettingsImage()
    {
        // Same test and fallback as getLaunchImage, applied to background.settingspage.
        JSONObject categorie = (JSONObject) content.getOrDefault("background", new JSONObject());
        String result = (String) categorie.getOrDefault("settingspage", "");
        if (result.length() > 4 && result.contains("."))
        {
            logger.info("Image of the SETTINGS panel successfully found!");
            return Toolkit.getDefaultToolkit().createImage(Launcher.DIR + "/launcher/" + result);
        }
        else
        {
            logger.err("Image of the SETTINGS panel could not be found => Check your '/.beyondtheseas/launcher/' folder or check if the link to the image is correct (or if the name is the same) => Application of the launcher base image (the image is not necessarily what it should be) !");
            return Swinger.getResource("default_back.png");
        }
    }

    /***
     * Obtenir la version de forge appliquée dans le JSON
     */
    public String getForgeVersion()
    {
        JSONObject categorie = (JSONObject) content.getOrDefault("others", new JSONObject());
        String result = (String) categorie.getOrDefault("forgeversion", "");
        // Needs more than 5 characters, a dot and at least one digit, since .*\d.* matches the
        // whole string when any digit is present; "1.2.3" (5 characters) is rejected while
        // "14.23.5" passes.
        if (result.length() > 5 && result.contains(".") && result.matches(".*\\d.*"))
        {
            logger.info("The forge version is valid and has been applied !");
            return result;
        }
        else
        {
            logger.err("The forge version is not valid => It must contain '.''s and must have a minimum length of 5 characters => Basic forge version '14.23.5.2859' has been applied !");
            return "14.23.5.2859";
        }
    }


    /***
     * Obtenir le resource pack forcé
     */
    public String getTexturePack()
    {
        JSONObject categorie = (JSONObject) content.getOrDefault("others", new JSONObject());
        String result = (String) categorie.getOrDefault("forcedresourcepack", "");
        // A value containing ".zip" is checked as is; otherwise ".zip" is appended before the
        // check and the extended name is returned, so "Pack" becomes "Pack.zip" if
        // resourcepacks/Pack.zip exists. Both branches return an empty string, not null, when the
        // file is missing.
        if (result.contains(".zip"))
        {
            if (new File(Launcher.DIR + "/resourcepacks/" + result).exists())
            {
                logger.info("The resourcepack name is valid and has been applied !");
                return result;
            }
            else
            {
                logger.err("Resource pack doesn't exist in the folder !");
                return "";
            }

        }
        else
        {
            if (new File(Launcher.DIR + "/resourcepacks/" + result + ".zip").exists())
            {
                logger.info("You forgot the '.zip' after the name of the resource pack (no problem we apply the '.zip' by ourselves => The resourcepack name is valid and has been applied !");
                return result + ".zip";
            }
            else
            {
                logger.err("You forgot the '.zip' after the name of the resource pack (no problem we apply the '.zip' by ourselves => Resource pack doesn't exist in the folder !");
                return "";
            }
        }
    }
}
