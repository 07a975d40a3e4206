/*
 * Serves discovery data from WorksClient and keeps only the category list in DataCache. The first
 * category request fetches from the network and stores the result under "cache_categroies". Later
 * requests return that stored list for as long as the cache holds it. Creation lists and keywords
 * are fetched on every call.
 */
package com.nd.hairdressing.customer.manager.impl;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.tools.DataCache;
import com.nd.hairdressing.customer.dao.net.client.WorksClient;
import com.nd.hairdressing.customer.dao.net.model.JSCreationCategory;
import com.nd.hairdressing.customer.dao.net.model.JSCreationList;
import com.nd.hairdressing.customer.manager.IDiscoveryManager;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryManager implements IDiscoveryManager {

    @Override
    public List<JSCreationCategory> getCreationCategoryList() throws NdException {
        @SuppressWarnings("unchecked")
        List<JSCreationCategory> list = (List<JSCreationCategory>)DataCache.getInstance().getCache("cache_categroies");
        if(list == null){
            list = WorksClient.getCreationCategoryList();
            DataCache.getInstance().putCache("cache_categroies", (ArrayList<JSCreationCategory>)list);
        }
        return list;
    }

    @Override
    public JSCreationList getCreationList(int cityId, String key, int kindId, int childKindId, int page, int size) throws NdException {
        JSCreationList creationList = WorksClient.getCreationsByCity(cityId, key, kindId, childKindId,page,size);
        return creationList;
    }

    @Override
    public ArrayList<String> getKeywords() throws NdException {
        // Keywords are requested for the signed-in user's id taken from OAuthInfo.
        return WorksClient.getKeywords(OAuthInfo.getInstance().getUserId());
    }
}
