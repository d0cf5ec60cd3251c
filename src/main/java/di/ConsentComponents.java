/*
 * Builds the shared consent objects for one application. Storage and the activity holder come from
 * two ApplicationServiceFactory instances over one shared ValueHolder, while the preload cache and
 * a dispatcher over the given executor are created directly.
 */
package di;

import android.app.Application;

import ads.client.ActivityHolder;
import ads.client.ApplicationServiceFactory;
import ads.client.ConsentStorage;
import ads.client.TaskDispatcher;
import com.google.android.gms.internal.ads.PreloadCache;
import util.ValueHolder;

import java.util.concurrent.Executor;

public final class ConsentComponents {
    public final ConsentStorage storage;
    public final ActivityHolder activityHolder;
    public final PreloadCache handler = new PreloadCache();
    public final TaskDispatcher dispatcher;

    public ConsentComponents(Application application, Executor executor) {
        ValueHolder holder = new ValueHolder(application);
        // Each cast throws ClassCastException unless the factory with that index returns the type
        // being cast to.
        this.storage = (ConsentStorage) new ApplicationServiceFactory(holder, 0).get();
        this.activityHolder = (ActivityHolder) new ApplicationServiceFactory(holder, 1).get();
        this.dispatcher = new TaskDispatcher(executor);
    }
}
