package r.nexis.ui.overlay;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

public class WindowsMediaManager {

    // Массив классов окон медиаплееров
    private static final String[] MEDIA_WINDOW_CLASSES = {
            "Chrome_WidgetWin_0", "ApplicationFrameWindow", "Windows.UI.Core.CoreWindow"
    };

    public static String getCurrentMediaInfo() {
        try {
            // Используем только метод с заголовками окон
            String windowInfo = getInfoFromWindowTitles();
            if (!windowInfo.isEmpty()) {
                return windowInfo;
            }
            
            return "No media detected";
        } catch (Exception e) {
            return "Media info unavailable";
        }
    }

    private static String getInfoFromWindowTitles() {
        // Ищем окна с активными медиаплеерами
        char[] windowText = new char[1024];

        // Получаем активное окно
        WinDef.HWND hwnd = User32.INSTANCE.GetForegroundWindow();
        if (hwnd != null) {
            User32.INSTANCE.GetWindowText(hwnd, windowText, windowText.length);
            String title = Native.toString(windowText);

            if (isMediaWindowClass(hwnd) && isMediaWindow(title)) {
                return formatMediaTitle(title);
            }
        }

        // Ищем окна по классам
        String[] foundTitle = {""};
        User32.INSTANCE.EnumWindows((hWnd, data) -> {
            if (isMediaWindowClass(hWnd)) {
                User32.INSTANCE.GetWindowText(hWnd, windowText, windowText.length);
                String windowTitle = Native.toString(windowText);

                if (isMediaWindow(windowTitle)) {
                    foundTitle[0] = formatMediaTitle(windowTitle);
                    return false; // Останавливаем перебор
                }
            }
            return true; // Продолжаем перебор
        }, null);

        return foundTitle[0];
    }

    private static boolean isMediaWindowClass(WinDef.HWND hWnd) {
        char[] className = new char[256];
        User32.INSTANCE.GetClassName(hWnd, className, className.length);
        String classNameStr = Native.toString(className);
        for (String mediaClass : MEDIA_WINDOW_CLASSES) {
            if (classNameStr.contains(mediaClass)) return true;
        }
        return false;
    }

    private static boolean isMediaWindow(String title) {
        if (title == null || title.isEmpty()) return false;

        // Признаки медиаплееров в заголовках окон
        return title.contains(" - ") ||  // Разделитель исполнитель - трек
                title.contains("♪") ||       // Иконка нот
                title.toLowerCase().contains("spotify") ||
                title.contains("YouTube Music") ||
                title.contains("Groove Music");
    }

    private static String formatMediaTitle(String title) {
        // Убираем лишние части заголовка
        title = title.replace(" - YouTube Music", "")
                .replace(" - Spotify", "")
                .replace(" | Groove Music", "");

        return title.trim();
    }

    public static boolean isMediaPlaying() {
        return !getCurrentMediaInfo().equals("No media detected") &&
                !getCurrentMediaInfo().equals("Media info unavailable");
    }
}
