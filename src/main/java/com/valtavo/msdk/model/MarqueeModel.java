/*
 * Has no fields; ParamUtil only stores an instance through its setter.
 */
package com.valtavo.msdk.model;

public class MarqueeModel {
}
