/*
 * Checks that FriendStorage and AltStorage save to friends.json and alts.json under CascadeVisual,
 * by reading each change back through a new instance. The files are deleted before and after every
 * test, so each starts with nothing saved and leaves nothing.
 */
package r.nexis.utils.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StorageTest {
    @BeforeEach
    @AfterEach
    void deleteFiles() {
        // delete's result is ignored, so a file that is not there is no failure.
        for (String name : List.of("friends.json", "alts.json")) {
            new File("CascadeVisual", name).delete();
        }
    }

    @Test
    void friendStartsEmptyIsKeptAndRemoved() {
        FriendStorage storage = new FriendStorage();
        assertTrue(storage.getFriends().isEmpty());

        storage.add("Steve");
        // A new instance reads the saved file, so this shows add wrote it.
        assertTrue(new FriendStorage().isFriend("Steve"));
        assertEquals("Steve", new FriendStorage().getFriends().iterator().next().getName());

        storage.remove("Steve");
        // Read back through a new instance, so removal too must have been saved.
        assertFalse(new FriendStorage().exists("Steve"));
    }

    @Test
    void removingTheSelectedAltClearsTheSelection() {
        AltStorage storage = new AltStorage();
        storage.add("Alex");
        storage.select("Alex");

        storage.remove("Alex");
        AltStorage afterRemove = new AltStorage();
        // Both the list and the selection are checked on a fresh load, so the cleared selection
        // must have been saved as well.
        assertTrue(afterRemove.getAlts().isEmpty());
        assertNull(afterRemove.getSelected());
    }
}
