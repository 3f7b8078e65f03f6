// Stand-in: replacement of FlowUpdater's Mod, written for this launcher
package fr.flowarg.flowupdater.download.json;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A mod to download into mods/name. */
public class Mod
{
    public final String name, downloadURL, sha1;
    public final long size;

    public Mod(String name, String downloadURL, String sha1, long size)
    {
        this.name = name;
        this.downloadURL = downloadURL;
        this.sha1 = sha1;
        this.size = size;
    }

    /** Reads {"mods":[{"name","downloadURL","sha1","size"}]}. */
    public static List<Mod> getModsFromJson(String url)
    {
        List<Mod> mods = new ArrayList<>();
        for (JSONObject o : readArray(url, "mods"))
            mods.add(new Mod((String) o.get("name"), (String) o.get("downloadURL"), (String) o.get("sha1"), Long.parseLong(String.valueOf(o.get("size")))));
        return mods;
    }

    /** The objects of the array named key in the JSON at url. Unchecked error if it can't be read: an empty
     *  list would make the mod file deleter wipe mods/ whenever the host is down. */
    @SuppressWarnings("unchecked")
    static List<JSONObject> readArray(String url, String key)
    {
        try (Reader r = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))
        {
            JSONArray array = (JSONArray) ((JSONObject) new JSONParser().parse(r)).get(key);
            return array == null ? new ArrayList<>() : array;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot read " + key + " from " + url + ": " + e, e);
        }
    }
}
