package com.nd.hairdressing.common.base;

/**
 * Marker interface with no methods. Models read by Gson and view holders filled by ViewInject
 * implement it, so their field names are kept as written.
 */
public interface UnMixable {
}
