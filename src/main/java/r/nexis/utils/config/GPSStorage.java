/*
 * Holds named coordinate points that stay empty until load() replaces the list with the contents
 * of gps.json. add and remove rewrite the whole file from the current list, so load must run
 * before either or the saved points are written over.
 */
package r.nexis.utils.config;

import com.google.gson.reflect.TypeToken;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts empty; the kernel fills it with {@link #load()}.
 */
@Getter
public class GPSStorage {
    private static final String FILE = "gps.json";

    private List<GPSPoint> points = new ArrayList<>();

    public void load() {
        // Replaces the list object, so a list taken from getPoints() before this call keeps the
        // old contents.
        points = StorageFile.read(FILE, new TypeToken<List<GPSPoint>>() {}.getType(), new ArrayList<>());
    }

    public boolean exists(String name) {
        return points.stream().anyMatch(point -> point.getName().equals(name));
    }

    public void add(String name, int x, int y, int z) {
        points.add(new GPSPoint(name, x, y, z));
        StorageFile.write(FILE, points);
    }

    public void remove(String name) {
        // Drops every point with that name, not only the first.
        points.removeIf(point -> point.getName().equals(name));
        StorageFile.write(FILE, points);
    }

    @Getter
    @AllArgsConstructor
    public static class GPSPoint {
        private String name;
        private int x;
        private int y;
        private int z;
    }
}
