/*
 * Reads and rewrites a line-based options.txt of key:value entries inside a given folder. Each
 * edit follows the same order: read all lines with readOptionFile, build a changed list in memory,
 * then overwrite the whole file; when the file is absent the write is skipped with an error log,
 * and createOptionFile only prepares the folder. writeTexturePackOption merges a new pack into a
 * bracketed, comma-separated list of quoted names, dropping names whose file is gone from the
 * launcher's resourcepacks folder and, optionally, one named old pack.
 */
package fr.brariZo.beyondtheseas.utils;

import fr.brariZo.beyondtheseas.Launcher;
import fr.flowarg.flowlogger.ILogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionsManager {

    private String optionsFolder;
    private String optionsFile;

    private final ILogger logger = new Launcher().getLogger();

    /**
     * The folder is concatenated directly with options.txt, so it must end with a separator:
     * "dir/" gives "dir/options.txt".
     */
    public OptionsManager(String optionsFolder) {
        this.optionsFolder = optionsFolder;
        this.optionsFile = optionsFolder + "options.txt";
    }

    /***
     * Créer le fichier d'option
     */
    public boolean createOptionFile()
    {

        File optionFile = new File(optionsFile);

        try {
            // Creates any missing folders on the path; an IOException is printed and ignored.
            Files.createDirectories(Paths.get(this.optionsFolder));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns true only when options.txt is absent once the folders exist; the file itself is
        // not created here.
        if (!optionFile.exists())
        {
            return true;
        }
        else
            return false;
    }

    /***
     * Lire le fichier d'option
     */
    public List<String> readOptionFile()
    {
        File optionFile = new File(optionsFile);

        List<String> list = new ArrayList<>();

        // On a missing file an empty list is returned after the folder is ensured; on a read error
        // the lines read before it are returned.
        if (optionFile.exists())
        {
            try {
                FileReader reader = new FileReader(optionFile);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;

                while((line = bufferedReader.readLine()) != null) {
                    list.add(line);
                }

                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return list;
        }
        else
        {
            logger.err("Option file doesn't exist !");
            createOptionFile();
        }
        return list;
    }

    /***
     * écrire sur le fichier d'option
     * @param list
     * @param getted
     * @param replaced
     */
    public void writeOptionFile(List<String> list, String getted, String replaced)
    {
        File optionFile = new File(optionsFile);

        if (optionFile.exists())
        {
            try {
                // Passing false truncates the file, and the whole list is written back, so the
                // list must hold every line read earlier or the others are lost.
                FileWriter writer = new FileWriter(optionFile, false);
                BufferedWriter bufferedWriter = new BufferedWriter(writer);

                for (String line : list)
                {
                    // Only the text before the first colon is compared: with getted "lang" and
                    // replaced "fr_fr", "lang:en_us" becomes "lang:fr_fr". Every matching line is
                    // replaced, and nothing is added when the key is absent.
                    String[] strings = line.split(":");
                    if (!strings[0].equals(getted))
                    {
                        bufferedWriter.write(line);
                    }
                    else
                    {
                        bufferedWriter.write(getted + ":" + replaced);
                    }
                    bufferedWriter.newLine();
                }
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            logger.err("Option file doesn't exist !");
            createOptionFile();
        }
    }

    private static void downloadUsingStream(String urlStr, String file) throws IOException{
        URL url = new URL(urlStr);
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        BufferedInputStream in = new BufferedInputStream(httpConnection.getInputStream());
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bout = new BufferedOutputStream(fos,1024);
        bout.close();
        in.close();
    }

    /**
     * Replaces the matching key's value with a one-element bracketed list, so title "packs" and
     * pack "A.zip" yield packs:["A.zip"]; all other lines keep their text and order.
     */
    public void writeOnlyTexturePackAllowed(String optionGettedTitle, String packAllowed)
    {
        List<String> list = readOptionFile();
        List<String> newList = new ArrayList<>();

        for (String rawOptionList : list)
        {
            if (rawOptionList.split(":")[0].equals(optionGettedTitle))
                rawOptionList = optionGettedTitle + ":" + "[\"" + packAllowed + "\"]";
            newList.add(rawOptionList);
        }

        writeTexturePackFile(newList);
    }

    /**
     * Rewrites the line whose key equals getted. An oldPack of "-1" means nothing is removed; any
     * other value drops the entry equal to that name in quotes.
     */
    public void writeTexturePackOption(String getted, String newPack, String oldPack)
    {
        List<String> list = readOptionFile();
        List<String> newList = new ArrayList<>();
        StringBuilder finaleStringBuilder = new StringBuilder("[");

        for (String rawTexturePackList : list)
        {
            if (rawTexturePackList.split(":")[0].equals(getted))
            {
                // Brackets are stripped so the value becomes a plain comma-separated list:
                // packs:["A.zip", "B.zip"] becomes packs:"A.zip", "B.zip".
                rawTexturePackList = rawTexturePackList.replace("[", "");
                rawTexturePackList = rawTexturePackList.replace("]", "");

                try {

                    // split(":")[1] throws when nothing follows the colon, as with packs:[] which
                    // becomes "packs:" and splits into one element; the catch then writes a list
                    // holding only newPack.
                    String[] texturePackArray = rawTexturePackList.split(":")[1].split(",");
                    ArrayList<String> texturePacksList = new ArrayList<>(Arrays.asList(texturePackArray));
                    texturePacksList.replaceAll(String::trim);

                    boolean exist = false;

                    for (String texturePackItem : texturePacksList)
                    {
                        // Entries keep their quotes in the list; quotes are removed only to test
                        // for the file on disk.
                        File file = new File(Launcher.DIR + "/resourcepacks/" + texturePackItem.replace("\"", ""));

                        if (!oldPack.equals("-1"))
                        {
                            // The entry equal to the quoted oldPack is skipped without a log,
                            // which removes it from the result.
                            if (!texturePackItem.equals("\"" + oldPack + "\""))
                            {
                                if (file.exists())
                                {
                                    // exist records that newPack is already listed, so it is not
                                    // appended a second time below.
                                    if (texturePackItem.replace("\"", "").equals(newPack))
                                        exist = true;

                                    finaleStringBuilder.append(texturePackItem).append(",");
                                }
                                else
                                    logger.err("Votre texture pack n'existe pas dans le dossier, il sera supprimé !");
                            }

                        }
                        else
                        {
                            if (file.exists())
                            {
                                if (texturePackItem.replace("\"", "").equals(newPack))
                                    exist = true;

                                finaleStringBuilder.append(texturePackItem).append(",");
                            }
                            else
                                logger.err("Votre texture pack n'existe pas dans le dossier, il sera supprimé !");
                        }
                    }

                    // newPack is appended at the end only if its file exists under resourcepacks:
                    // an existing ["A.zip"] plus new B.zip gives ["A.zip","B.zip"], trimmed and
                    // joined without spaces.
                    if (!exist)
                    {
                        if (new File(Launcher.DIR + "/resourcepacks/" + newPack).exists())
                        {
                            logger.err("SALUT");
                            finaleStringBuilder.append("\"").append(newPack).append("\",");
                        }
                        else
                            logger.err("The texture pack you set as default is not founded in the folder of the texture packs !");
                    }


                    //Remove the last ',' before adding ]
                    if (finaleStringBuilder.charAt(finaleStringBuilder.length() - 1) == ',')
                        finaleStringBuilder.setLength(finaleStringBuilder.length() - 1);
                    // When nothing was kept, the builder holds only "[" and the result is [].
                    finaleStringBuilder.append("]");

                    newList.add(getted + ":" + finaleStringBuilder);


                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    newList.add(getted + ":" + "[\"" + newPack + "\"]");
                }
            }
            else
            {
                // Lines with other keys are copied unchanged in their original order.
                newList.add(rawTexturePackList);
            }
        }

        writeTexturePackFile(newList);
    }

    /**
     * Unlike writeOptionFile, each line is written verbatim with no key matching, so the caller
     * supplies the complete final content.
     */
    private void writeTexturePackFile(List<String> list)
    {
        File optionFile = new File(optionsFile);

        if (optionFile.exists())
        {
            try {
                FileWriter writer = new FileWriter(optionFile, false);
                BufferedWriter bufferedWriter = new BufferedWriter(writer);

                for (String line : list)
                {
                    bufferedWriter.write(line);
                    bufferedWriter.newLine();
                }
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            logger.err("Option file doesn't exist !");
            createOptionFile();
        }
    }

}
