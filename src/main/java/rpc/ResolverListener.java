/*
 * Single-method callback interface for requesting a refresh.
 */
package rpc;

public interface ResolverListener {
    void refresh();
}
