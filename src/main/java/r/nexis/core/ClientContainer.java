/*
 * Static, globally mutable client identity and user data. The branding strings are built from each
 * other when the class loads. initialize fills any unset user fields with local defaults, gets the
 * HWID from HWIDManager, and starts HWIDManager protection unless devMode is true.
 */
package r.nexis.core;

import lombok.Getter;
import lombok.Setter;

import r.nexis.utils.hwid.HWIDManager;

public class ClientContainer {
    @Getter @Setter
    public static boolean devMode = true;
    @Getter @Setter
    public static String owner = "devowner";
    @Getter @Setter
    public static String name = "Cascade Visuals";
    /**
     * Derived fields are computed once at class load, so setting name later does not update
     * nameSmall, nameFull or prefixTitle.
     */
    @Getter @Setter
    public static String nameSmall = name.toLowerCase();
    @Getter @Setter
    public static String nameId = "Release";
    @Getter @Setter
    public static String nameFull = name + " " + nameId;
    /**
     * Built from nameFull, so its value is name, a space, nameId, then " » ".
     */
    @Getter @Setter
    public static String prefixTitle = nameFull + " » ";
    @Getter @Setter
    public static String web = "client.example";
    /**
     * Composed from web at class load and never recomputed by setWeb.
     */
    @Getter @Setter
    public static String webFull = "https://" + web;
    @Getter @Setter
    public static String version = "1.21.4";
    @Getter @Setter
    public static String build = "15.12.2025";
    
    // Настройки главного меню
    @Getter @Setter
    public static boolean customMainMenuEnabled = true; // true = кастомное главное меню, false = стандартное
        
    // Данные пользователя
    @Getter @Setter
    public static String uid;
    @Getter @Setter
    public static String user;
    @Getter @Setter
    public static String role;
    @Getter @Setter
    public static String hwid;
    
    /**
     * Инициализация данных пользователя
     */
    public static void initialize() {
        // Инициализация данных пользователя
        if (uid == null) uid = "0";
        // Each default applies only while its field is still null, so values set before initialize
        // are kept and a repeat call changes nothing.
        if (user == null) user = "local";
        if (role == null) role = "User";
        
        // Инициализация HWID
        if (hwid == null) {
            // The HWID is fetched only when none is set, so a value given earlier through setHwid
            // takes priority.
            hwid = HWIDManager.getCurrentHWID();
        }
        
        // Запуск защиты (только в продакшене)
        if (!devMode) {
            // devMode starts as true, so protection starts only after setDevMode(false) has been
            // called before initialize.
            HWIDManager.startProtection();
        }
    }
}
