package ads.client;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/** The app's private preferences that hold consent information. */
public final class ConsentStorage {
    public final SharedPreferences preferences;

    public ConsentStorage(Application application) {
        this.preferences = application.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }
}
