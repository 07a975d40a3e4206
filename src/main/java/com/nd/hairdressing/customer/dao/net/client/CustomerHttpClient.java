/*
 * Wraps BaseHttpClient's delete, get, post, put and upload calls so each one carries the current
 * OAuth Authorization header. It also turns relative paths into full server addresses.
 */
package com.nd.hairdressing.customer.dao.net.client;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.net.BaseHttpClient;
import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import java.util.HashMap;
import java.util.Map;

public class CustomerHttpClient extends BaseHttpClient
{
    private static final String HEADERNAME_OAUTH = "Authorization";

    public static String deleteWithOauth(String url) throws NdException
    {
        return delete(url, getOauthHeader());
    }

    public static String getBaseUrl(String subPath)
    {
        return Constants.SERVER_URL + subPath;
    }

    /**
     * Builds a new map on every call, so each request reads the token held by OAuthInfo at that
     * moment. The value is the token type, one space, then the access token, for example "Bearer
     * abc123".
     */
    public static Map<String, String> getOauthHeader()
    {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HEADERNAME_OAUTH, OAuthInfo.getInstance().getTokenType() + " " + OAuthInfo.getInstance().getAccessToken());
        return headers;
    }

    public static String getWithOauth(String url, Map<String, String> params) throws NdException
    {
        return get(url, params, getOauthHeader());
    }

    public static String postWithOauth(String url, String body) throws NdException
    {
        return post(url, body, getOauthHeader());
    }

    public static String putWithOauth(String url, String body) throws NdException
    {
        return put(url, body, getOauthHeader());
    }

    /**
     * The cast to HashMap holds because getOauthHeader always creates a HashMap.
     */
    public static String uploadAttachmentWithOauth(String url, String body) throws NdException
    {
        return uploadAttachment(url, body, (HashMap<String, String>) getOauthHeader());
    }
}
