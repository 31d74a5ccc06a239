/*
 * Output is caught by swapping System.out for a buffer and restoring the real stream in finally,
 * so a failing line cannot leave it redirected. The captured text is then echoed to the real
 * console as well as returned.
 */
package r.nexis;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.main.Main;

/**
 * Starts the mod once, as the launcher does (in target/test-game), and plays input lines through the
 * launcher, returning what they printed.
 */
public final class Game {
    static {
        Main.boot();
    }

    private Game() {
    }

    public static List<String> play(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                Main.play(line);
            }
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        out.print(printed);
        // Splitting an empty string would give one empty line, so no output returns an empty list
        // instead.
        return printed.isEmpty() ? List.of() : List.of(printed.split("\n"));
    }
}
