/*
 * Static helpers wrap Apache HttpClient GET, POST, PUT and DELETE calls, a multipart file upload,
 * and a URLConnection byte download, and report failures as NdException. The four verb methods
 * share one lazily built client from getHttpClient, while the upload builds its own client and the
 * download opens a plain URLConnection. Each verb adds the caller's headers, sends the request,
 * and reads the whole response body as text. It then decides by status code: 200 returns the body,
 * 400 turns the body into a JSON-backed exception, and any other code throws with the code and
 * body. Socket, unknown-host and timeout errors become NdExceptions carrying one of two fixed
 * messages. The short overloads fill in the JSON content type and UTF-8 encoding.
 */
package com.nd.hairdressing.common.net;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.LogUtil;
import com.tinyline.util.GZIPInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method is static, and the only mutable static field is the shared
 * client.
 */
public class BaseHttpClient {

    /**
     * Stays null until the first getHttpClient call builds it; after that, every get, post, put
     * and delete call reuses it.
     */
    private static HttpClient httpClient = null;
    /**
     * Default charset, used to encode request bodies and query or form parameters, and to decode
     * get and delete responses.
     */
    private static final String CONTENT_ENCODING = "UTF-8";
    /**
     * Default Content-Type, applied only when a post or put request has a string body.
     */
    private static final String CONTENT_TYPE = "application/json";

    /**
     * Message used for both SocketException and UnknownHostException, so callers cannot tell those
     * two failures apart.
     */
    private static final String NET_WORK_NOT_ACTIVIE_DESC = "网络不通";
    private static final String NET_WORK_SOCKET_TIME_OUT_DESC = "连接超时";

    /**
     * Used only as the read timeout in downLoadBytes; the shared client uses the two shorter
     * limits below.
     */
    private static final int TIMEOUT_MILLISEC = 30000; // 30 seconds
    /** 连接超时 */
    private static final int TIMEOUT_COONECTION = 10000;
    /** 数据传输超时 */
    private static final int TIMEOUT_SOCKET = 6000;

    /**
     * Fetches the body at url as raw bytes through URLConnection rather than the shared
     * HttpClient. It returns null when the body is empty, because getBytes does. Any failure,
     * including a malformed URL or an HTTP error status surfacing from getInputStream, is logged
     * and rethrown wrapped in NdException.
     */
    public static byte[] downLoadBytes(String url, String token)throws NdException {

        try {
            URL urlObj = new URL(url);
            URLConnection con = urlObj.openConnection();
            con.setReadTimeout(TIMEOUT_MILLISEC);
            // The token is sent exactly as given, so the caller must include any scheme prefix the
            // server expects.
            con.addRequestProperty("Authorization", token);
            con.connect();

            // The stream is closed in the inner finally even when getBytes throws; the outer catch
            // then logs and wraps that error.
            InputStream is = con.getInputStream();
            try {
                return getBytes(is);
            } finally {
                is.close();
            }

        } catch (Exception e) {
            LogUtil.e(e.toString());
            throw new NdException(e);
        }
    }

