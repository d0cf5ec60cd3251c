package ads.client;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import consent.FormDismissedListener;

/**
 * Keeps the dialog of a {@link ConsentFormController} attached to its activity when the activity
 * is recreated, and dismisses it when the activity is destroyed.
 */
public final class DialogActivityCallbacks implements Application.ActivityLifecycleCallbacks {
  // The consent form that the callbacks operate on.
  public final ConsentFormController owner;
  // The activity these callbacks were registered for.
  public final Activity activity;

  public DialogActivityCallbacks(ConsentFormController owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public final void onActivityPaused(Activity present) {}

  @Override
  public final void onActivityStopped(Activity present) {}

  @Override
  public final void onActivitySaveInstanceState(Activity present, Bundle bundle) {}

  @Override
  public final void onActivityStarted(Activity present) {}

  @Override
  public final void onActivityResumed(Activity present) {}

  @Override
  public final void onActivityDestroyed(Activity present) {
    // Ignores callbacks for other activities in the application.
    if (present != activity) {
      return;
    }

    boolean isChangingConfiguration = activity.isChangingConfigurations();
    ConsentFormController owner = this.owner;
    // During a configuration change the dialog is only dismissed here; onActivityCreated shows it
    // again.
    if (isChangingConfiguration && owner.isShowing) {
      // The dialog is shown again once the activity has been recreated.
      Dialog dialog = owner.dialog;
      if (dialog != null) {
        dialog.dismiss();
        return;
      }
    }

    // Real destruction: tears down the dialog, unregisters these callbacks and reports dismissal
    // once through getAndSet.
    ConsentError formError = new ConsentError(3, "Activity is destroyed.");
    Dialog dialogToDestroy = owner.dialog;
    if (dialogToDestroy != null) {
      dialogToDestroy.dismiss();
      owner.dialog = null;
    }
    owner.activityHolder.activity = null;
    DialogActivityCallbacks registeredCallbacks = owner.lifecycleCallbacks.getAndSet(null);
    if (registeredCallbacks != null) {
      registeredCallbacks.owner.application.unregisterActivityLifecycleCallbacks(registeredCallbacks);
    }

    FormDismissedListener formDismissedCallbackToExecute = owner.dismissListener.getAndSet(null);
    if (formDismissedCallbackToExecute != null) {
      formDismissedCallbackToExecute.onConsentFormDismissed(formError.toFormError());
    }
  }

  @Override
  public final void onActivityCreated(Activity present, Bundle bundle) {
    // Moves the shown dialog to the newly created activity.
    ConsentFormController owner = this.owner;
    Dialog dialog = owner.dialog;
    if (dialog == null) {
      return;
    }
    if (!owner.isShowing) {
      return;
    }
    dialog.setOwnerActivity(present);
    if (owner.activityHolder != null) {
      owner.activityHolder.activity = present;
    }
    DialogActivityCallbacks previousCallbacks = owner.lifecycleCallbacks.getAndSet(null);
    if (previousCallbacks != null) {
      previousCallbacks.owner.application.unregisterActivityLifecycleCallbacks(previousCallbacks);
      DialogActivityCallbacks newCallbacks = new DialogActivityCallbacks(owner, present);
      owner.application.registerActivityLifecycleCallbacks(newCallbacks);
      owner.lifecycleCallbacks.set(newCallbacks);
    }
    Dialog anotherDialog = owner.dialog;
    // Show again so that the new owner activity takes effect.
    if (anotherDialog != null) {
      anotherDialog.show();
    }
  }
}
