/*
 * Sends JSON POSTs and GETs through one execute method. execute applies timeouts, an optional
 * proxy and headers, opens a new client for each call, reads the whole body and turns a non-2xx
 * status into an exception. The POST overloads only fill in defaults before reaching the full one.
 */
package kd.imc.bdm.common.util;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * HTTP 请求（Apache httpclient 4）
 * proxy 非空时经该代理发送（"host:port" 或 "http://host:port"）；超时单位毫秒。
 * 返回响应体文本（UTF-8）；非 2xx 状态抛出 HttpResponseException（IOException）。
 */
public class HttpUtil {

    private static final Log LOGGER = LogFactory.getLog(HttpUtil.class);

    /**
     * 30 seconds, used for the connect, pool-wait and read timeouts.
     */
    private static final int DEFAULT_TIMEOUT = 30000;

    public static String doPostJson(String url, String proxy, Map<String, String> headers, String body) throws IOException {
        return doPostJson(url, proxy, headers, body, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public static String doPostJson(String url, String proxy, String body, int connectTimeout, int readTimeout) throws IOException {
        return doPostJson(url, proxy, null, body, connectTimeout, readTimeout);
    }

    public static String doPostJson(String url, String proxy, Map<String, String> headers, String body,
            int connectTimeout, int readTimeout) throws IOException {
        HttpPost post = new HttpPost(url);
        // A null body is sent as an empty entity. ContentType.APPLICATION_JSON sets the content
        // type to JSON with UTF-8.
        post.setEntity(new StringEntity(body == null ? "" : body, ContentType.APPLICATION_JSON));
        return execute(post, proxy, headers, connectTimeout, readTimeout);
    }

    /**
     * params 追加到 url 已有的查询参数之后
     */
    public static String doGet(String url, String proxy, Map<String, String> params, Map<String, String> headers) throws IOException {
        try {
            // A malformed URL becomes an IOException, so callers handle a single checked type.
            URIBuilder builder = new URIBuilder(url);
            if (params != null) {
                // Example: url "x?a=1" with params {b=2} requests "x?a=1&b=2". Values are encoded
                // by URIBuilder.
                params.forEach(builder::addParameter);
            }
            return execute(new HttpGet(builder.build()), proxy, headers, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
        } catch (URISyntaxException e) {
            throw new IOException("错误的请求地址:" + url, e);
        }
    }

    private static String execute(HttpRequestBase request, String proxy, Map<String, String> headers,
            int connectTimeout, int readTimeout) throws IOException {
        RequestConfig.Builder config = RequestConfig.custom().setConnectTimeout(connectTimeout)
                .setConnectionRequestTimeout(connectTimeout).setSocketTimeout(readTimeout);
        if (StringUtils.isNotBlank(proxy)) {
            // HttpHost.create accepts an optional scheme; trimming tolerates spaces around the
            // configured value.
            config.setProxy(HttpHost.create(proxy.trim()));
        }
        request.setConfig(config.build());
        if (headers != null) {
            // setHeader replaces any header of the same name already on the request.
            headers.forEach(request::setHeader);
        }
        // try-with-resources closes the response and then the client, so no connection is reused
        // across calls.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status check so that an error body can be logged and
            // carried by the exception.
            String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (status < 200 || status >= 300) {
                LOGGER.info(String.format("http %s %s 返回状态 %s: %s", request.getMethod(), request.getURI(), status, text));
                // HttpResponseException carries the status code and uses the body text as its
                // message.
                throw new HttpResponseException(status, text);
            }
            return text;
        }
    }
}
