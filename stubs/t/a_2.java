package t;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Stand-in under the shrunk name that the game's code calls: androidx.core's ContextCompat,
 * handing on to it.
 */
public class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
