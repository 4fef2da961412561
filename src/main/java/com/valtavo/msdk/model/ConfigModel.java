/*
 * Agreement and policy text, filled by fastjson from the config reply through these setters.
 */
package com.valtavo.msdk.model;

public class ConfigModel {
    private String agreement;
    private String policy;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
