/*
 * Groups the callback contract of the HTTP helper with the exception it passes for a non-200
 * status.
 */
package com.valtavo.startobj.util.http;

public interface SOCallBack {

    interface SOCommonCallBack<T> {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean info);

        void onCodeError(CodeErrorException ex);

        void onFinished();
    }

    class CodeErrorException extends Exception {
        public CodeErrorException(String message) {
            super(message);
        }
    }
}
