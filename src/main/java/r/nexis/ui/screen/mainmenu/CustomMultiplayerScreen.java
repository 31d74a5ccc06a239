/*
 * Builds a server-selection screen, going by its translation keys. It loads a saved list into
 * class_641, starts a background LAN detector and fills a class_4267 widget from both, then lays
 * out two rows of CustomButtonWidget buttons below it. The direct-connect, add, edit and delete
 * buttons open a child screen that later calls back into directConnect, addEntry, editEntry or
 * removeEntry; those write the list through method_2987 or connect. selectedEntry is the shared
 * scratch entry those child screens receive before their callback runs. method_25393 keeps feeding
 * detected LAN entries to the widget, and method_25432 interrupts the detector and shuts down the
 * pinger and widget.
 */
package r.nexis.ui.screen.mainmenu;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_1131;
import net.minecraft.class_1134;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_410;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_420;
import net.minecraft.class_422;
import net.minecraft.class_4267;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_5244;
import net.minecraft.class_526;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

import org.slf4j.Logger;

import r.nexis.core.ClientContainer;

public class CustomMultiplayerScreen extends class_500 {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Replaced by a fresh class_641 and read into the widget on every method_25426 call; the add,
     * edit, delete and direct-connect callbacks write it back with method_2987.
     */
    private class_641 serverList;
    /**
     * Created once per screen object, so a rerun of method_25426 keeps the same pinger;
     * method_25393 calls method_3000 on it and method_25432 calls method_3004.
     */
    private class_644 serverListPinger = new class_644();
    private class_1134.class_1136 lanServers;
    /**
     * Null when nothing was started or when construction threw IOException; every place that stops
     * it checks for null, interrupts it and then clears the field.
     */
    private class_1134.class_1135 lanServerDetector;
    private class_4185 buttonJoin;
    private class_4185 buttonEdit;
    private class_4185 buttonDelete;
    /**
     * Scratch entry handed to class_420 or class_422; the callbacks read it after the child screen
     * returns, so it has to be the same object that screen was given.
     */
    private class_642 selectedEntry;
    /**
     * Kept here so method_25419 and refresh can return to or rebuild against the same parent.
     */
    private final class_437 parent;

    // Иконки
    private static final class_2960 HOME_ICON = class_2960.method_60655("cascadevisual", "gui/home.png");
    private static final class_2960 SINGLEPLAYER_ICON = class_2960.method_60655("cascadevisual", "gui/singleplayer.png");
    private static final class_2960 MULTIPLAYER_ICON = class_2960.method_60655("cascadevisual", "gui/multiplayer.png");
    private static final class_2960 OPTIONS_ICON = class_2960.method_60655("cascadevisual", "gui/options.png");
    private static final class_2960 EXIT_ICON = class_2960.method_60655("cascadevisual", "gui/exit.png");

    public CustomMultiplayerScreen(class_437 parent) {
        super(parent);
        this.parent = parent;
    }

