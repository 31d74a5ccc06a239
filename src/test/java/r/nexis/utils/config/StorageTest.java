package r.nexis.utils.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StorageTest {
    @BeforeEach
    @AfterEach
    void deleteFiles() {
        for (String name : List.of("friends.json", "gps.json", "blockesp.json", "alts.json")) {
            new File("CascadeVisual", name).delete();
        }
    }

    @Test
    void friendStartsEmptyIsKeptAndRemoved() {
        FriendStorage storage = new FriendStorage();
        assertTrue(storage.getFriends().isEmpty());

        storage.add("Steve");
        assertTrue(new FriendStorage().isFriend("Steve"));
        assertEquals("Steve", new FriendStorage().getFriends().iterator().next().getName());

        storage.remove("Steve");
        assertFalse(new FriendStorage().exists("Steve"));
    }

    @Test
    void gpsPointIsKeptAndRemoved() {
        new GPSStorage().add("Base", 10, 64, -20);

        GPSStorage reloaded = new GPSStorage();
        reloaded.load();
        GPSStorage.GPSPoint point = reloaded.getPoints().get(0);
        assertEquals("Base", point.getName());
        assertEquals(10, point.getX());
        assertEquals(64, point.getY());
        assertEquals(-20, point.getZ());

        reloaded.remove("Base");
        GPSStorage afterRemove = new GPSStorage();
        afterRemove.load();
        assertFalse(afterRemove.exists("Base"));
    }

    @Test
    void blockEspBlockIsKeptByIdAndRemoved() {
        class_2248 stone = class_7923.field_41175.method_63535(class_2960.method_60656("stone"));
        new BlockESPStorage().add(stone);

        BlockESPStorage reloaded = new BlockESPStorage();
        assertEquals(List.of(stone), reloaded.getBlocks());

        reloaded.remove(stone);
        assertTrue(new BlockESPStorage().getBlocks().isEmpty());
    }

    @Test
    void selectedAltIsKeptAndRemoved() {
        AltStorage storage = new AltStorage();
        storage.add("Alex");
        storage.select("Alex");

        AltStorage reloaded = new AltStorage();
        assertEquals(List.of("Alex"), reloaded.getAlts());
        assertEquals("Alex", reloaded.getSelected());

        reloaded.remove("Alex");
        AltStorage afterRemove = new AltStorage();
        assertTrue(afterRemove.getAlts().isEmpty());
        assertNull(afterRemove.getSelected());
    }
}
