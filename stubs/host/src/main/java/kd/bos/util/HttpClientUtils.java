// Stand-in for the host platform's HTTP client: a real JSON POST over java.net.
package kd.bos.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

public class HttpClientUtils {

    public static String postjson(String url, Map<String, String> headers, String body) throws IOException {
        return postjson(url, headers, body, 10000, 30000);
    }

    /** Posts body as JSON and returns the reply text; a status of 300 or more is an IOException. */
    public static String postjson(String url, Map<String, String> headers, String body, int connectTimeout,
                                  int readTimeout) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (headers != null) {
                headers.forEach(con::setRequestProperty);
            }
            try (OutputStream out = con.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            int status = con.getResponseCode();
            String text = "";
            try (InputStream in = status < 300 ? con.getInputStream() : con.getErrorStream()) {
                Scanner sc = in == null ? null : new Scanner(in, "UTF-8").useDelimiter("\\A");
                text = sc != null && sc.hasNext() ? sc.next() : "";
            }
            if (status >= 300) {
                throw new IOException("HTTP " + status + " from " + url + ": " + text);
            }
            return text;
        } finally {
            con.disconnect();
        }
    }
}
