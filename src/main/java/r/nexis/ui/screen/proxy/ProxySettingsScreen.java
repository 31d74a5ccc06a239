/*
 * Shows a form for a SOCKS proxy's host, port, optional login and password, with a SOCKS4/SOCKS5
 * toggle and an on/off switch, and pushes the result into ProxyHandler and a key=value file. The
 * constructor reads that file first, which fills ProxyHandler and the isSocks5 and useProxy flags,
 * so the init step can prefill every widget from them. The checkbox, the type button and the
 * no-proxy button each change useProxy and then call updateButtonStates, which locks or unlocks
 * the inputs to match. Apply validates the inputs, configures or disables ProxyHandler, rewrites
 * the file and closes the screen; Cancel only closes it.
 */
package r.nexis.ui.screen.proxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_370;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

import r.nexis.utils.client.interfaces.IMinecraft;

public class ProxySettingsScreen extends class_437 {
    private class_342 proxyIpField;
    private class_342 proxyPortField;
    private class_342 proxyLoginField;
    private class_342 proxyPasswordField;
    private class_4185 proxyTypeButton;
    private class_4286 proxyEnabledCheckbox;
    /**
     * Both flags start true and keep that value when the file or its key is absent; loadSettings
     * runs in the constructor and may overwrite them before any widget is built.
     */
    private boolean isSocks5 = true;
    private boolean useProxy = true;
    /**
     * A relative path, so it resolves against the process working directory, giving
     * CascadeVisual/proxy/proxy_settings.txt there.
     */
    private static final Path CONFIG_PATH = Paths.get("CascadeVisual", "proxy", "proxy_settings.txt");
    /**
     * The first branch accepts a dotted quad with each octet 0 to 255; the second accepts any run
     * of letters, digits, dots and hyphens, so a host name such as proxy.local also passes.
     */
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$|" +
            "^[a-zA-Z0-9.-]+$"
    );

    public ProxySettingsScreen() {
        super(class_2561.method_43470("Настройки прокси"));
        // Loading here, before init, is what lets the widgets below show the stored values and the
        // stored on/off and SOCKS version.
        loadSettings();
    }

    protected void method_25426() {
        int centerX = field_22789 / 2;
        // Rows sit 38 pixels apart starting 100 above the vertical centre; with a screen height of
        // 480 the IP row starts at 140 and the type buttons at 140 + 190 = 330.
        int startY = field_22790 / 2 - 100;
        int fieldWidth = 200;
        int fieldHeight = 20;
        int spacing = 38;
        // Each box is pushed down by the font height plus 2 so its label, drawn that far above the
        // box, fits in the row; with a font height of 9 the box starts 11 pixels into its row.
        int textOffset = field_22793.field_2000 + 2;

        // The anonymous subclass draws its label just above its own position before drawing
        // itself, so the label follows the box wherever it is placed.
        method_37063(new class_342(field_22793, centerX - fieldWidth / 2, startY + textOffset, fieldWidth, fieldHeight, class_2561.method_43470("")) {
            public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                context.method_51439(field_22793, class_2561.method_43470("IP адрес"), method_46426(), method_46427() - textOffset, 0xFFFFFF, true);
                super.method_48579(context, mouseX, mouseY, delta);
            }
        });
        // Takes the widget just added, relying on it being the last entry of the children list at
        // this point.
        proxyIpField = (class_342) method_25396().get(method_25396().size() - 1);
        proxyIpField.method_1852(ProxyHandler.getProxyIp());

        method_37063(new class_342(field_22793, centerX - fieldWidth / 2, startY + spacing + textOffset, fieldWidth, fieldHeight, class_2561.method_43470("")) {
            public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                context.method_51439(field_22793, class_2561.method_43470("Порт"), method_46426(), method_46427() - textOffset, 0xFFFFFF, true);
                super.method_48579(context, mouseX, mouseY, delta);
            }
        });
        proxyPortField = (class_342) method_25396().get(method_25396().size() - 1);
        // A stored port of 0 is shown as an empty box rather than as the digit 0.
        proxyPortField.method_1852(ProxyHandler.getProxyPort() != 0 ? String.valueOf(ProxyHandler.getProxyPort()) : "");
        // Five characters cover the largest port, 65535, though values up to 99999 can still be
        // typed and are rejected in validateInputs.
        proxyPortField.method_1880(5);

        method_37063(new class_342(field_22793, centerX - fieldWidth / 2, startY + spacing * 2 + textOffset, fieldWidth, fieldHeight, class_2561.method_43470("")) {
            public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                context.method_51439(field_22793, class_2561.method_43470("Логин (опционально)"), method_46426(), method_46427() - textOffset, 0xFFFFFF, true);
                super.method_48579(context, mouseX, mouseY, delta);
            }
        });
        proxyLoginField = (class_342) method_25396().get(method_25396().size() - 1);
        proxyLoginField.method_1852(ProxyHandler.getProxyLogin());

        method_37063(new class_342(field_22793, centerX - fieldWidth / 2, startY + spacing * 3 + textOffset, fieldWidth, fieldHeight, class_2561.method_43470("")) {
            public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                context.method_51439(field_22793, class_2561.method_43470("Пароль (опционально)"), method_46426(), method_46427() - textOffset, 0xFFFFFF, true);
                super.method_48579(context, mouseX, mouseY, delta);
            }
        });
        proxyPasswordField = (class_342) method_25396().get(method_25396().size() - 1);
        proxyPasswordField.method_1852(ProxyHandler.getProxyPassword());

        // The initial tick comes from useProxy, which loadSettings may already have set from the
        // file.
        proxyEnabledCheckbox = class_4286.method_54787(class_2561.method_43470("Использовать прокси"), field_22793)
                .method_54789(centerX - fieldWidth / 2, startY + spacing * 4)
                .method_54794(useProxy)
                .method_54791((checkbox, checked) -> {
                    useProxy = checked;
                    updateButtonStates();
                })
                .method_54788();
        method_37063(proxyEnabledCheckbox);

        proxyTypeButton = class_4185.method_46430(class_2561.method_43470(isSocks5 ? "SOCKS5" : "SOCKS4"), button -> {
            isSocks5 = !isSocks5;
            button.method_25355(class_2561.method_43470(isSocks5 ? "SOCKS5" : "SOCKS4"));
            // Picking a SOCKS version also switches the proxy on, and the checkbox is rebuilt with
            // a tick because its checked state is only set while building it.
            useProxy = true;
            // Replace the old checkbox instead of stacking a new one on top of it
            method_37066(proxyEnabledCheckbox);
            proxyEnabledCheckbox = class_4286.method_54787(class_2561.method_43470("Использовать прокси"), field_22793)
                    .method_54789(centerX - fieldWidth / 2, startY + spacing * 4)
                    .method_54794(true)
                    .method_54791((checkbox, checked) -> {
                        useProxy = checked;
                        updateButtonStates();
                    })
                    .method_54788();
            method_37063(proxyEnabledCheckbox);
            updateButtonStates();
        }).method_46434(centerX - fieldWidth / 2, startY + spacing * 5, fieldWidth / 2 - 5, fieldHeight).method_46431();
        method_37063(proxyTypeButton);

        // The opposite of the type button: clears useProxy and rebuilds the checkbox unticked so
        // the box and the flag agree.
        method_37063(class_4185.method_46430(class_2561.method_43470("Без прокси"), button -> {
            useProxy = false;
            method_37066(proxyEnabledCheckbox);
            proxyEnabledCheckbox = class_4286.method_54787(class_2561.method_43470("Использовать прокси"), field_22793)
                    .method_54789(centerX - fieldWidth / 2, startY + spacing * 4)
                    .method_54794(false)
                    .method_54791((checkbox, checked) -> {
                        useProxy = checked;
                        updateButtonStates();
                    })
                    .method_54788();
            method_37063(proxyEnabledCheckbox);
            updateButtonStates();
        }).method_46434(centerX + 5, startY + spacing * 5, fieldWidth / 2 - 5, fieldHeight).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Применить"), button -> {
            // When the proxy is on but validation fails, nothing is applied or saved and the
            // screen stays open, leaving the error toast from validateInputs.
            if (useProxy && validateInputs()) {
                applyProxySettings(proxyIpField.method_1882().trim(), proxyPortField.method_1882().trim(), proxyLoginField.method_1882(), proxyPasswordField.method_1882(), isSocks5);
                // The file is written from the current widget text, so the typed address is kept
                // even when the proxy is turned off.
                saveSettings();
                method_25419();
            } else if (!useProxy) {
                ProxyHandler.disableProxy();
                saveSettings();
                method_25419();
            }
        }).method_46434(centerX - fieldWidth / 2, startY + spacing * 6 - 15, fieldWidth / 2 - 5, fieldHeight).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Отмена"), button -> method_25419())
                .method_46434(centerX + 5, startY + spacing * 6 - 15, fieldWidth / 2 - 5, fieldHeight).method_46431());

        // Runs after every widget exists, since it touches all the fields and proxyTypeButton;
        // calling it earlier would hit a null field.
        updateButtonStates();
    }

    private boolean validateInputs() {
        String ip = proxyIpField.method_1882().trim();
        if (ip.isEmpty() || !IP_PATTERN.matcher(ip).matches()) {
            showToast("Ошибка", "Некорректный IP адрес");
            return false;
        }
        String port = proxyPortField.method_1882().trim();
        try {
            int portValue = Integer.parseInt(port);
            // parseInt accepts a sign, so -1 reaches this range check and fails it, while abc
            // throws and lands in the catch below.
            if (portValue < 1 || portValue > 65535) {
                showToast("Ошибка", "Порт должен быть от 1 до 65535");
                return false;
            }
        } catch (NumberFormatException e) {
            showToast("Ошибка", "Некорректный порт");
            return false;
        }
        return true;
    }

    private void applyProxySettings(String ip, String port, String login, String password, boolean isSocks5) {
        // The Java type is always SOCKS; the isSocks5 flag is what tells ProxyHandler which
        // protocol version to speak. Login and password are trimmed here, not in the Apply
        // handler.
        ProxyHandler.setProxy(ip, Integer.parseInt(port), login.trim(), password.trim(), Proxy.Type.SOCKS, isSocks5);
        showToast("Успех", "Настройки прокси сохранены");
    }

    /**
     * Fields are made read-only rather than hidden, so their text stays visible and is still saved
     * when the proxy is off.
     */
    private void updateButtonStates() {
        proxyIpField.method_1888(useProxy);
        proxyPortField.method_1888(useProxy);
        proxyLoginField.method_1888(useProxy);
        proxyPasswordField.method_1888(useProxy);
        proxyTypeButton.field_22763 = useProxy;
    }

    private void showToast(String title, String message) {
        class_370 toast = new class_370(class_370.class_9037.field_47583, class_2561.method_43470(title), class_2561.method_43470(message));
        IMinecraft.mc.method_1566().method_1999(toast);
    }

    private void saveSettings() {
        try {
            // Creates CascadeVisual/proxy if needed, since newBufferedWriter does not create
            // parent folders.
            Files.createDirectories(CONFIG_PATH.getParent());
            // The default open options create the file or truncate an existing one, so each save
            // replaces the whole file.
            try (BufferedWriter writer = Files.newBufferedWriter(CONFIG_PATH)) {
                writer.write("ip=" + proxyIpField.method_1882().trim());
                writer.newLine();
                writer.write("port=" + proxyPortField.method_1882().trim());
                writer.newLine();
                writer.write("login=" + proxyLoginField.method_1882().trim());
                writer.newLine();
                writer.write("password=" + proxyPasswordField.method_1882().trim());
                writer.newLine();
                writer.write("isSocks5=" + isSocks5);
                writer.newLine();
                writer.write("useProxy=" + useProxy);
            }
        } catch (IOException e) {
            showToast("Ошибка", "Не удалось сохранить настройки прокси");
        }
    }

    private void loadSettings() {
        if (!Files.exists(CONFIG_PATH)) {
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 splits at the first equals sign only, so password=a=b yields the
                // value a=b; lines with no equals sign are skipped and unknown keys fall through
                // the switch.
                String[] parts = line.split("=", 2);
                if (parts.length != 2) continue;
                switch (parts[0]) {
                    case "ip" -> ProxyHandler.setProxyIp(parts[1].trim());
                    case "port" -> {
                        try {
                            ProxyHandler.setProxyPort(Integer.parseInt(parts[1].trim()));
                        } catch (NumberFormatException e) {
                            // Игнорируем некорректный порт
                        }
                    }
                    case "login" -> ProxyHandler.setProxyLogin(parts[1].trim());
                    case "password" -> ProxyHandler.setProxyPassword(parts[1].trim());
                    // parseBoolean gives true only for the text true in any case, so a stray space
                    // or any other value reads as SOCKS4.
                    case "isSocks5" -> isSocks5 = Boolean.parseBoolean(parts[1]);
                    case "useProxy" -> {
                        useProxy = Boolean.parseBoolean(parts[1]);
                        // Disabling happens as soon as the key is read, while enabling waits until
                        // every key is known, below.
                        if (!useProxy) {
                            ProxyHandler.disableProxy();
                        }
                    }
                }
            }
            // Reapplies only when the proxy stays on and both a host and a nonzero port were read;
            // a file with a bad or missing port leaves ProxyHandler as it was.
            if (useProxy && !ProxyHandler.getProxyIp().isEmpty() && ProxyHandler.getProxyPort() != 0) {
                ProxyHandler.setProxy(
                        ProxyHandler.getProxyIp(),
                        ProxyHandler.getProxyPort(),
                        ProxyHandler.getProxyLogin(),
                        ProxyHandler.getProxyPassword(),
                        Proxy.Type.SOCKS,
                        isSocks5
                );
            }
        } catch (IOException e) {
            // Reached from the constructor, so the toast appears while the screen is being created
            // rather than from a button.
            showToast("Ошибка", "Не удалось загрузить настройки прокси");
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn first, then the centred title at y = 20, then the widgets
        // (not through super, which would draw the background again), so nothing gets painted over.
        method_25420(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 20, 0xFFFFFF);
        // Only children that are also drawable are painted, each with the same mouse position and
        // frame delta.
        for (class_364 child : method_25396()) if (child instanceof class_4068 drawable) drawable.method_25394(context, mouseX, mouseY, delta);
    }
}
