/*
 * Server endpoints. Every URL is SERVER_URL plus a path, so changing the base moves config, login,
 * register and password reset together.
 */
package com.valtavo.msdk.config;

public class XiPuConfigInfo {
    public static final String SERVER_URL = "http://localhost:8666/";
    public static final String CONFIG_URL = SERVER_URL + "config";
    public static final String LOGIN_URL = SERVER_URL + "login";
    public static final String REGISTER_URL = SERVER_URL + "register";
    public static final String RESET_PWD_URL = SERVER_URL + "reset_password";
}
