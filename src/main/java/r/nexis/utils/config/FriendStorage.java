/*
 * Keeps friend names loaded once from friends.json when the object is built, and writes the whole
 * list back after every add or remove, so the file matches memory after each change. Lookups
 * compare names exactly, case included.
 */
package r.nexis.utils.config;

import com.google.gson.reflect.TypeToken;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendStorage {
    private static final String FILE = "friends.json";

    /**
     * A missing or unreadable file gives an empty list, so a first run starts with no friends.
     */
    private final List<Friend> friends = StorageFile.read(FILE, new TypeToken<List<Friend>>() {}.getType(), new ArrayList<>());

    public Collection<Friend> getFriends() {
        return friends;
    }

    public boolean exists(String name) {
        return friends.stream().anyMatch(friend -> friend.getName().equals(name));
    }

    public boolean isFriend(String name) {
        return exists(name);
    }

    /**
     * Duplicates are not checked: adding an existing name stores it twice, and remove then drops
     * every copy.
     */
    public void add(String name) {
        friends.add(new Friend(name));
        StorageFile.write(FILE, friends);
    }

    public void remove(String name) {
        friends.removeIf(friend -> friend.getName().equals(name));
        StorageFile.write(FILE, friends);
    }

    @Getter
    @AllArgsConstructor
    public static class Friend {
        private String name;
    }
}
