// Stand-in for an analytics library's last call before the process ends; no registry serves
// it and it is not rebuilt here: onExit does nothing.
package bi;

import android.app.Activity;

public class ExitHelper {
    public static void onExit(Activity activity) {
    }
}
