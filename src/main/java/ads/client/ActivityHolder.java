/*
 * Pairs the application with a current activity that ConsentFormController.show assigns when the
 * form is shown.
 */
package ads.client;

import android.app.Activity;
import android.app.Application;

public final class ActivityHolder {
    public final Application application;
    public Activity activity;

    public ActivityHolder(Application application) {
        this.application = application;
    }
}
