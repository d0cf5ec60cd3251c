/*
 * Android log wrapper with one Level per priority; every message goes to the "Measurement" tag,
 * and the variants with arguments append ": " followed by the values.
 */
package measurement;

import android.util.Log;

public final class MeasurementLog {
    public final Level debug = new Level(Log.DEBUG);
    public final Level verbose = new Level(Log.VERBOSE);
    public final Level info = new Level(Log.INFO);
    public final Level warning = new Level(Log.WARN);
    public final Level error = new Level(Log.ERROR);

    public static final class Level {
        public final int priority;

        public Level(int priority) {
            this.priority = priority;
        }

        public void message(String message) {
            Log.println(priority, "Measurement", message);
        }

        public void messageWithArg(Object arg, String message) {
            message(message + ": " + arg);
        }

        /**
         * The first value comes before the message in the parameter list but prints after it, so
         * (3, "count", 4) prints "count: 3, 4".
         */
        public void messageWithArgs(Object first, String message, Object second) {
            message(message + ": " + first + ", " + second);
        }
    }
}
