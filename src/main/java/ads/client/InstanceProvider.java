/*
 * Supplies an untyped object on demand and leaves any cast to the caller.
 */
package ads.client;

public interface InstanceProvider {
    Object get();
}
