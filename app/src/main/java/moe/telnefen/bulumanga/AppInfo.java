/*
 * Holds the package name and screen density, height and width as constants, each read once from
 * the application context when the class is first loaded.
 */
package moe.telnefen.bulumanga;

public class AppInfo {

    /**
     * Every initializer here dereferences BuluApplication.getAppContext(), so this class must not
     * be loaded before BuluApplication.onCreate has stored the context.
     */
    public final static String packageName = BuluApplication.getAppContext().getPackageName();
    public final static int densityDpi = BuluApplication.getAppContext().getResources()
            .getDisplayMetrics().densityDpi;
    public final static int screenHeight = BuluApplication.getAppContext().getResources()
            .getDisplayMetrics().heightPixels;
    public final static int screenWidth = BuluApplication.getAppContext().getResources()
            .getDisplayMetrics().widthPixels;
}
