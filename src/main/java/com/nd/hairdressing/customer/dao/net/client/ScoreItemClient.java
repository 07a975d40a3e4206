/*
 * Declares an empty BaseHttpClient subclass with no members of its own.
 */
package com.nd.hairdressing.customer.dao.net.client;

import com.nd.hairdressing.common.net.BaseHttpClient;

public class ScoreItemClient extends BaseHttpClient {
}
