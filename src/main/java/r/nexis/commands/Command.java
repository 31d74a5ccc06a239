/*
 * Base for commands that store their labels lower-cased with Locale.US, so the repository's
 * lower-cased label lookups match them.
 */
package r.nexis.commands;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import lombok.Getter;

public abstract class Command implements ICommand {
    @Getter
    protected final List<String> names;

    protected Command(String... names) {
        this.names = Stream.of(names).map(name -> name.toLowerCase(Locale.US)).toList();
    }
}
