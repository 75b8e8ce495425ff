// Replacement for the Upyun Android upload SDK's completion listener (com.upyun.library.listener.UpCompleteListener): success and the server's answer.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
