/*
 * Receives the text of the tapped row from ConfigAdapter.
 */
package com.valtavo.msdk.callback;

public interface XiPuConfigCallback {
    void configListItemClick(String value);
}
