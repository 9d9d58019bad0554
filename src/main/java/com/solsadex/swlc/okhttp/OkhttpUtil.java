/*
 * Request helpers that all end in execute. Each one builds an OkHttp Request (GET with query
 * parameters, form POST, JSON POST with headers, or multipart upload) and enqueues it on one
 * lazily built client. Results arrive on OkHttp's threads. Non-2xx codes and I/O errors go to
 * CallBackUtil.onError, and successful responses go to onSuccess, which parses them and posts to
 * the main thread. Downloads are ordinary GETs whose CallBackFile writes the body to disk. Upload
 * progress comes from wrapping the multipart body so that bytes are counted as they are written.
 */
package com.solsadex.swlc.okhttp;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * okhttp 的请求封装：GET、表单 POST、JSON POST、文件上传和下载，结果经 CallBackUtil 回到主线程。
 */
public class OkhttpUtil {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * Built once and shared, so every request uses the same connection pool and dispatcher.
	 */
	private static OkHttpClient client;

	/**
	 * synchronized so that two threads making a first request at the same time cannot build two
	 * clients. Timeouts are 15 s to connect and 60 s for each read and write.
	 */
	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
		}
		return client;
	}

	public static void okHttpGet(String url, CallBackUtil callBack) {
		okHttpGet(url, null, callBack);
	}

	public static void okHttpGet(String url, Map<String, String> paramsMap, CallBackUtil callBack) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		// HttpUrl.parse returns null for text it cannot parse, such as a URL with no http or https
		// scheme. The caller then gets onFailure with a null Call instead of an exception thrown
		// here.
		if (httpUrl == null) {
			callBack.onError(null, new IOException("bad url: " + url));
			return;
		}
		HttpUrl.Builder builder = httpUrl.newBuilder();
		if (paramsMap != null) {
			for (Map.Entry<String, String> e : paramsMap.entrySet()) {
				// addQueryParameter percent-encodes names and values, so a value of "a b" is sent
				// as a%20b.
				builder.addQueryParameter(e.getKey(), e.getValue());
			}
		}
		execute(new Request.Builder().url(builder.build()).get().build(), callBack);
	}

	public static void okHttpPost(String url, Map<String, String> paramsMap, CallBackUtil callBack) {
		FormBody.Builder body = new FormBody.Builder();
		if (paramsMap != null) {
			for (Map.Entry<String, String> e : paramsMap.entrySet()) {
				// A null value is sent as an empty field, key=.
				body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		execute(new Request.Builder().url(url).post(body.build()).build(), callBack);
	}

	public static void okHttpPostJson(String url, String json, Map<String, String> headerMap, CallBackUtil callBack) {
		// The string is encoded with the charset named in the media type, here UTF-8.
		Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
		addHeaders(builder, headerMap);
		execute(builder.build(), callBack);
	}

	public static void okHttpUploadFile(String url, File file, String fileKey, String fileType,
			Map<String, String> paramsMap, final CallBackUtil callBack) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (paramsMap != null) {
			for (Map.Entry<String, String> e : paramsMap.entrySet()) {
				body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		// The file part comes after all form fields and carries the local file's name. fileType is
		// parsed as the part's media type, such as image/jpeg.
		body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(fileType), file));
		final RequestBody multipart = body.build();
		// This wrapper exists only to count bytes: the content type and length pass straight
		// through, and writeTo routes the output through a counting sink.
		RequestBody counting = new RequestBody() {
			@Override
			public MediaType contentType() {
				return multipart.contentType();
			}

			@Override
			public long contentLength() throws IOException {
				return multipart.contentLength();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				// The total is the multipart length, so when that length is known the last
				// progress post has written equal to total.
				final long total = contentLength();
				BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
					long written;

					@Override
					public void write(Buffer source, long byteCount) throws IOException {
						super.write(source, byteCount);
						written += byteCount;
						// This runs on OkHttp's thread, and postProgress moves the report to the
						// main thread. Each writeTo builds a new wrapper, so the count starts from
						// zero whenever the body is written again.
						callBack.postProgress(written, total);
					}
				});
				multipart.writeTo(counted);
				// flush pushes the bytes still buffered in the wrapper into the real sink; without
				// it, the tail of the body would be neither sent nor counted.
				counted.flush();
			}
		};
		execute(new Request.Builder().url(url).post(counting).build(), callBack);
	}

	public static void okHttpDownloadFile(String url, CallBackUtil.CallBackFile callBack) {
		// Saving happens in the file callback's onParseResponse; the request itself is a plain GET
		// with no parameters.
		okHttpGet(url, null, callBack);
	}

	private static void addHeaders(Request.Builder builder, Map<String, String> headerMap) {
		if (headerMap != null) {
			for (Map.Entry<String, String> e : headerMap.entrySet()) {
				builder.addHeader(e.getKey(), e.getValue());
			}
		}
	}

	private static void execute(Request request, final CallBackUtil callBack) {
		getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Connection failures, timeouts and cancellations arrive here.
				callBack.onError(call, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				// isSuccessful holds only for codes 200 to 299. Anything else is reported as an
				// IOException such as "HTTP 404", and the body is never parsed.
				if (!response.isSuccessful()) {
					callBack.onError(call, new IOException("HTTP " + response.code()));
					response.close();
					return;
				}
				callBack.onSuccess(call, response);
				// Closed after onSuccess returns; parsing has already read the body synchronously,
				// so only the parsed result crosses to the main thread.
				response.close();
			}
		});
	}
}
