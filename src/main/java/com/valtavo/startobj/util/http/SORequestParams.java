/*
 * Holds a request URL and its form fields. SOHttpConnection reads the package-private url and
 * getBody to build the POST.
 */
package com.valtavo.startobj.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SORequestParams {

    final String url;
    private final Map<String, String> values;

    public SORequestParams(String url, Map<String, String> values) {
        this.url = url;
        this.values = values;
    }

    /**
     * Every pair is URL-encoded in UTF-8 and followed by '&', so {a=1, b=x y} gives "a=1&b=x+y&".
     * Pairs come in map iteration order, and an empty map gives "".
     */
    String getBody() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
        }
        return builder.toString();
    }
}
