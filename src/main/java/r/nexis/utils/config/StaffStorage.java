/*
 * Loads staff.json once, at construction, into a list that is only read afterwards; isStaff is an
 * exact, case-sensitive match, and a missing file means nobody is staff.
 */
package r.nexis.utils.config;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of staff members, read from the saved list.
 */
public class StaffStorage {
    private final List<String> staff = StorageFile.read("staff.json", new TypeToken<List<String>>() {}.getType(), new ArrayList<>());

    public boolean isStaff(String name) {
        return staff.contains(name);
    }
}
