package r.nexis.ui.screen.proxy;

import java.net.Proxy;

import lombok.Getter;
import lombok.Setter;

/**
 * The proxy the client connects through: its address, login and SOCKS version, and whether it is on.
 */
public final class ProxyHandler {
    @Getter @Setter
    private static String proxyIp = "";
    @Getter @Setter
    private static int proxyPort;
    @Getter @Setter
    private static String proxyLogin = "";
    @Getter @Setter
    private static String proxyPassword = "";
    private static Proxy.Type type = Proxy.Type.SOCKS;
    @Getter
    private static boolean socks5 = true;
    @Getter
    private static boolean enabled;

    private ProxyHandler() {
    }

    public static void setProxy(String ip, int port, String login, String password, Proxy.Type proxyType, boolean isSocks5) {
        proxyIp = ip;
        proxyPort = port;
        proxyLogin = login;
        proxyPassword = password;
        type = proxyType;
        socks5 = isSocks5;
        enabled = true;
    }

    /** Turns the proxy off; its address and login stay for the next time. */
    public static void disableProxy() {
        enabled = false;
    }
}
