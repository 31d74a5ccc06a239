// Stand-in for the host (Minecraft 1.21.4, Text): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface class_2561 extends class_5348 {
    /** The text's own content, without its siblings. */
    String content();

    class_2583 method_10866();

    List<class_2561> method_10855();

    default String getString() {
        StringBuilder out = new StringBuilder(content());
        for (class_2561 sibling : method_10855()) out.append(sibling.getString());
        return out.toString();
    }

    default List<class_2561> method_36136(class_2583 style) {
        List<class_2561> parts = new ArrayList<>();
        method_27658((partStyle, text) -> {
            if (!text.isEmpty()) parts.add(method_43470(text).method_10862(partStyle));
            return Optional.empty();
        }, style);
        return parts;
    }

    @Override
    default <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style) {
        class_2583 own = method_10866().method_27702(style);
        Optional<T> result = visitor.accept(own, content());
        if (result.isPresent()) return result;
        for (class_2561 sibling : method_10855()) {
            result = sibling.method_27658(visitor, own);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    static class_5250 method_43470(String text) {
        return new class_5250(text == null ? "null" : text);
    }

    static class_5250 method_43471(String key) {
        // The key itself becomes literal content; the game's translatable text shows the
        // translation.
        return new class_5250(key);
    }

    static class_5250 method_43469(String key, Object... args) {
        StringBuilder out = new StringBuilder(key);
        // The arguments are joined to the key with spaces; the game substitutes them into the
        // translated string.
        for (Object arg : args) out.append(' ').append(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg));
        return new class_5250(out.toString());
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }
}
