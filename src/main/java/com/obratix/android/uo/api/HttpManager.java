/*
 * Sends an Apache HttpPost over an HttpURLConnection and returns the response body as UTF-8 text,
 * so requests are built with Apache types but carried by java.net.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpPost;

/**
 * 发送请求 走java.net连接 所以JVM的代理设置(https.proxyHost/https.proxyPort)对它有效
 */
public class HttpManager {

	public static String executeForString(Context context, HttpPost request)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
		try {
			conn.setRequestMethod(request.getMethod());
			for (Header header : request.getAllHeaders()) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			HttpEntity entity = request.getEntity();
			conn.setDoOutput(true);
			// This is set after the copied headers, so the entity's content type replaces any
			// Content-Type header already on the request.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			try (OutputStream out = conn.getOutputStream()) {
				entity.writeTo(out);
			}
			int status = conn.getResponseCode();
			// Any status outside 200 to 299, for example 404 or 500, becomes an HttpException
			// carrying the status and its reason text.
			if (status < 200 || status >= 300) {
				throw new HttpException("HTTP " + status + " " + conn.getResponseMessage());
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return body.toString(StandardCharsets.UTF_8);
			}
		} finally {
			// Runs after success and after every exception, so the connection is always released.
			conn.disconnect();
		}
	}
}
