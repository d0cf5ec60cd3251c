/*
 * Tests the consent pieces under Robolectric, using components built with the executor
 * Runnable::run so request work completes inside execute. It covers which object the application
 * service factory builds for each kind, and how a server reply becomes a stored result plus a
 * success call on the main looper. It also covers which replies raise which ConsentError codes,
 * how the form dialog follows activity recreation and reports destruction once, and how load
 * callbacks and the timeout report.
 */
package ads.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import consent.FormError;
import di.ConsentComponents;
import util.ValueHolder;

import java.util.ArrayList;
import java.util.Set;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ConsentComponents components = new ConsentComponents(app, Runnable::run);
    /**
     * Ordered record of listener calls and errors that each test asserts against.
     */
    final List<Object> calls = new ArrayList<>();

    @Test
    public void factoryMakesStorageForKindZeroAndActivityHolderOtherwise() {
        ValueHolder holder = new ValueHolder(app);
        // Kind 0 builds a ConsentStorage backed by the "consent" preferences file; commit makes
        // the write visible to the direct read below.
        ConsentStorage storage = (ConsentStorage) new ApplicationServiceFactory(holder, 0).get();
        storage.preferences.edit().putInt("k", 1).commit();
        assertEquals(1, app.getSharedPreferences("consent", 0).getInt("k", 0));
        // Any other kind, here 5, builds an ActivityHolder that holds the same Application.
        assertSame(app, ((ActivityHolder) new ApplicationServiceFactory(holder, 5).get()).application);
    }

    ServerResponse response(int consent, int privacy) {
        ServerResponse r = new ServerResponse();
        r.consentStatus = consent;
        r.privacyOptionsStatus = privacy;
        r.formUrl = "https://form";
        r.storedInfoIds = List.of("id1");
        // After these are applied the handler keeps only key b: key a appears under code 2 and
        // then 3, and c only under code 9.
        r.cacheOperations = List.of(new CacheOperation(2, "a"), new CacheOperation(2, "b"),
                new CacheOperation(3, "a"), new CacheOperation(9, "c"));
        return r;
    }

    RequestTask update(ServerResponse r) {
        RequestTask task = new RequestTask(components, r, () -> calls.add("success"));
        // Kind 1 runs the request task; with the direct executor it finishes before execute
        // returns, and its exceptions reach the caller.
        components.dispatcher.executor.execute(new TaskRunnable(task, 1));
        return task;
    }

    @Test
    public void infoUpdateStoresResultAndCallsListenerOnMainLooper() {
        RequestTask task = update(response(4, 3));
        // Reply codes 4 and 3 map to result consent 3 and privacy options 2.
        assertEquals(3, task.result.consentStatus);
        assertEquals(2, task.result.privacyOptionsStatus);
        assertEquals("https://form", task.result.formConfig.url);
        // Reading with a default of true shows that a successful reply wrote false.
        assertFalse(components.storage.preferences.getBoolean("is_pub_misconfigured", true));
        assertEquals(Set.of("id1"), components.storage.preferences.getStringSet("stored_info", null));
        assertEquals(Set.of("b"), components.handler.keys);
        // The success listener is posted to the main looper, so it has not run until the looper is
        // idled.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success"), calls);

        ServerResponse noForm = response(5, 2);
        noForm.formUrl = null;
        RequestTask second = update(noForm);
        // Reply codes 5 and 2 map to 2 and 3, and a null form URL leaves formConfig null; reply 6
        // maps to consent 1.
        assertEquals(2, second.result.consentStatus);
        assertEquals(3, second.result.privacyOptionsStatus);
        assertNull(second.result.formConfig);
        assertEquals(1, update(response(6, 2)).result.consentStatus);
    }

    @Test
    public void infoUpdateErrorsReachCaller() {
        // Each case is consent code, privacy code and expected error code: consent 7 and 1 give
        // error 1, consent 8 gives 3, and privacy code 9 gives 1.
        int[][] cases = {{7, 2, 1}, {8, 2, 3}, {1, 2, 1}, {2, 9, 1}};
        for (int[] c : cases) {
            try {
                update(response(c[0], c[1]));
                fail();
            } catch (Throwable e) {
                assertEquals(c[2], ((ConsentError) e).code);
                // Only the code-8 case leaves is_pub_misconfigured true; the later case expects
                // false again on the shared storage.
                assertEquals(c[0] == 8, components.storage.preferences.getBoolean("is_pub_misconfigured", false));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A failed update never posts the success listener, even after the looper runs.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void formDialogFollowsRecreationAndReportsDestroyOnce() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        ConsentFormController form = new ConsentFormController(app, components.activityHolder);
        form.show(first.get(), error -> calls.add(error));
        assertTrue(form.dialog.isShowing());

        // Destroying an unrelated activity leaves the dialog showing.
        other.pause().stop().destroy();
        assertTrue(form.dialog.isShowing());

        // recreate swaps in a new activity instance; the dialog owner and the holder move to it
        // without reporting an error.
        first.recreate();
        Activity second = first.get();
        assertSame(second, form.dialog.getOwnerActivity());
        assertSame(second, components.activityHolder.activity);
        assertTrue(form.dialog.isShowing());
        assertTrue(calls.isEmpty());

        android.app.Dialog dialog = form.dialog;
        // Destroying the current activity dismisses the dialog, clears the dialog field, the
        // lifecycle-callback reference and the held activity, and reports error 3 once.
        first.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertNull(form.dialog);
        assertNull(form.lifecycleCallbacks.get());
        assertNull(components.activityHolder.activity);
        assertEquals(1, calls.size());
        assertEquals(3, ((FormError) calls.get(0)).errorCode);
        assertEquals("Activity is destroyed.", ((FormError) calls.get(0)).message);
    }

    @Test
    public void loadResultsReachListenersAndTimeoutReportsOnce() {
        ConsentFormController form = new ConsentFormController(app, components.activityHolder);
        ConsentFormCallbacks callbacks = new ConsentFormCallbacks(calls::add, calls::add);
        // Load success passes the form itself to the first listener.
        callbacks.onConsentFormLoadSuccess(form);
        assertSame(form, calls.get(0));
        form.loadCallbacks.set(callbacks);
        // Kind 0 on the form reports the web-view timeout; running it twice adds only one error,
        // so the count is 2.
        new TaskRunnable(form, 0).run();
        new TaskRunnable(form, 0).run();
        assertEquals(2, calls.size());
        assertEquals(4, ((FormError) calls.get(1)).errorCode);
        assertEquals("Web view timed out.", ((FormError) calls.get(1)).message);
    }
}