    /**
     * Rebuilds everything: it reloads the saved list, restarts LAN detection, recreates the widget
     * and all buttons, and finally sets the button flags.
     */
    @Override
    protected void method_25426() {
        LOGGER.info("Начало инициализации CustomMultiplayerScreen");
        this.serverList = new class_641(this.field_22787);
        this.serverList.method_2981();
        LOGGER.info("ServerList инициализирован, размер: {}", serverList.method_2984());

        // Stops a detector left from an earlier run on this object, so it does not keep running
        // alongside the new one.
        if (this.lanServerDetector != null) {
            this.lanServerDetector.interrupt();
            this.lanServerDetector = null;
        }
        // A fresh LAN collection each run; it is handed to the detector constructed next and read
        // by method_25393.
        this.lanServers = new class_1134.class_1136();
        // If the checked IOException is thrown, LAN discovery is skipped and init goes on without
        // a detector.
        try {
            this.lanServerDetector = new class_1134.class_1135(lanServers);
            this.lanServerDetector.start();
            LOGGER.info("LAN Server Detector запущен");
        } catch (IOException e) {
            LOGGER.warn("Unable to start LAN server detection: {}", e.getMessage());
        }

        // The widget spans y 50 to height minus 110. With a height of 400 that is 50 to 290, so
        // the widget gets 240 and the two button rows sit at 295 and 320.
        int serverListTop = 50;
        int serverListBottom = this.field_22790 - 110;
        field_3043 = new class_4267(
                this, this.field_22787, this.field_22789, serverListBottom - serverListTop, serverListTop, 36
        );
        // Saved entries go in first, then any LAN entries the detector already holds; a null LAN
        // list skips that second step.
        field_3043.method_20125(this.serverList);
        List<class_1131> initialLanServers = this.lanServers.method_45912();
        if (initialLanServers != null) {
            field_3043.method_20126(initialLanServers);
        }
        this.method_37063(this.field_3043);
        LOGGER.info("ServerListWidget инициализирован и добавлен в экран");

        // Row one is three 100-wide buttons at center -154, -50 and +54, each 4 apart. Row two is
        // four 74-wide buttons at -154, -76, +2 and +80, also 4 apart, so both rows span
        // center-154 to center+154.
        int standardButtonWidth = 100;
        int standardButtonHeight = 20;
        int standardButtonY1 = serverListBottom + 5;
        int standardButtonY2 = serverListBottom + 30;

        // Кнопка "Подключиться"
        this.buttonJoin = this.method_37063(new CustomButtonWidget(
                this.field_22789 / 2 - 154, standardButtonY1, standardButtonWidth, standardButtonHeight,
                class_2561.method_43471("selectServer.select"), button -> this.method_2536()
        ));

        // Кнопка "Прямое подключение"
        this.method_37063(new CustomButtonWidget(
                this.field_22789 / 2 - 50, standardButtonY1, standardButtonWidth, standardButtonHeight,
                class_2561.method_43471("selectServer.direct"), button -> {
            // Direct connect starts from a blank entry with an empty address; class_420 gets it
            // with directConnect as callback, which then reads the address from selectedEntry.
            this.selectedEntry = new class_642(
                    class_1074.method_4662("selectServer.defaultName"), "", class_642.class_8678.field_45611
            );
            this.field_22787.method_1507(
                    new class_420(this, this::directConnect, this.selectedEntry)
            );
        }
        ));

        // Кнопка "Добавить сервер"
        this.method_37063(new CustomButtonWidget(
                this.field_22789 / 2 + 54, standardButtonY1, standardButtonWidth, standardButtonHeight,
                class_2561.method_43471("selectServer.add"), button -> {
            // Same blank start as direct connect, but the child screen is class_422 and the
            // callback is addEntry.
            this.selectedEntry = new class_642(
                    class_1074.method_4662("selectServer.defaultName"), "", class_642.class_8678.field_45611
            );
            this.field_22787.method_1507(
                    new class_422(this, this::addEntry, this.selectedEntry)
            );
        }
        ));

        int standardButtonRow2Y = standardButtonY2;

        // Кнопка "Редактировать"
        this.buttonEdit = this.method_37063(new CustomButtonWidget(
                this.field_22789 / 2 - 154, standardButtonRow2Y, 74, standardButtonHeight,
                class_2561.method_43471("selectServer.edit"), button -> {
            class_4267.class_504 entry = this.field_3043.method_25334();
            if (entry instanceof class_4267.class_4270) {
                class_642 serverInfo = ((class_4267.class_4270) entry).method_20133();
                // Edits a copy: name and address go into a new object and method_2996 is applied
                // from the original, so on cancel editEntry leaves the listed entry as it was.
                this.selectedEntry = new class_642(serverInfo.field_3752, serverInfo.field_3761, class_642.class_8678.field_45611);
                this.selectedEntry.method_2996(serverInfo);
                this.field_22787.method_1507(
                        new class_422(this, this::editEntry, this.selectedEntry)
                );
            }
        }
        ));

        // Кнопка "Удалить"
        this.buttonDelete = this.method_37063(new CustomButtonWidget(
                this.field_22789 / 2 - 76, standardButtonRow2Y, 74, standardButtonHeight,
                class_2561.method_43471("selectServer.delete"), button -> {
            class_4267.class_504 entry = this.field_3043.method_25334();
            if (entry instanceof class_4267.class_4270) {
                // The confirm dialog names the entry through field_3752; when that is null no
                // dialog opens and the button does nothing.
                String string = ((class_4267.class_4270) entry).method_20133().field_3752;
                if (string != null) {
                    class_2561 text = class_2561.method_43471("selectServer.deleteQuestion");
                    class_2561 text2 = class_2561.method_43469("selectServer.deleteWarning", new Object[]{string});
                    class_2561 text3 = class_2561.method_43471("selectServer.deleteButton");
                    class_2561 text4 = class_5244.field_24335;
                    // removeEntry reads the widget's selection again when the dialog answers
                    // rather than keeping this entry.
                    this.field_22787.method_1507(new class_410(this::removeEntry, text, text2, text3, text4));
                }
            }
        }
        ));

        // Кнопка "Обновить"
        this.method_37063(new CustomButtonWidget(
                this.field_22789 / 2 + 2, standardButtonRow2Y, 74, standardButtonHeight,
                class_2561.method_43471("selectServer.refresh"), button -> this.refresh()
        ));

        // Кнопка возврата к предыдущему экрану
        this.method_37063(new CustomButtonWidget(
                this.field_22789 / 2 + 80, standardButtonRow2Y, 74, standardButtonHeight,
                class_5244.field_24339, button -> this.method_25419()
        ));

        if (ClientContainer.isDevMode()) {
        }

        // Runs after all three tracked buttons exist, since method_20121 skips any that are still
        // null.
        this.method_20121();
        LOGGER.info("Состояние кнопок обновлено в CustomMultiplayerScreen");
    }

