/*
 * Shown over an activity; dismissal is reported to the given listener.
 */
package consent;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, FormDismissedListener listener);
}
