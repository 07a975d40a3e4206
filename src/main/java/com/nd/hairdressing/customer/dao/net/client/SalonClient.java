/*
 * Reads one salon of a brand with the plain get helper, passing no parameter map and no OAuth, and
 * parses the body into a JSSalon.
 */
package com.nd.hairdressing.customer.dao.net.client;

import android.text.TextUtils;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.dao.net.model.JSSalon;

/**
 * 门店
 *
 */
public class SalonClient extends CustomerHttpClient {
    /**
     * 查看门店信息
     *
     * @param brandId
     * @param salonId
     * @param fields
     * @return
     * @throws NdException
     */
    public static JSSalon getSalonDetail(long brandId, long salonId, String fields) throws NdException {
        String urlFormat = getBaseUrl("/brands/%1$d/salons/%2$d");
        String url = String.format(urlFormat, brandId, salonId);
        // fields is appended only when it is neither null nor empty. Example: brandId 1, salonId 2
        // and fields "name" give /brands/1/salons/2?fields=name, while a null fields leaves the
        // bare path.
        if (!TextUtils.isEmpty(fields)) {
            url = url + "?fields=" + fields;
        }
        String response = get(url, null, null);
        JSSalon jsSalon = JsonUtil.parser(response, JSSalon.class);

        return jsSalon;
    }

}
