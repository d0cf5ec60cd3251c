/*
 * Immutable package name, long version code and a boolean flag.
 */
package measurement;

public final class AppMetadata {
    public final String packageName;
    public final long versionCode;
    public final boolean flag;

    public AppMetadata(String packageName, long versionCode, boolean flag) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.flag = flag;
    }
}
