/*
 * Shows the consent dialog over a caller's activity and ties it to that activity's lifecycle. show
 * records the dismiss listener and the activity, opens a Dialog owned by that activity, then
 * registers a DialogActivityCallbacks on the application so activity events reach this controller.
 * The listener and the callbacks are kept in atomic references, apart from the plain dialog and
 * isShowing fields.
 */
package ads.client;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import consent.ConsentForm;
import consent.FormDismissedListener;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The consent form. Its web content comes from the consent server, which this library does not
 * hold, so the form is a plain dialog owned by the activity.
 */
public final class ConsentFormController implements ConsentForm {
    public final Application application;
    public final ActivityHolder activityHolder;
    public Dialog dialog;
    public boolean isShowing;
    public final AtomicReference<DialogActivityCallbacks> lifecycleCallbacks = new AtomicReference<>();
    public final AtomicReference<FormDismissedListener> dismissListener = new AtomicReference<>();
    public final AtomicReference<ConsentFormCallbacks> loadCallbacks = new AtomicReference<>();

    public ConsentFormController(Application application, ActivityHolder activityHolder) {
        this.application = application;
        this.activityHolder = activityHolder;
    }

    @Override
    public void show(Activity activity, FormDismissedListener listener) {
        dismissListener.set(listener);
        activityHolder.activity = activity;
        dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.show();
        // The callbacks are stored in lifecycleCallbacks because unregistering them from the
        // Application needs this same instance.
        DialogActivityCallbacks callbacks = new DialogActivityCallbacks(this, activity);
        application.registerActivityLifecycleCallbacks(callbacks);
        lifecycleCallbacks.set(callbacks);
        // isShowing is set last, so it becomes true only once both the dialog and the callbacks
        // are in place.
        isShowing = true;
    }
}