    /**
     * Goes straight to the stored parent; the back button and one key code route here too.
     */
    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    /**
     * Each call pushes the current LAN list into the widget, skipping a null list, then calls
     * method_3000 on the pinger.
     */
    public void method_25393() {
        List<class_1131> list = this.lanServers.method_45912();
        if (list != null) {
            this.field_3043.method_20126(list);
        }

        this.serverListPinger.method_3000();
    }

    /**
     * The detector is interrupted and dropped first, then method_3004 runs on the pinger and
     * method_52204 on the widget.
     */
    public void method_25432() {
        if (this.lanServerDetector != null) {
            this.lanServerDetector.interrupt();
            this.lanServerDetector = null;
        }

        this.serverListPinger.method_3004();
        this.field_3043.method_52204();
    }

    /**
     * The widget sees the key first and, if it handles it, nothing else runs. Codes 257 and 335
     * both join through method_2536, 256 closes through method_25419, and any other returns false.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (this.field_3043.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        } else if (keyCode != 257 && keyCode != 335) {
            if (keyCode == 256) {
                this.method_25419();
                return true;
            } else {
                return false;
            }
        } else {
            this.method_2536();
            return true;
        }
    }

    /**
     * A saved entry connects as is. A LAN entry becomes a new class_642 from method_4813 and
     * method_4812, with field_45609 instead of the field_45611 used for blank entries. Any other
     * selection, including none, does nothing.
     */
    public void method_2536() {
        class_4267.class_504 entry = this.field_3043.method_25334();
        if (entry instanceof class_4267.class_4270) {
            this.connect(((class_4267.class_4270) entry).method_20133());
        } else if (entry instanceof class_4267.class_4269) {
            class_1131 lanServerInfo = ((class_4267.class_4269) entry).method_20132();
            this.connect(new class_642(lanServerInfo.method_4813(), lanServerInfo.method_4812(), class_642.class_8678.field_45609));
        }
    }

    /**
     * Parses field_3761 with class_639.method_2950 and passes it, the entry and false to
     * class_412.method_36877, with this screen first.
     */
    private void connect(class_642 entry) {
        class_412.method_36877(this, this.field_22787, class_639.method_2950(entry.field_3761), entry, false, null);
    }

    /**
     * The widget's selection is set before method_20121 runs, so the flags follow the new entry.
     */
    public void method_2531(class_4267.class_504 entry) {
        this.field_3043.method_20122(entry);
        this.method_20121();
    }

    /**
     * All three flags are cleared, then set from the selection: any entry that is not a class_4268
     * enables join, and only a class_4270 also enables edit and delete. With nothing selected, or
     * a class_4268, all three stay false.
     */
    protected void method_20121() {
        if (this.buttonJoin != null) {
            this.buttonJoin.field_22763 = false;
        }

        if (this.buttonEdit != null) {
            this.buttonEdit.field_22763 = false;
        }

        if (this.buttonDelete != null) {
            this.buttonDelete.field_22763 = false;
        }

        class_4267.class_504 entry = this.field_3043.method_25334();
        if (entry != null && !(entry instanceof class_4267.class_4268)) {
            if (this.buttonJoin != null) {
                this.buttonJoin.field_22763 = true;
            }

            if (entry instanceof class_4267.class_4270) {
                if (this.buttonEdit != null) {
                    this.buttonEdit.field_22763 = true;
                }

                if (this.buttonDelete != null) {
                    this.buttonDelete.field_22763 = true;
                }
            }
        }
    }

    public class_644 method_2538() {
        return this.serverListPinger;
    }

    public class_641 method_2529() {
        return this.serverList;
    }

    /**
     * Builds a new screen for the same parent, so the list, LAN detection and pinger all start
     * over in new objects.
     */
    private void refresh() {
        this.field_22787.method_1507(new CustomMultiplayerScreen(this.parent));
    }

