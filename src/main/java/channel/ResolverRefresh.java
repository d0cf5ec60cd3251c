/*
 * Holds one ResolverListener, set at construction.
 */
package channel;

import rpc.ResolverListener;

public final class ResolverRefresh {
    public final ResolverListener listener;

    public ResolverRefresh(ResolverListener listener) {
        this.listener = listener;
    }
}
