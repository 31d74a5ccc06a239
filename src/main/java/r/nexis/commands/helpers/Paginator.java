/*
 * Shows a list in chat eight entries at a time. paginate reads and checks an optional page number,
 * runs the header callback, and logs each entry of that page through transform. When there is more
 * than one page, it adds a clickable navigation line.
 */
package r.nexis.commands.helpers;

import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.exception.CommandException;
import r.nexis.commands.exception.CommandInvalidTypeException;
import r.nexis.utils.client.interfaces.ILogger;

/**
 * Shows a list in the chat HUD one page at a time.
 */
public class Paginator<E> implements ILogger {
    private static final int PAGE_SIZE = 8;

    /**
     * Stored as given; paginate indexes into it directly.
     */
    private final List<E> entries;

    public Paginator(List<E> entries) {
        this.entries = entries;
    }

    private int getMaxPage() {
        // Ceiling division, with at least one page: 0 or 8 entries give 1 page, 9 give 2 and 17
        // give 3. An empty list therefore shows page 1 with only the header.
        return Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /**
     * Shows the page the consumer's one optional argument names (the first page without it, or
     * without a consumer), after {@code pre}. When there are more pages, a last line links to the
     * neighbours by running {@code commandPrefix + " " + page}.
     */
    public static <T> void paginate(IArgConsumer consumer, Paginator<T> pagi, Runnable pre,
                                    Function<T, class_2561> transform, String commandPrefix) throws CommandException {
        int page = 1;
        if (consumer != null) {
            // More than one remaining argument fails before any page is read.
            consumer.requireMax(1);
            if (consumer.hasAny()) {
                // A non-numeric word throws a type error from the parser.
                page = consumer.getAs(Integer.class);
            }
        }
        int maxPage = pagi.getMaxPage();
        // With 17 entries, asking for "5" fails with "страница от 1 до 3".
        if (page < 1 || page > maxPage) {
            throw new CommandInvalidTypeException(null, "страница от 1 до " + maxPage, String.valueOf(page));
        }

        if (pre != null) {
            pre.run();
        }
        // Page 3 of 17 entries shows from index 16 to min(24, 17) = 17, which is one entry.
        int from = (page - 1) * PAGE_SIZE;
        for (T entry : pagi.entries.subList(from, Math.min(from + PAGE_SIZE, pagi.entries.size()))) {
            pagi.logDirect(transform.apply(entry));
        }
        // A list that fits on one page gets no navigation line.
        if (maxPage > 1) {
            class_5250 nav = class_2561.method_43470("");
            if (page > 1) {
                // An arrow appears only when that neighbour exists, so page 1 has only the forward
                // link.
                nav.method_10852(link("« ", commandPrefix + " " + (page - 1)));
            }
            nav.method_27693("§7Страница " + page + "/" + maxPage);
            if (page < maxPage) {
                nav.method_10852(link(" »", commandPrefix + " " + (page + 1)));
            }
            pagi.logDirect(nav);
        }
    }

    private static class_2561 link(String text, String command) {
        // Only the arrow text carries the click event; the page label between the arrows is plain
        // text.
        return class_2561.method_43470(text)
                .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11750, command)));
    }
}
