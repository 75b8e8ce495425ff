// Replacement for the Upyun Android upload SDK's progress listener (com.upyun.library.listener.UpProgressListener): bytes of the request written so far, of all.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
