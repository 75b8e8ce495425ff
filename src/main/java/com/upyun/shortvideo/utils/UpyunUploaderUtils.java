/*
 * Uploads a file to the UPYUN storage service on a new background thread, either as a single form
 * upload or through a resumable uploader. Both methods report progress text, error messages and
 * completion to the caller's OnOverUploadListener. Neither does anything for a null file, so the
 * listener is then never called. On success the form upload passes on the result string from the
 * service, while the resumable upload passes the URL built from the host, bucket and path.
 */
package com.upyun.shortvideo.utils;

import com.upyun.library.common.ResumeUploader;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.exception.UpYunException;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpyunUploaderUtils {
	private static final String HOST = "http://v0.api.upyun.com";

	public static void doUploaderFile(final File file, final String path,
			final OnOverUploadListener onOverUploadListener) {
		if (file != null) {
			new Thread() {

				@Override
				public void run() {
					try {
						// Form parameters name the target bucket and a save-key template that the
						// service expands into the stored path.
						Map<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("bucket", "sample-bucket");
						paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
						final String url = HOST + "/" + "sample-bucket" + path;
						UpCompleteListener completeListener = new UpCompleteListener() {
							@Override
							public void onComplete(boolean isSuccess,
									String result) {
								if (isSuccess) {
									onOverUploadListener.uploadComplete(result);
								} else {
									onOverUploadListener.onError(result);
								}
							}
						};
						UpProgressListener progressListener = new UpProgressListener() {
							@Override
							public void onRequestProgress(long bytesWrite,
									long contentLength) {
								// Multiplying by 100 before dividing keeps integer division from
								// truncating, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25,
								// shown as "(25%)".
								onOverUploadListener
										.onProgress("上传完成("
												+ (100L * bytesWrite / contentLength)
												+ "%)");
							}
						};
						// The password is passed as its MD5 hash, not in plain text.
						UploadEngine.getInstance().formUpload(file, paramsMap,
								"<OPERATOR>",
								UpYunUtils.md5("<PASSWORD>"),
								completeListener, progressListener);

					} catch (Exception e) {
						// Any setup or upload exception is forwarded as its message, which may be
						// null.
						e.printStackTrace();
						onOverUploadListener.onError(e.getMessage());
					}

				}
			}.start();
		}
	}

	public static void doResumeUploaderFile(final File file,
			final String path, final OnOverUploadListener onOverUploadListener) {
		if (file != null) {
			final String url = HOST + "/" + "sample-bucket" + path;
			final ResumeUploader resumeUploader = new ResumeUploader(
					"sample-bucket", "<OPERATOR>",
					UpYunUtils.md5("<PASSWORD>"));
			// Registered before the thread starts, so no progress event can be missed.
			resumeUploader.setOnProgressListener(new ResumeUploader.OnProgressListener() {
				@Override
				public void onProgress(int current, int total) {
					// Completion is inferred when current reaches total; every earlier event sends
					// only a fixed text without numbers.
					if (current == total) {
						onOverUploadListener.uploadComplete(url);
					} else {
						onOverUploadListener.onProgress("上传中....");
					}
				}
			});
			new Thread() {

				@Override
				public void run() {
					// The blocking upload call runs here, keeping it off the caller's thread.
					try {
						resumeUploader.upload(file, path, null);
					} catch (IOException e) {
						e.printStackTrace();
						onOverUploadListener.onError(e.getMessage());
					} catch (UpYunException e) {
						e.printStackTrace();
						onOverUploadListener.onError(e.getMessage());
					}

				}
			}.start();
		}
	}

	public interface OnOverUploadListener {

		void onProgress(String msg);

		void onError(String msg);

		void uploadComplete(String url);

	}

}
