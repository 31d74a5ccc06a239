package r.nexis.commands.helpers;

import java.util.Locale;
import java.util.stream.Stream;

/**
 * Builds a stream of suggestions step by step.
 */
public class TabCompleteHelper {
    private Stream<String> stream = Stream.empty();

    public TabCompleteHelper prepend(String... suggestions) {
        stream = Stream.concat(Stream.of(suggestions), stream);
        return this;
    }

    /**
     * Keeps the suggestions that start with {@code prefix}, ignoring case.
     */
    public TabCompleteHelper filterPrefix(String prefix) {
        String lower = prefix.toLowerCase(Locale.US);
        stream = stream.filter(suggestion -> suggestion.toLowerCase(Locale.US).startsWith(lower));
        return this;
    }

    public TabCompleteHelper sortAlphabetically() {
        stream = stream.sorted(String.CASE_INSENSITIVE_ORDER);
        return this;
    }

    public Stream<String> stream() {
        return stream;
    }
}
