/*
 * Shared by every storage in the package to resolve a file name under the game directory and to
 * move a value to and from pretty-printed JSON. read never throws: a missing file, bad JSON or a
 * JSON null all give the caller's fallback. write creates the folder first and only prints I/O
 * failures, so callers cannot tell whether saving worked.
 */
package r.nexis.utils.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import r.nexis.utils.client.interfaces.IMinecraft;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A storage's JSON file in the game directory's CascadeVisual folder.
 */
final class StorageFile implements IMinecraft {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private StorageFile() {
    }

    private static File file(String name) {
        return new File(new File(mc.field_1697, "CascadeVisual"), name);
    }

    /** Reads the file, or gives {@code empty} when there is none or it can't be read. */
    static <T> T read(String name, Type type, T empty) {
        File file = file(name);
        if (!file.isFile()) return empty;
        try {
            T value = GSON.fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8), type);
            // Gson yields null for an empty file, so that case also falls back.
            return value != null ? value : empty;
        } catch (Exception e) {
            e.printStackTrace();
            return empty;
        }
    }

    static void write(String name, Object value) {
        File file = file(name);
        try {
            // Needed on the first save, when the folder may not exist yet.
            Files.createDirectories(file.getParentFile().toPath());
            Files.writeString(file.toPath(), GSON.toJson(value), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
