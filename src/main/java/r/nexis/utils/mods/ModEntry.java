package r.nexis.utils.mods;

public class ModEntry {
    public final String jarName;
    public final String downloadUrl;

    public ModEntry(String jarName, String downloadUrl) {
        this.jarName = jarName;
        this.downloadUrl = downloadUrl;
    }
}
