/*
 * Component over the private "measurement" SharedPreferences file; its "background" key is exposed
 * as a BooleanPreference that reads false until set.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;

public final class MeasurementPrefs extends Component {
    public final SharedPreferences preferences;
    public final BooleanPreference backgroundFlag;

    public MeasurementPrefs(MeasurementCore core) {
        super(core);
        preferences = core.context.getSharedPreferences("measurement", Context.MODE_PRIVATE);
        backgroundFlag = new BooleanPreference(preferences, "background");
    }
}
