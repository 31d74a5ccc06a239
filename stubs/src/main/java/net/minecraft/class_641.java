// Stand-in for the host (Minecraft 1.21.4, ServerList: the saved servers, kept in memory): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_641 {
    private final List<class_642> servers = new ArrayList<>();

    public class_641(class_310 client) {
    }

    public void method_2981() {
    }

    public void method_2987() {
    }

    public int method_2984() {
        return servers.size();
    }

    public class_642 method_2982(int index) {
        return servers.get(index);
    }

    public void method_2988(class_642 server, boolean hidden) {
        servers.add(server);
    }

    public void method_2983(class_642 server) {
        servers.remove(server);
    }

    public class_642 method_44295(String address) {
        return servers.stream().filter(s -> s.field_3761.equals(address)).findFirst().orElse(null);
    }

    public class_642 method_44296(String address) {
        return method_44295(address);
    }
}
