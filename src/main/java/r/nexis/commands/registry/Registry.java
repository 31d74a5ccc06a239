package r.nexis.commands.registry;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The registered entries, in the order they were registered.
 */
public class Registry<V> {
    private final Set<V> entries = new LinkedHashSet<>();

    public void register(V entry) {
        entries.add(entry);
    }

    public Stream<V> stream() {
        return entries.stream();
    }
}
