/*
 * Empty subclass of BaseService that the customer services extend.
 */
package com.nd.hairdressing.customer.service;

import com.nd.hairdressing.common.base.BaseService;

public class CustomerBaseService extends BaseService {
}
