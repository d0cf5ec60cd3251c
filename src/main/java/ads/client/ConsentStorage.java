/*
 * Wraps the app-private SharedPreferences file named "consent"; instances built from the same
 * application share that one file.
 */
package ads.client;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentStorage {
    public final SharedPreferences preferences;

    public ConsentStorage(Application application) {
        this.preferences = application.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }
}
