// Stand-in: replacement of FlowUpdater's ExternalFile, written for this launcher
package fr.flowarg.flowupdater.download.json;

import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A file to download into the game folder at path; when update is false an existing file is left as it is. */
public class ExternalFile
{
    public final String path, downloadURL, sha1;
    public final long size;
    public final boolean update;

    public ExternalFile(String path, String downloadURL, String sha1, long size, boolean update)
    {
        this.path = path;
        this.downloadURL = downloadURL;
        this.sha1 = sha1;
        this.size = size;
        this.update = update;
    }

    /** Reads {"extfiles":[{"path","downloadURL","sha1","size","update"}]} ("update" defaults to true). */
    public static List<ExternalFile> getExternalFilesFromJson(String url)
    {
        List<ExternalFile> files = new ArrayList<>();
        for (JSONObject o : Mod.readArray(url, "extfiles"))
            files.add(new ExternalFile((String) o.get("path"), (String) o.get("downloadURL"), (String) o.get("sha1"),
                    Long.parseLong(String.valueOf(o.get("size"))), !"false".equals(String.valueOf(o.get("update")))));
        return files;
    }
}
