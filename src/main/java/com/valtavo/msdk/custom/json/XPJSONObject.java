/*
 * An org.json object with one extra lookup that returns an empty string for a missing key instead
 * of throwing.
 */
package com.valtavo.msdk.custom.json;

import org.json.JSONException;
import org.json.JSONObject;

public class XPJSONObject extends JSONObject {

    public XPJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * 取值为字符串（对象、数组为其 JSON 文本），不存在时为 ""
     */
    public String getStringDef(String key) {
        return optString(key, "");
    }
}
