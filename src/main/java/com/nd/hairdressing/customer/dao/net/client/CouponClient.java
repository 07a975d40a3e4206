/*
 * Empty class that neither extends BaseHttpClient nor declares any members.
 */
package com.nd.hairdressing.customer.dao.net.client;

public class CouponClient {



}