    /**
     * Only a confirm with a saved entry selected removes and writes; the selection is cleared
     * before the widget reloads from the list. Either answer reopens this screen.
     */
    private void removeEntry(boolean confirmedAction) {
        class_4267.class_504 entry = this.field_3043.method_25334();
        if (confirmedAction && entry instanceof class_4267.class_4270) {
            this.serverList.method_2983(((class_4267.class_4270) entry).method_20133());
            this.serverList.method_2987();
            this.field_3043.method_20122(null);
            this.field_3043.method_20125(this.serverList);
        }
        this.field_22787.method_1507(this);
    }

    /**
     * On confirm, method_44295 looks up the typed address. An unknown address is added with
     * method_2988 and true, written, then connected via selectedEntry; a known one connects with
     * the stored entry. Only cancel reopens this screen.
     */
    private void directConnect(boolean confirmedAction) {
        if (confirmedAction) {
            class_642 serverInfo = this.serverList.method_44295(this.selectedEntry.field_3761);
            if (serverInfo == null) {
                this.serverList.method_2988(this.selectedEntry, true);
                this.serverList.method_2987();
                this.connect(this.selectedEntry);
            } else {
                this.connect(serverInfo);
            }
        } else {
            this.field_22787.method_1507(this);
        }
    }

    /**
     * An entry whose address matches a hidden one (a direct connection's) brings that entry back
     * into the list with the new values; any other is added.
     */
    private void addEntry(boolean confirmedAction) {
        if (confirmedAction) {
            class_642 serverInfo = this.serverList.method_44296(this.selectedEntry.field_3761);
            if (serverInfo != null) {
                serverInfo.method_44292(this.selectedEntry);
                this.serverList.method_2987();
            } else {
                // method_2988 gets false here but true in directConnect, the one difference
                // between the two insert calls.
                this.serverList.method_2988(this.selectedEntry, false);
                this.serverList.method_2987();
            }
            // Both branches have already written the list; the widget drops its selection and
            // reloads, and either answer reopens this screen.
            this.field_3043.method_20122(null);
            this.field_3043.method_20125(this.serverList);
        }
        this.field_22787.method_1507(this);
    }

    private void editEntry(boolean confirmedAction) {
        class_4267.class_504 entry = this.field_3043.method_25334();
        if (confirmedAction && entry instanceof class_4267.class_4270) {
            class_642 serverInfo = ((class_4267.class_4270) entry).method_20133();
            // Copies name and address back onto the listed object, then applies method_2996 from
            // the edited copy. The selection is kept, unlike after add and remove, since the same
            // object stays in the list.
            serverInfo.field_3752 = this.selectedEntry.field_3752;
            serverInfo.field_3761 = this.selectedEntry.field_3761;
            serverInfo.method_2996(this.selectedEntry);
            this.serverList.method_2987();
            this.field_3043.method_20125(this.serverList);
        }
        this.field_22787.method_1507(this);
    }

    /**
     * Logs, then calls method_1592 on the client object.
     */
    private void quitGame(class_4185 button) {
        LOGGER.info("Нажата кнопка 'Выйти из игры' в CustomMultiplayerScreen"); // Логирование
        this.field_22787.method_1592();
    }

    /**
     * Dev mode picks CustomOptionsScreen over class_429; both get this screen and field_1690.
     */
    private void openOptions(class_4185 button) {
        LOGGER.info("Нажата кнопка 'Настройки' в CustomMultiplayerScreen"); // Логирование
        if (ClientContainer.isDevMode()) {
            this.field_22787.method_1507(new CustomOptionsScreen(this, this.field_22787.field_1690));
        } else {
            this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690));
        }
    }

    /**
     * Static and only logs; it opens no screen.
     */
    private static void onlineGame(class_4185 button) {
        LOGGER.info("Нажата кнопка 'Онлайн-игра' в CustomMultiplayerScreen (уже на этом экране)"); // Логирование
    }

    private void openSingleplayer(class_4185 button) {
        LOGGER.info("Нажата кнопка 'Синглплеер' в CustomMultiplayerScreen"); // Логирование
        this.field_22787.method_1507(new class_526(this)); // Переход к стандартному экрану выбора мира
    }

    /**
     * Dev mode picks CustomTitleScreen; otherwise a new class_442 opens.
     */
    private void openHome(class_4185 button) {
        LOGGER.info("Нажата кнопка 'Домой' в CustomMultiplayerScreen"); // Логирование
        if (ClientContainer.isDevMode()) {
            this.field_22787.method_1507(new CustomTitleScreen());
        } else {
            this.field_22787.method_1507(new class_442());
        }
    }
}
