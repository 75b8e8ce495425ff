// Replacement for the Upyun Android upload SDK's error (com.upyun.library.exception.UpYunException): the storage server refused an upload.
package com.upyun.library.exception;

public class UpYunException extends Exception {
    public UpYunException(String message) {
        super(message);
    }
}
