package r.nexis.utils.config;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class AltStorage {
    private static final String FILE = "alts.json";

    private List<String> alts = new ArrayList<>();
    private String selected;

    public AltStorage() {
        Saved saved = StorageFile.read(FILE, Saved.class, null);
        if (saved != null && saved.alts != null) {
            alts = saved.alts;
            selected = saved.selected;
        }
    }

    /** Blank names and names already in the list are not added. */
    public void add(String name) {
        if (name == null || name.isBlank() || alts.contains(name.trim())) return;
        alts.add(name.trim());
        save();
    }

    public void remove(String name) {
        alts.remove(name);
        if (name != null && name.equals(selected)) selected = null;
        save();
    }

    public void select(String name) {
        selected = name;
        save();
    }

    private void save() {
        StorageFile.write(FILE, new Saved(alts, selected));
    }

    private record Saved(List<String> alts, String selected) {
    }
}
