package dev.dorvario.modsmod;

/**
 * The modsmod config values, bound to their entries by JFC_ModsModConfig.
 */
public class ModsModConfig {
    public static String parent = "";
    public static boolean cache = false;
    public static int modsCount = 0;

    static {
        JFC_ModsModConfig.ensureInitialized();
    }
}
