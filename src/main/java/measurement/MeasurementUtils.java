/*
 * Component with helpers that query the package manager and permissions for the measurement code.
 */
package measurement;

import android.content.pm.PackageManager;

public final class MeasurementUtils extends Component {
    public MeasurementUtils(MeasurementCore core) {
        super(core);
    }

    public long serviceVersion() {
        // Reads ServiceClient.component, which MeasurementServiceConnection sets on connect; if
        // the package is not installed, this returns 0.
        String servicePackage = core.serviceClient().component.getPackageName();
        try {
            return core.context.getPackageManager().getPackageInfo(servicePackage, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public boolean isDebugUploadPackage(String packageName, String debugPackage) {
        return packageName.equals(debugPackage);
    }

    /**
     * Returns 1 as a long when the attribution permission is granted, otherwise 0.
     */
    public long triggerEligibility() {
        return core.context.checkSelfPermission("android.permission.ACCESS_ADSERVICES_ATTRIBUTION")
                == PackageManager.PERMISSION_GRANTED ? 1L : 0L;
    }
}
