package y;

import androidx.core.os.EnvironmentCompat;

import java.io.File;

/**
 * Stand-in under the shrunk name that the game's code calls: androidx.core's EnvironmentCompat,
 * handing on to it.
 */
public class b_2 {
    public static String a(File path) {
        return EnvironmentCompat.getStorageState(path);
    }
}
