/*
 * Turns a reply body into strings for callers. When an array comes back with elements, its first
 * element is always "0", because any other code throws.
 */
package com.valtavo.startobj.util.http;

import org.json.JSONObject;

public class SOJsonMapper {

    /**
     * 解析服务器回复：code 不为 0 时抛出其 msg；无 data 时为空数组；否则为 {code, data}
     */
    public static String[] fromJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        // getInt throws a JSONException when code is missing or not a number, so callers get that
        // exception rather than SOServertReturnErrorException.
        int code = object.getInt("code");
        if (code != 0) {
            throw new SOServertReturnErrorException(object.optString("msg"));
        }
        if (!object.has("data")) {
            return new String[0];
        }
        return new String[]{String.valueOf(code), object.get("data").toString()};
    }
}
