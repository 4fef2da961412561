/*
 * Has no fields; ParamUtil keeps a list of these through setMenuModelList.
 */
package com.valtavo.msdk.model;

public class BallMenuModel {
}
