/*
 * Sends blocking JSON requests through Volley and unwraps the server's meta/data envelope. The
 * constructor starts a private, cache-less RequestQueue and takes the shared session, whose token
 * goes out as a header on each request. get, getArray and post all go through request, which
 * resolves the path against the current APIConfigure and waits on a RequestFuture. It then lets
 * meta reject any reply whose code is not 10000 before the caller pulls out data.
 */
package im.momo.mochat.interfaces.sync;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;

import im.momo.mochat.interfaces.exception.RemoteAPIException;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

class MoChatBaseImpl {

    /**
     * Initial per-attempt timeout in milliseconds, handed to the retry policy in request.
     */
    final static int SOCKET_TIMEOUT_MS = 7000;

    protected final static String TAG = MoChatBaseImpl.class.getName();

    APIConfigure apiConfigure;
    RequestQueue requestQueue;

    MoChatSession session;

    public MoChatBaseImpl(final APIConfigure apiConfigure) {
        this.session = MoChatSessionFactory.getSingleton();
        // NoCache sends every call to the network; the queue must be started before request adds
        // to it, or the futures would never complete.
        this.requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        this.requestQueue.start();
        this.apiConfigure = apiConfigure;
    }

    private String fullUrl(final String path) {
        return this.apiConfigure.getApiBaseUrl() + path;
    }

    /**
     * Returns null rather than throwing when data is missing or is not an object.
     */
    JSONObject get(final String url) throws RemoteAPIException {
        return this.request(url).optJSONObject("data");
    }

    public APIConfigure getAPIConfigure() {
        return this.apiConfigure;
    }

    JSONArray getArray(final String url) throws RemoteAPIException {
        return this.request(url).optJSONArray("data");
    }

    /**
     * Only a meta code of exactly 10000 passes; any other value, including a missing code read as
     * 0, becomes a RemoteAPIException carrying the server's code and message.
     */
    void meta(final JSONObject response) throws RemoteAPIException {
        final JSONObject meta  = response.optJSONObject("meta");
        final int code = meta.optInt("code");
        if (code != 10000) {
            Log.w(TAG, "response error: " + meta.toString());
            throw new RemoteAPIException(code, meta.optString("message"));
        } else {
            Log.i(TAG, "response success: " + String.valueOf(response.opt("data")));
        }
    }

    /**
     * Builds a paged query and leaves out any bound of 0 or less. Example: path /user/message,
     * since 0, until 500, limit 20 gives /user/message?limit=20&until=500.
     */
    String pageUrl(final String url, final long since, final long until, final int limit) {
        String pageUrl = url + "?limit=" + limit;
        if (since > 0) {
            pageUrl += "&since=" + since;
        }
        if (until > 0) {
            pageUrl += "&until=" + until;
        }
        return pageUrl;
    }

    JSONObject post(final String url, final JSONObject jsonObject) throws RemoteAPIException {
        return this.request(url, jsonObject).optJSONObject("data");
    }

    @SuppressWarnings("unchecked")
    JSONObject request(final String url) throws RemoteAPIException {
        return this.request(url, null);
    }

    /**
     * A null body makes Volley send a GET and a non-null one a POST. The call blocks the calling
     * thread until the future completes.
     */
    JSONObject request(final String url, final JSONObject jsonObject) throws RemoteAPIException {
        final String fullUrl = this.fullUrl(url);
        Log.i(TAG, "request: " + fullUrl);
        if (jsonObject != null) {
            Log.i(TAG, "request: " + jsonObject.toString());
        }
        RequestFuture future = RequestFuture.newFuture();
        final JsonObjectRequest request = new JsonObjectRequest(fullUrl, jsonObject, future, future) {
            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Read when Volley builds the request, so the token current at send time is used;
                // an empty or null token sends no X-AUTH header.
                if (!TextUtils.isEmpty(session.getToken())) {
                    headers.put("X-AUTH", session.getToken());
                }
                return headers;
            }
        };
        // One retry is allowed; with a multiplier of 1.0 the retry's timeout doubles, 7000 ms and
        // then 14000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 1, 1.0F));
        this.requestQueue.add(request);
        try {
            JSONObject response = (JSONObject) future.get();
            Log.i(TAG, "response received: " + fullUrl);
            // Validates the envelope before returning, so callers only ever receive successful
            // responses.
            this.meta(response);
            return response;
        } catch (InterruptedException e) {
            throw new RemoteAPIException(e);
        } catch (ExecutionException e) {
            throw new RemoteAPIException("服务器访问异常，请稍后尝试");
        }
    }

    /**
     * Swaps the base URL for later requests; requests already queued keep the URL they were built
     * with.
     */
    public MoChatBaseImpl setAPIConfigure(final APIConfigure apiConfigure) {
        this.apiConfigure = apiConfigure;
        return this;
    }

}
