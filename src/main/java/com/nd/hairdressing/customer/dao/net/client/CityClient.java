/*
 * Empty subclass of BaseHttpClient that adds no members of its own.
 */
package com.nd.hairdressing.customer.dao.net.client;

import com.nd.hairdressing.common.net.BaseHttpClient;

public class CityClient extends BaseHttpClient {



}
