/*
 * Settings type with no fields or methods.
 */
package measurement;

public final class UploadSettings {
}
