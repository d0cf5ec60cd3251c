/*
 * Configuration type with no members, passed to the UploadController constructor.
 */
package measurement;

public final class StorageConfig {
}
