/*
 * Robolectric shadow that replaces DrawableInflater's class lookup with one through the class
 * loader that loaded Drawable.
 */
package moe.telnefen.bulumanga;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric under Maven: an activity's Resources load drawable classes named in
 * framework XML (such as the indeterminate ProgressBar's) through the JVM's class loader, which
 * here holds a second, uninstrumented android-all. This loads them from the sandbox instead.
 */
@Implements(DrawableInflater.class)
public class SandboxDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) throws Exception {
        // The named class must be a Drawable with a public no-argument constructor; otherwise
        // asSubclass or getConstructor throws and inflation fails.
        return Drawable.class.getClassLoader().loadClass(className).asSubclass(Drawable.class)
                .getConstructor().newInstance();
    }
}
