/*
 * Carries the msg of a server reply whose code was not 0.
 */
package com.valtavo.startobj.util.http;

public class SOServertReturnErrorException extends Exception {
    public SOServertReturnErrorException(String message) {
        super(message);
    }
}
