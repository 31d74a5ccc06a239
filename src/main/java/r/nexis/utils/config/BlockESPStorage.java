package r.nexis.utils.config;

import com.google.gson.reflect.TypeToken;
import lombok.Getter;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocks are kept on disk by their registry id ("minecraft:stone").
 */
@Getter
public class BlockESPStorage {
    private static final String FILE = "blockesp.json";

    private final List<class_2248> blocks = new ArrayList<>();

    public BlockESPStorage() {
        List<String> ids = StorageFile.read(FILE, new TypeToken<List<String>>() {}.getType(), new ArrayList<>());
        for (String id : ids) {
            blocks.add(class_7923.field_41175.method_63535(class_2960.method_60654(id)));
        }
    }

    public void add(class_2248 block) {
        blocks.add(block);
        save();
    }

    public void remove(class_2248 block) {
        blocks.remove(block);
        save();
    }

    private void save() {
        StorageFile.write(FILE, blocks.stream().map(block -> class_7923.field_41175.method_10221(block).toString()).toList());
    }
}
