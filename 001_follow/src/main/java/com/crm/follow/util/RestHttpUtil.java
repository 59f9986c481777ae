/*
 * Sends JSON HTTP calls through one shared Apache HttpClient and returns the answer as text or as
 * a fastjson object. All public methods go through execute(). It builds a JsonRequest for any
 * method name, adds headers and an optional JSON body, and runs the call. It maps a bad URL, a
 * transport error or a non-2xx status to a ServiceException. request() then parses the answer text
 * as a JSON object. The client and its timeouts are static and shared by all callers, and each
 * call's connection is released once its answer body has been read.
 */
package com.crm.follow.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crm.rely.backend.exception.ServiceException;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON calls to the third-party copy-trading API. A non-2xx answer raises a ServiceException whose
 * message is the errorCode of the answer body ("fail" when it has none), except in post(), which
 * hands an answer carrying an errorCode back to its caller; a transport failure raises "fail".
 */
public class RestHttpUtil {

    private static final Logger log = LoggerFactory.getLogger(RestHttpUtil.class);

    /**
     * Opening a connection and waiting for a pooled connection may each take 10 s. Up to 30 s may
     * pass between packets of an answer before the read fails with an IOException, which execute()
     * reports as "fail".
     */
    private static final RequestConfig REQUEST_CONFIG = RequestConfig.custom()
            .setConnectTimeout(10000)
            .setConnectionRequestTimeout(10000)
            .setSocketTimeout(30000)
            .build();

    /**
     * One client serves the whole process and keeps its connection pool; nothing here closes it.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setDefaultRequestConfig(REQUEST_CONFIG)
            .build();

    private RestHttpUtil() {
    }

    /**
     * Sends body (JSON, may be null) with the given method and returns the answer as JSON; an
     * empty answer gives an empty object.
     */
    public static JSONObject request(String url, Map<String, String> headers, Object body, String method, String logLabel) throws ServiceException {
        // false means a non-2xx answer always throws for request(), even when its body carries an
        // errorCode.
        String text = execute(url, headers, body, method, logLabel, false);
        if (StringUtils.isBlank(text)) {
            // An answer with no entity arrives as null and, like a blank body, gives an empty
            // object instead of null.
            return new JSONObject();
        }
        try {
            // parseObject needs a JSON object, so a JSON array or plain text answer ends in the
            // catch below.
            return JSON.parseObject(text);
        } catch (Exception e) {
            log.error("{} answer is not JSON, url:{}, answer:{}", logLabel, url, text);
            throw ServiceException.exception("fail");
        }
    }

    public static String get(String url, Map<String, String> headers) throws ServiceException {
        return execute(url, headers, null, "GET", "http", false);
    }

    public static String post(String url, Map<String, String> headers, Object body) throws ServiceException {
        // true lets post() return the body of a failed call that names an errorCode; get() passes
        // false and always throws.
        return execute(url, headers, body, "POST", "http", true);
    }

    private static String execute(String url, Map<String, String> headers, Object body, String method, String logLabel,
                                  boolean errorBodyToCaller) throws ServiceException {
        // The body is serialized once and the same text is used for the entity and for every log
        // line.
        String requestBody = body == null ? null : JSON.toJSONString(body);
        JsonRequest request;
        try {
            // The method is upper-cased, so "delete" works. URI.create rejects a malformed URL
            // with IllegalArgumentException, which is turned into "fail" before any network work.
            request = new JsonRequest(method.toUpperCase(), url);
        } catch (IllegalArgumentException e) {
            log.error("{} bad url:{}", logLabel, url, e);
            throw ServiceException.exception("fail");
        }
        // Accept is set before the caller's headers, so a caller header named Accept replaces it
        // through setHeader.
        request.setHeader("Accept", "application/json");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.setHeader(header.getKey(), header.getValue());
            }
        }
        if (requestBody != null) {
            // A null body sends no entity at all. Any other body goes out with Content-Type
            // application/json in UTF-8.
            request.setEntity(new StringEntity(requestBody, ContentType.APPLICATION_JSON));
        }
        int status;
        String text;
        try {
            HttpResponse response = CLIENT.execute(request);
            status = response.getStatusLine().getStatusCode();
            // The body must be read inside the try, before the finally returns the connection to
            // the pool.
            text = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("{} {} {} failed, body:{}", logLabel, method, url, requestBody, e);
            throw ServiceException.exception("fail");
        } finally {
            // Runs after an IOException too, so a failed call does not hold on to a pooled
            // connection.
            request.releaseConnection();
        }
        if (status < 200 || status >= 300) {
            log.error("{} {} {} answered {}, body:{}, answer:{}", logLabel, method, url, status, requestBody, text);
            String code = errorCode(text);
            // For example, a 400 with body {"errorCode":"X"} comes back as text from post(). A 500
            // with no body gives "fail" and throws, even from post().
            if (errorBodyToCaller && !"fail".equals(code)) {
                return text;
            }
            throw new ServiceException(code);
        }
        log.info("{} {} {} answered {}, answer:{}", logLabel, method, url, status, text);
        return text;
    }

    /**
     * Returns "fail" for a blank body, for text that is not a JSON object, and for a missing or
     * blank errorCode, so the result is never null.
     */
    private static String errorCode(String text) {
        try {
            JSONObject json = StringUtils.isBlank(text) ? null : JSON.parseObject(text);
            String code = json == null ? null : json.getString("errorCode");
            return StringUtils.isBlank(code) ? "fail" : code;
        } catch (Exception e) {
            return "fail";
        }
    }

    // any method, with or without a body (the API takes a body on DELETE)
    private static class JsonRequest extends HttpEntityEnclosingRequestBase {

        /**
         * The method name is fixed when the request is built and returned by getMethod().
         * HttpClient uses that name to write the request line.
         */
        private final String method;

        JsonRequest(String method, String url) {
            this.method = method;
            setURI(URI.create(url));
        }

        @Override
        public String getMethod() {
            return method;
        }
    }
}
