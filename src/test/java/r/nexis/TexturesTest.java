/*
 * Scans every Java source for statements that name the cascadevisual namespace and gathers the
 * quoted .png paths in them. The test fails for every path with no matching resource on the test
 * classpath.
 */
package r.nexis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class TexturesTest {
    private static final Pattern PNG = Pattern.compile("\"([a-z0-9_/.-]+\\.png)\"");

    @Test
    void everyTextureTheCodeNamesInItsNamespaceIsAResource() throws IOException, URISyntaxException {
        // The sources beside target/classes; a statement naming "cascadevisual" names its .png paths there.
        Path sources = Path.of(getClass().getResource("/fabric.mod.json").toURI()).resolve("../../../src/main/java").normalize();
        Set<String> paths = new TreeSet<>();
        try (Stream<Path> files = Files.walk(sources)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                // Splitting on semicolons is a rough statement boundary, so a path only counts
                // when the namespace name appears in the same statement.
                for (String statement : Files.readString(file).split(";")) {
                    if (!statement.contains("\"cascadevisual\"")) continue;
                    for (Matcher m = PNG.matcher(statement); m.find(); ) paths.add(m.group(1));
                }
            }
        }
        // More than 30 paths guards against a scan that quietly found nothing, such as one of a
        // wrong source directory.
        assertTrue(paths.size() > 30, paths::toString);
        List<String> missing = paths.stream().filter(p -> getClass().getResource("/assets/cascadevisual/" + p) == null).toList();
        assertEquals(List.of(), missing);
    }
}
