// Stand-in for the RongCloud IM SDK's image loader: where a bitmap came from (same names as the served loader's).
package io.rong.imageloader.core.assist;

public enum LoadedFrom {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE
}
