/*
 * Reads creation collections, their categories and suggested search keywords through static
 * methods that share no state. getCreationsByCity and getCreationCategoryList use plain get and
 * parse with JsonUtil. getKeywords posts through postWithOauth and walks the returned JSON array
 * itself, turning it into plain strings.
 */
package com.nd.hairdressing.customer.dao.net.client;

import android.text.TextUtils;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.dao.net.RequestUrls;
import com.nd.hairdressing.customer.dao.net.model.JSCreationCategory;
import com.nd.hairdressing.customer.dao.net.model.JSCreationList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 作品
 *
 */
public class WorksClient extends CustomerHttpClient {
    /**
     * 获取创意集列表
     *
     * @param cityId
     * @param key         搜索内容
     * @param kindId      大分类ID，-1 表示不传
     * @param childKindId 子分类ID，-1 表示不传
     * @param page
     * @param size
     * @return
     * @throws NdException
     */
    public static JSCreationList getCreationsByCity(int cityId, String key, int kindId, int childKindId, int page,
                                                    int size) throws NdException {
        String url = getBaseUrl("/cities/%d/creations");
        String queryUrl = String.format(url, cityId);

        // The optional filters use sentinels: a null or empty key and a kind id of -1 each leave
        // their key out. Example: key "bob", kindId 3 and childKindId -1 send key=bob and
        // kind_id=3 but no child_kind_id. page, size, _include_total=1 and the fields list are
        // always sent.
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        if (kindId != -1)
            params.put("kind_id", String.valueOf(kindId));
        if (childKindId != -1)
            params.put("child_kind_id", String.valueOf(childKindId));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("_include_total", "1");
        params.put("fields", "like_num,share_num,comment_num,create_user");

        String response = get(queryUrl, params, null);
        return JsonUtil.parser(response, JSCreationList.class);
    }

    /**
     * 获取服务器推荐的热门关键词
     *
     * @param uid
     * @return
     * @throws NdException
     */
    public static ArrayList<String> getKeywords(long uid) throws NdException {
        // The RequestUrls template is formatted with uid first and the result is then passed to
        // getBaseUrl, the reverse of the order used elsewhere in these clients.
        String url = getBaseUrl(String.format(RequestUrls.USER_GET_KEYWORDS, uid));

        String response = postWithOauth(url, null);

        JSONArray jsonArray;
        // A malformed answer raises JSONException, which is wrapped in NdException so callers
        // handle a single exception type.
        try {
            jsonArray = new JSONArray(response);
        } catch (JSONException e) {
            throw new NdException(e);
        }
        ArrayList<String> keywordsList = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is read with optString, so a non-string element is kept as its string
            // form instead of causing a failure.
            keywordsList.add(jsonArray.optString(i));
        }
        return keywordsList;
    }

    /**
     * 获取创意集大分类列表
     *
     * @return
     * @throws NdException
     */
    public static List<JSCreationCategory> getCreationCategoryList() throws NdException {
        String url = getBaseUrl("/creationkinds");
        // This call sends no parameters and uses no OAuth; the answer is parsed as a list of
        // JSCreationCategory.
        String response = get(url, null, null);

        List<JSCreationCategory> jsCreationCategoies = JsonUtil.parserList(response, JSCreationCategory.class);
        return jsCreationCategoies;
    }
}
