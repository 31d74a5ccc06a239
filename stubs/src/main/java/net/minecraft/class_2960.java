// Stand-in for the host (Minecraft 1.21.4, Identifier): only what this mod uses, plain values, no game logic.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Neither part is checked here, whereas Minecraft rejects characters that are not allowed in a
     * namespace or path.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** A vanilla id: the path alone, in the minecraft namespace (a colon is no path character). */
    public static class_2960 method_60656(String path) {
        if (path.indexOf(':') >= 0) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: minecraft:" + path);
        return new class_2960("minecraft", path);
    }

    /** An id as written, namespace:path (minecraft where it names none). */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(class_2960 o) {
        // Orders by the whole namespace:path string, so the namespace decides first. Minecraft
        // compares the paths first and the namespaces only on a tie.
        return toString().compareTo(o.toString());
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