    /**
     * 获取所有来自远程操作的字节
     *
     * @throws Exception
     */
    private static byte[] getBytes(InputStream is) throws Exception {
        // Drains the stream to its end and copies each chunk into an in-memory buffer one byte at
        // a time. For example, a 12 KB stream arrives in reads of at most 5120 bytes, and each
        // read's len bytes are appended. An empty stream gives null, not an empty array.
        byte[] buffer = new byte[5 * 1024]; // 寄存容器
        ByteArrayOutputStream baos = null; // 字节数组输出流
        baos = new ByteArrayOutputStream();
        int len = -1; // 接收长度
        if (baos != null) {
            baos.close();
        }
        // read returns -1 only at end of stream; a read of 0 bytes just skips the copy and loops
        // again.
        while ((len = is.read(buffer)) != -1) {
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    baos.write(buffer[i]);
                }

            }

        }
        byte[] data = null;
        if (baos != null) {
            // The size check is what makes an empty body return null instead of a zero-length
            // array.
            if (baos.size() != 0) {
                data = baos.toByteArray(); // 获取字节数组
            }

        }

        if (baos != null) {
            baos.close();
        }
        return data;
    }


    /**
     * 删除操作
     *
     * @param url
     * @return
     * @throws NdException
     */
    public static String delete(String url) throws NdException {
        // Sends no extra headers. The content type passed down is not applied to a DELETE, which
        // carries no body.
        return delete(url, null, CONTENT_TYPE, CONTENT_ENCODING);
    }

    public static String delete(String url, Map<String, String> headers)
            throws NdException {
        return delete(url, headers, CONTENT_TYPE, CONTENT_ENCODING);
    }

    /**
     * Sends a DELETE and returns the body only for status 200. The content_type argument is never
     * read here, while content_encoding is used to decode the response text.
     */
    public static String delete(String url, Map<String, String> headers,
                                String content_type, String content_encoding) throws NdException {
        LogUtil.d(url);
        InputStream inputStream = null;
        BufferedReader r = null;
        try {
            HttpClient client = getHttpClient();
            // The URI is parsed separately so a malformed url fails as a URISyntaxException, which
            // the general catch wraps in NdException.
            HttpDelete httpDelete = new HttpDelete();
            URI realURI = new URI(url);
            httpDelete.setURI(realURI);
            // Headers are added in the map's iteration order; a null map just means no caller
            // headers.
            if (headers != null) {
                Iterator<String> iterator = headers.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    httpDelete.addHeader(key, headers.get(key));
                }
            }
            // Gzip is always requested, so the response may come back compressed and is unwrapped
            // below.
            httpDelete.addHeader("Accept-Encoding", "gzip");
            HttpResponse response = client.execute(httpDelete);
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            // The entity is read before the status is checked, so error responses also supply a
            // body for the exception.
            inputStream = response.getEntity().getContent();

            Header[] respHeaders = response.getAllHeaders();
            for (Header respHeader : respHeaders) {
                String name = respHeader.getName();
                String value = respHeader.getValue();

                // The name and value must match exactly, case included, before the stream is
                // wrapped in the imported GZIPInputStream. Because inputStream is reassigned, the
                // finally block closes the wrapper.
                if (name.equals("Content-Encoding") && value.equals("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
            }
            // Decodes with the caller's content_encoding, UTF-8 from the short overloads.
            r = new BufferedReader(new InputStreamReader(inputStream,
                    content_encoding));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NEW_LINE = System.getProperty("line.separator");
            // readLine drops each line ending and the platform separator is added back, so a
            // non-empty result always ends with a separator. On a system using "\n", the body "{}"
            // comes back as "{}\n".
            while ((line = r.readLine()) != null) {
                sb.append(line + NEW_LINE);
            }

            String httpresult = sb.toString();

            // A 400 body is expected to be a JSON object. If it does not parse, the JSONException
            // is wrapped instead, so the caller still gets an NdException, just without the parsed
            // object.
            if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                try {
                    throw new NdException(new JSONObject(httpresult));
                } catch (JSONException e) {
                    throw new NdException(e);
                }
            } else if (statusCode == HttpStatus.SC_OK) {
                LogUtil.d(httpresult);
                return httpresult;
            } else {
                // Any other status, including other 2xx codes such as 201 or 204, is treated as a
                // failure that carries the code and the raw body.
                throw new NdException(statusCode, httpresult);
            }
        } catch (SocketException e) {
            // Connection-level failures are reduced to the fixed message, and the original
            // exception is not passed on.
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (UnknownHostException e) {
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (SocketTimeoutException e) {
            // 连接超时
            throw new NdException(NET_WORK_SOCKET_TIME_OUT_DESC);
        } catch (NdException e) {
            // Rethrown as is, so the status-based exceptions built above reach the caller
            // unchanged instead of being wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new NdException(e);
        } finally {
            // Both the stream and the reader are closed, and a close failure is itself thrown as
            // NdException.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new NdException(e);
                }

            }
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    throw new NdException(e);
                }
            }
        }

    }

    /**
     * Get操作
     *
     * @param url
     * @return
     * @throws NdException
     */
    public static String get(String url, Map<String, String> Params,
                             Map<String, String> headers) throws NdException {
        return get(url, Params, headers, CONTENT_TYPE, CONTENT_ENCODING);
    }


    /**
     * Builds the query string from Params, sends the GET, and returns the body only for status
     * 200. The response handling and error mapping match delete, with gzip decoding and charset
     * decoding done the same way.
     */
    public static String get(String url,
                             Map<String, String> Params,
                             Map<String, String> headers,
                             String content_type, String content_encoding) throws NdException {

        InputStream inputStream = null;
        BufferedReader r = null;

        HttpClient client = getHttpClient();
        try {
            List<NameValuePair> formparams = new LinkedList<NameValuePair>();
            // A non-null Params map always appends "?", even when it is empty, and the url must
            // not already contain a query string.
            if (Params != null) {
                Iterator<String> iterator = Params.keySet().iterator();
                while (iterator.hasNext()) {
                    String _key = iterator.next();
                    formparams.add(new BasicNameValuePair(_key, Params
                            .get(_key)));
                }
                // Names and values are form-encoded with content_encoding and joined in map order.
                // For example, {a=1, q=x y} gives "a=1&q=x+y".
                String paramsStr = URLEncodedUtils.format(formparams,
                        content_encoding);
                url = url + "?" + paramsStr;
            }
            LogUtil.d(url);
            HttpGet httpGet = new HttpGet(url);
            // Setting the URI again from the same string has no further effect, but new URI makes
            // a malformed url throw URISyntaxException, which gets wrapped.
            URI realURI = new URI(url);
            httpGet.setURI(realURI);
            if (headers != null) {
                Iterator<String> iterator = headers.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    httpGet.addHeader(key, headers.get(key));
                }
            }
            // As in delete, gzip is requested on every call, and the response header check below
            // decides whether to decompress.
            httpGet.addHeader("Accept-Encoding", "gzip");
            HttpResponse response = client.execute(httpGet);
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            HttpEntity respHttpEntity = response.getEntity();
            inputStream = respHttpEntity.getContent();
            Header[] respHeaders = response.getAllHeaders();
            for (Header respHeader : respHeaders) {
                String name = respHeader.getName();
                String value = respHeader.getValue();

                // Only an exact "Content-Encoding: gzip" header triggers decompression; any other
                // value is read as plain text.
                if (name.equals("Content-Encoding") && value.equals("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
            }

            r = new BufferedReader(new InputStreamReader(inputStream,
                    content_encoding));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NEW_LINE = System.getProperty("line.separator");
            while ((line = r.readLine()) != null) {
                sb.append(line + NEW_LINE);
            }
            String httpresult = sb.toString();

            LogUtil.d("httpresult", httpresult);

            // Status handling matches delete: 400 throws with the parsed JSON body, 200 returns,
            // and everything else throws with the code and body.
            if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                try {
                    throw new NdException(new JSONObject(httpresult));
                } catch (JSONException e) {
                    throw new NdException(e);
                }
            } else if (statusCode == HttpStatus.SC_OK) {
                return httpresult;
            } else {
                throw new NdException(statusCode, httpresult);
            }

        } catch (SocketException e) {
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (UnknownHostException e) {
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (SocketTimeoutException e) {
            // 连接超时
            throw new NdException(NET_WORK_SOCKET_TIME_OUT_DESC);
        } catch (NdException e) {
            throw e;
        } catch (Exception e) {
            throw new NdException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new NdException(e);
                }
            }
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    throw new NdException(e);
                }
            }

        }

    }

    /**
     * The connection manager lets several threads share one pool once the client exists. The
     * method is synchronized, so only one client is built.
     */
    public static synchronized HttpClient getHttpClient() {
        // The null check runs inside the synchronized method, so concurrent first callers cannot
        // each build a client.
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(params,
                    TIMEOUT_COONECTION);
            // The 6000 ms socket timeout limits each wait for data. A slow server that pauses
            // longer between packets ends in SocketTimeoutException, which the verb methods turn
            // into the timeout message.
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params,
                    CONTENT_ENCODING);

            // Only the http and https schemes are registered, on their default ports 80 and 443; a
            // url with any other scheme fails when executed.
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            // A thread-safe pooled manager lets the single static client serve calls from several
            // threads at once.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                    params, schReg);

            httpClient = new DefaultHttpClient(conMgr, params);
        }
        return httpClient;
    }

    /**
     * Posts操作
     *
     * @param url
     * @return
     * @throws NdException
     */
    public static String post(String url, String body) throws NdException {
        // Sends body as JSON in UTF-8 with no form parameters and no extra headers.
        return post(url, body, null, null, CONTENT_TYPE, CONTENT_ENCODING);
    }

    public static String post(String url, String body, Map<String, String> headers) throws NdException {
        return post(url, body, null, headers, CONTENT_TYPE, CONTENT_ENCODING);
    }

    /**
     * Builds a POST from optional form parameters, headers and a string body, then applies the
     * same status rules as get. Unlike get and delete, it does not ask for gzip and reads the
     * response with the platform default charset.
     */
    public static String post(String url,
                              String requestEntity,
                              Map<String, String> Params,
                              Map<String, String> headers,
                              String content_type, String content_encoding) throws NdException {

        LogUtil.d(url);
        BufferedReader r = null;
        try {
            HttpClient client = getHttpClient();
            HttpPost httpPost = new HttpPost(url);
            // Form parameters are URL-encoded into the request entity, not the query string.
            if (Params != null) {
                List<NameValuePair> formparams = new LinkedList<NameValuePair>();
                Iterator iterator = Params.keySet().iterator();
                while (iterator.hasNext()) {
                    String _key = (String) iterator.next();
                    formparams.add(new BasicNameValuePair(_key, Params
                            .get(_key)));
                }

                UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
                        formparams, content_encoding);
                httpPost.setEntity(p_entity);
            }
            if (headers != null) {
                Iterator iterator = headers.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    httpPost.addHeader(key, headers.get(key));
                }
            }
            // This entity is set after the form entity, so when both requestEntity and Params are
            // given, only the string body is sent.
            if (requestEntity != null) {
                StringEntity stringEntity = new StringEntity(requestEntity,
                        content_encoding);
                LogUtil.d(requestEntity);
                BasicHeader basicHeader = new BasicHeader("Content-Type",
                        content_type);
                stringEntity.setContentType(basicHeader);
                BasicHeader Encoding = new BasicHeader("Content-Encoding",
                        content_encoding);
                stringEntity.setContentEncoding(Encoding);
                // Content-Type and Content-Encoding are attached to the entity itself rather than
                // added as request headers.
                httpPost.setEntity(stringEntity);
            }

            HttpResponse response = client.execute(httpPost);

            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();

            // The response is decoded with the platform default charset, not content_encoding.
            r = new BufferedReader(new InputStreamReader(response.getEntity()
                    .getContent()));

            StringBuilder sb = new StringBuilder();
            String line = "";
            String NEW_LINE = System.getProperty("line.separator");
            while ((line = r.readLine()) != null) {
                sb.append(line).append(NEW_LINE);
            }

            String httpresult = sb.toString();
            LogUtil.d(httpresult);

            // No inner try here: a body that fails to parse as JSON throws JSONException, which
            // the general catch below wraps and prints.
            if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                throw new NdException(new JSONObject(httpresult));
            } else if (statusCode == HttpStatus.SC_OK) {
                return httpresult;
            } else {
                throw new NdException(statusCode, httpresult);
            }
        } catch (SocketException e) {
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (UnknownHostException e) {
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (SocketTimeoutException e) {
            // 连接超时
            throw new NdException(NET_WORK_SOCKET_TIME_OUT_DESC);
        } catch (NdException e) {
            throw e;
        } catch (Exception e) {
            // This is the only verb method that prints the stack trace before wrapping the error.
            e.printStackTrace();
            throw new NdException(e);
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    throw new NdException(e);
                }
            }

        }
    }

    /**
     * Put操作
     *
     * @param url
     * @return
     * @throws NdException
     */
    public static String put(String url, String body) throws NdException {
        return put(url, body, null, CONTENT_TYPE, CONTENT_ENCODING);
    }


    public static String put(String url, String body, Map<String, String> headers) throws NdException {
        return put(url, body, headers, CONTENT_TYPE, CONTENT_ENCODING);
    }

    /**
     * Sends a PUT with an optional string body and returns the response text for status 200. Like
     * post, it decodes with the platform default charset and does not request gzip.
     */
    public static String put(String url, String body, Map<String, String> headers,
                             String content_type, String content_encoding) throws NdException {
        LogUtil.d(url);
        BufferedReader r = null;
        try {
            HttpPut httpPut = new HttpPut(url);
            HttpClient client = getHttpClient();
            if (headers != null) {
                Iterator iterator = headers.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    httpPut.addHeader(key, headers.get(key));
                }
            }
            // With a null body the PUT goes out without an entity, and content_type and
            // content_encoding have no effect.
            if (body != null) {
                StringEntity stringEntity = new StringEntity(body.toString(),
                        content_encoding);
                LogUtil.d(body.toString());
                BasicHeader basicHeader = new BasicHeader("Content-Type",
                        content_type);
                stringEntity.setContentType(basicHeader);
                BasicHeader Encoding = new BasicHeader("Content-Encoding",
                        content_encoding);
                stringEntity.setContentEncoding(Encoding);
                httpPut.setEntity(stringEntity);
            }
            HttpResponse response = client.execute(httpPut);

            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            // The reader wraps the entity stream directly, so closing the reader in finally is
            // what releases the response.
            r = new BufferedReader(new InputStreamReader(response.getEntity()
                    .getContent()));

            StringBuilder sb = new StringBuilder();
            String line = "";
            String NEW_LINE = System.getProperty("line.separator");
            while ((line = r.readLine()) != null) {
                sb.append(line).append(NEW_LINE);
            }

            String httpresult = sb.toString();

            // Same handling as delete and get: a 400 body that is not JSON becomes a wrapped
            // JSONException rather than escaping.
            if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                try {
                    throw new NdException(new JSONObject(httpresult));
                } catch (JSONException e) {
                    throw new NdException(e);
                }
            } else if (statusCode == HttpStatus.SC_OK) {
                LogUtil.d(httpresult);
                return httpresult;
            } else {
                throw new NdException(statusCode, httpresult);
            }
        } catch (SocketException e) {
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (UnknownHostException e) {
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (SocketTimeoutException e) {
            // 连接超时
            throw new NdException(NET_WORK_SOCKET_TIME_OUT_DESC);
        } catch (NdException e) {
            throw e;
        } catch (Exception e) {
            throw new NdException(e);
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    throw new NdException(e);
                }
            }
        }
    }

    /**
     * Convenience form that sends one file path under the part name "upfile".
     */
    public static String uploadAttachment(String fileName, String url, HashMap<String, String> header) throws NdException {
        HashMap<String, Object> file = new HashMap<String, Object>();
        // A String value is later read as a filesystem path and turned into a File.
        file.put("upfile", fileName);
        return uploadAttachment(file, url, header);
    }


    /**
     * 上传附件
     *
     * @param fileMap
     * @return 服务器返回的 id
     * @throws NdException
     */
    public static String uploadAttachment(HashMap<String, Object> fileMap, String url, HashMap<String, String> header) throws NdException {
        // Uses a separate client with library-default timeouts, not the shared one. Its connection
        // manager is shut down when the call ends.
        HttpClient httpclient = new DefaultHttpClient();
        // HTTP/1.1 is set explicitly because this client gets none of the shared client's
        // parameters.
        httpclient.getParams().setParameter(
                CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(url);

        if (header != null) {
            Iterator iterator = header.keySet().iterator();

            while (iterator.hasNext()) {
                String _key = (String) iterator.next();
                httppost.addHeader(_key, header.get(_key));
            }
        }

        MultipartEntity reqEntity = new MultipartEntity();
        if (fileMap != null) {
            // Each map key becomes the multipart part name for its file.
            Iterator iterator = fileMap.keySet().iterator();// 获取MAP中所有的key，对应每一个文件对象
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object fileValue = fileMap.get(key);// 每个文件对象（可有String和文档）
                File readFile = null;
                // Only String and File values are accepted; a value of any other type, or null, is
                // skipped without error.
                if (fileValue instanceof String) {
                    readFile = new File((String) fileValue);
                } else if (fileValue instanceof File) {
                    readFile = (File) fileValue;
                }

                // A String path that points to a missing file is still added here, so the failure
                // shows up only once the request is sent.
                if (readFile != null) {
                    FileBody fileBody = new FileBody(readFile);
                    reqEntity.addPart(key, fileBody);
                }
            }
        }
        httppost.setEntity(reqEntity);

        System.out.println("executing request " + httppost.getRequestLine());
        String upfileid = "";
        try {
            // The status code is only printed, never checked, so an error response is handled like
            // a success, and the result depends only on the body.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            System.out.println(response.getStatusLine());
            // An "id" field is read from the JSON body. If the body is not JSON or has no id, the
            // error is printed and the empty string is returned rather than thrown.
            if (resEntity != null) {
                try {
                    JSONObject jsonObject = new JSONObject(EntityUtils
                            .toString(resEntity, "utf-8"));
                    // For example, a body of {"id":"42"} makes the method return "42".
                    upfileid = jsonObject.getString("id");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (resEntity != null) {
                resEntity.consumeContent();
            }
            // Returns "" whenever there was no entity or no readable id, so callers must treat an
            // empty result as a failed upload.
            return upfileid;
        } catch (SocketException e) {
            // Same mapping of network failures to fixed messages as the verb methods. Here nothing
            // is caught as NdException, since the try block never throws one.
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (UnknownHostException e) {
            throw new NdException(NET_WORK_NOT_ACTIVIE_DESC);
        } catch (SocketTimeoutException e) {
            // 连接超时
            throw new NdException(NET_WORK_SOCKET_TIME_OUT_DESC);
        } catch (Exception e) {
            throw new NdException(e);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
