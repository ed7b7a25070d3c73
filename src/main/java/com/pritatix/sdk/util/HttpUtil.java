/*
 * Static helpers that send HTTP or HTTPS GET and POST requests through HttpURLConnection and turn
 * the reply into a string, a file, a Gson-parsed object or a status bean. Every helper except
 * httpPost(String, String, int) first calls installDefaultTrustManagers, which replaces the
 * process-wide default SSL socket factory. HTTPS connections get DEFAULT_HOSTNAME_VERIFIER, and
 * one timeout value serves as both connect and read timeout. A body is read only on HTTP 200, and
 * failures are logged and usually sent to ExceptionReport, then returned as null or as error
 * fields rather than thrown. The wrapper methods layer on these: get and httpGetJson call httpGet;
 * httpPostLogin and httpPostByJsonBack call httpPost(HttpBean, int); httpPostJson calls
 * httpPost(String, String, int).
 */
package com.pritatix.sdk.util;

import android.util.Log;

import com.google.gson.Gson;
import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.ExceptionReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * 网络连接工具类
 *
 */
public class HttpUtil<T> {

	/**
	 * This verifier delegates to the platform default verifier, so hostnames are
	 * still checked against the certificate.
	 */
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		{
			// A class literal is never null, so the print never runs and the block only makes this
			// class refer to AntilazyLoad; the constructor below holds the same check.
			if (AntilazyLoad.class == null) {
				System.out.println(AntilazyLoad.class);
			}
		}

		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	public HttpUtil() {
		if (AntilazyLoad.class == null) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Returns the response body only for HTTP 200 with a non-empty body; a non-200 status, an
	 * empty body or any exception gives null.
	 */
	public static String httpGet(String httpUrl, int timeout) {
		String result = null;
		HttpURLConnection httpUrlConnection = null;
		try {
			// Runs before the connection is opened, so this request already uses the socket
			// factory built there.
			installDefaultTrustManagers();
			URL url = new URL(httpUrl);
			if (url.getProtocol().toLowerCase().equals("https")) {
				httpUrlConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) httpUrlConnection)
						.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				httpUrlConnection = (HttpURLConnection) url.openConnection();
			}
			// Both timeouts are in milliseconds; with 0 the platform waits without limit.
			httpUrlConnection.setConnectTimeout(timeout);
			httpUrlConnection.setReadTimeout(timeout);
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.connect();
			// HttpURLConnection keeps the response code after the first call, so the check below
			// reuses it without another round trip.
			Log.d("zy",""+httpUrlConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == httpUrlConnection
					.getResponseCode()) {
				InputStream in = httpUrlConnection.getInputStream();
				StringBuilder sBuilder = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						in, "UTF-8"));
				String strs = null;
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab"; callers
				// get one joined line.
				while ((strs = br.readLine()) != null) {
					sBuilder.append(strs);
				}
				result = sBuilder.toString();
				// On the failure paths the finally below disconnects, which closes the reader's stream.
				br.close();

				// The finally block still runs after the returns below, so disconnect is reached
				// again there.
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}

				// The builder never yields null, so in practice only a 200 with an empty body
				// takes this branch and returns null.
				if (result == null || "".equals(result)) {
					Log.d(ConstantUtil.TAG, "网络连接异常");
					return null;
				}
				BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, result);
				return result;

			} else {
				Log.d(ConstantUtil.TAG, "网络读取失败");
			}
		} catch (SSLPeerUnverifiedException e) {

			// Three reports are sent in order: the URL, a fixed "code=0,message=" line, then the
			// exception text. Each reporting failure is caught so it cannot escape the method.
			try {
				ExceptionReport.exceptionReport(httpUrl);
				ExceptionReport.exceptionReport("code="+0+",message="+"");
				ExceptionReport.exceptionReport(e.getMessage()	);
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			Log.d(ConstantUtil.TAG, "网络连接异常");

		} catch (Exception e) {
			try {
				ExceptionReport.exceptionReport(httpUrl);
				ExceptionReport.exceptionReport("code="+0+",message="+"");
				ExceptionReport.exceptionReport(e.getMessage());
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			Log.d(ConstantUtil.TAG, "网络连接异常");
			e.printStackTrace();
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * The body of a GET with the default timeout (the config library's download).
	 */
	public static String get(String httpUrl) {
		return httpGet(httpUrl, ConstantUtil.TIMEOUT_DEFAULT);
	}

	/**
	 * Streams the 200 body into a file at path, truncating any existing file, and returns it;
	 * otherwise returns null.
	 */
	public static File httpGetFile(String path, String httpUrl, int timeout) {
		HttpURLConnection httpUrlConnection = null;
		FileOutputStream fos = null;
		try {
			installDefaultTrustManagers();
			URL url = new URL(httpUrl);
			if (url.getProtocol().toLowerCase().equals("https")) {
				httpUrlConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) httpUrlConnection)
						.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				httpUrlConnection = (HttpURLConnection) url.openConnection();
			}
			httpUrlConnection.setConnectTimeout(timeout);
			httpUrlConnection.setReadTimeout(timeout);
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.connect();
			Log.d("zy",""+httpUrlConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == httpUrlConnection
					.getResponseCode()) {
				InputStream in = httpUrlConnection.getInputStream();
				// The file is created only on a 200, so a non-200 reply leaves the path untouched.
				// If reading fails partway, the bytes written so far stay on disk and null is
				// returned.
				File file = new File(path);
				fos = new FileOutputStream(file);
				// Copies in 1024-byte chunks and writes only len bytes each time, so the final
				// short chunk adds no stale bytes.
				byte[] by = new byte[1024];
				int len = -1;
				while ((len = in.read(by)) != -1) {
					fos.write(by, 0, len);
				}
				fos.close();

				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
				return file;

			} else {
				Log.d(ConstantUtil.TAG, "网络读取失败");
			}
		} catch (SSLPeerUnverifiedException e) {

			try {
				ExceptionReport.exceptionReport(httpUrl);
				ExceptionReport.exceptionReport("code="+0+",message="+"");
				ExceptionReport.exceptionReport(e.getMessage()	);
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			Log.d(ConstantUtil.TAG, "网络连接异常");

		} catch (Exception e) {
			try {
				ExceptionReport.exceptionReport(httpUrl);
				ExceptionReport.exceptionReport("code="+0+",message="+"");
				ExceptionReport.exceptionReport(e.getMessage());
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			Log.d(ConstantUtil.TAG, "网络连接异常");
			e.printStackTrace();
		} finally {
			// Closes the stream on the failure paths. On success it was already closed above, and
			// the second close happens inside this try.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Returns null when httpGet gave null or when Gson fails to parse the body into clazz, so a
	 * null result does not show which of the two happened.
	 */
	public static <T> T httpGetJson(Class<T> clazz, String httpUrl, int timeout) {
		T t = null;
		String json = httpGet(httpUrl, timeout);
		if (json == null || "".equals(json)) {
			Log.d(ConstantUtil.TAG, "网络连接异常");
			return null;
		}
		try {
			Gson gson = new Gson();
			BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, json);
			t = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * The reply bean is built in every path, so this method never returns null. Status "1" carries
	 * the raw body as the message. "-100" covers an empty body, a non-200 status and most
	 * exceptions, and "-110" covers SSLPeerUnverifiedException.
	 */
	public static HttpReturnBean httpPost(HttpBean httpBean, int timeout){
		HttpReturnBean httpReturnBean = new HttpReturnBean();
		HttpURLConnection httpUrlConnection = null;
		try {
			installDefaultTrustManagers();
			String httpUrl = httpBean.getUrl();
			URL url = new URL(httpUrl);
			if (url.getProtocol().toLowerCase().equals("https")) {
				httpUrlConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) httpUrlConnection)
						.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				httpUrlConnection = (HttpURLConnection) url.openConnection();
			}
			httpUrlConnection.setConnectTimeout(timeout);
			httpUrlConnection.setReadTimeout(timeout);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			// The form body is the bean's toString with every "=null" changed to "=". For example
			// "a=null&b=1" is sent as "a=&b=1", so unset fields go out as empty values.
			httpUrlConnection.getOutputStream().write(
					httpBean.toString().replace("=null", "=").getBytes("utf-8"));
			httpUrlConnection.getOutputStream().flush();
			httpUrlConnection.getOutputStream().close();
			// getOutputStream has already opened the connection, so this connect call adds nothing
			// further.
			httpUrlConnection.connect();
			Log.d("zy",""+httpUrlConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == httpUrlConnection
					.getResponseCode()) {
				InputStream in = httpUrlConnection.getInputStream();
				StringBuilder sBuilder = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						in, "UTF-8"));
				String strs = null;
				while ((strs = br.readLine()) != null) {
					sBuilder.append(strs);
				}
				String result = sBuilder.toString();
				br.close();
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
				if (result == null || "".equals(result)) {
					httpReturnBean.setStatus("-100");
					httpReturnBean.setMessage("网络连接异常，请稍后再试");
					return httpReturnBean;
				}
				httpReturnBean.setStatus("1");
				BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, result);
				httpReturnBean.setMessage(result);
				return httpReturnBean;
			} else {
				httpReturnBean.setStatus("-100");
				httpReturnBean.setMessage("读取失败，请稍后再试");
				return httpReturnBean;
			}
		} catch (SSLPeerUnverifiedException e) {

			try {
				// The report pairs the bean's URL with its JSON form so the failing request can be
				// matched to its parameters.
				ExceptionReport.exceptionReport(httpBean.getHttpUrl()+" | "+ ObjectUtil.getObjectToJsonString(httpBean));
				ExceptionReport.exceptionReport("code="+0+",message="+"");
				ExceptionReport.exceptionReport(e.getMessage()	);
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			httpReturnBean.setStatus("-110");
			httpReturnBean.setMessage("你当前运营商网络存在异常，请切换网络重试。");
			return httpReturnBean;
		} catch (Exception e) {
			try {
				ExceptionReport.exceptionReport(httpBean.getHttpUrl()+" | "+ ObjectUtil.getObjectToJsonString(httpBean));
				ExceptionReport.exceptionReport("code="+0+",message="+"");
				ExceptionReport.exceptionReport(e.getMessage());
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			e.printStackTrace();
			httpReturnBean.setStatus("-100");
			httpReturnBean.setMessage("网络连接异常，请稍后再试");
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}

		return httpReturnBean;
	}

	/**
	 * Sends the bean's toString as the query string of a GET, without the "=null" replacement that
	 * the POST helpers apply. On a 200 the whole body becomes the status and the message stays
	 * unset, and an empty body gives status "fail".
	 */
	public static HttpReturnBean httpPostV2(HttpBean httpBean, int timeout){
		HttpReturnBean httpReturnBean = new HttpReturnBean();
		HttpURLConnection httpUrlConnection = null;
		try {
			installDefaultTrustManagers();
			String httpUrl = httpBean.getUrl();
			// The parameter text is appended after "?" as it stands, so the bean's toString must
			// already be in query form.
			httpUrl = httpUrl+"?"+httpBean.toString();
			URL url = new URL(httpUrl);
			if (url.getProtocol().toLowerCase().equals("https")) {
				httpUrlConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) httpUrlConnection)
						.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				httpUrlConnection = (HttpURLConnection) url.openConnection();
			}
			httpUrlConnection.setConnectTimeout(timeout);
			httpUrlConnection.setReadTimeout(timeout);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.connect();
			Log.d("zy",""+httpUrlConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == httpUrlConnection
					.getResponseCode()) {
				InputStream in = httpUrlConnection.getInputStream();
				StringBuilder sBuilder = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						in, "UTF-8"));
				String strs = null;
				while ((strs = br.readLine()) != null) {
					sBuilder.append(strs);
				}
				String result = sBuilder.toString();
				br.close();
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
				if (result == null || "".equals(result)) {
					httpReturnBean.setStatus("fail");
					return httpReturnBean;
				}
				httpReturnBean.setStatus(result);
				return httpReturnBean;
			} else {
				httpReturnBean.setStatus("-100");
				httpReturnBean.setMessage("读取失败，请稍后再试");
				return httpReturnBean;
			}
		} catch (SSLPeerUnverifiedException e) {

			try {
				ExceptionReport.exceptionReport(httpBean.getHttpUrl()+" | "+ ObjectUtil.getObjectToJsonString(httpBean));
				ExceptionReport.exceptionReport("code="+0+",message="+"");
				ExceptionReport.exceptionReport(e.getMessage()	);
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			httpReturnBean.setStatus("-110");
			httpReturnBean.setMessage("你当前运营商网络存在异常，请切换网络重试。");
			return httpReturnBean;
		} catch (Exception e) {
			try {
				ExceptionReport.exceptionReport(httpBean.getHttpUrl()+" | "+ ObjectUtil.getObjectToJsonString(httpBean));
				ExceptionReport.exceptionReport("code="+0+",message="+"");
				ExceptionReport.exceptionReport(e.getMessage());
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			e.printStackTrace();
			httpReturnBean.setStatus("-100");
			httpReturnBean.setMessage("网络连接异常，请稍后再试");
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}

		return httpReturnBean;
	}

	/**
	 * Runs httpPost with the login timeout. When its status is "1", the returned bean is replaced
	 * by the server JSON parsed as HttpReturnBean, so status and message come from the server. Any
	 * other status comes back unchanged from httpPost.
	 */
	public static HttpReturnBean httpPostLogin(HttpBean httpBean) {
		HttpReturnBean httpReturnBean = httpPost(httpBean, ConstantUtil.TIMEOUT_LOGIN);
		if (httpReturnBean == null) {
			httpReturnBean = new HttpReturnBean();
			httpReturnBean.setStatus(BaseConstantUtil.STATUS_LOGIN_RETURN_NULL);
		} else {
			if ("1".equals(httpReturnBean.getStatus())) {
				try {
					Gson gson = new Gson();
					// The body was stored as the message by httpPost, so parsing it yields the
					// server's own status fields.
					httpReturnBean = gson.fromJson(httpReturnBean.getMessage(), HttpReturnBean.class);
				} catch (Exception e) {
					// On a parse failure the bean is rebuilt with the parse-exception status and
					// the exception text. The report below therefore sees that text, not the raw
					// body.
					httpReturnBean = new HttpReturnBean();
					httpReturnBean.setStatus(BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION);
					httpReturnBean.setMessage(e.getMessage());
					try {
						ExceptionReport.exceptionReport(httpBean.getHttpUrl()+" | "+ ObjectUtil.getObjectToJsonString(httpBean));
						ExceptionReport.exceptionReport(httpReturnBean.getMessage()	);
						ExceptionReport.exceptionReport(e.getMessage());
					} catch (Exception e1) {
						Log.d(ConstantUtil.TAG, "异常上报出现异常");

					}
					BaseUtil.logErrorMsg(ConstantUtil.TAG, "HTTP POST 请求 JSON格式返回  异常信息",e);
				}
			}
		}
		return httpReturnBean;
	}

	/**
	 * Works like httpPostLogin, but uses the default timeout and marks both a null reply and a
	 * parse failure with STATUS_FAIL.
	 */
	public static HttpReturnBean httpPostByJsonBack(HttpBean httpBean) {
		HttpReturnBean httpReturnBean = httpPost(httpBean, ConstantUtil.TIMEOUT_DEFAULT);
		if (httpReturnBean == null) {
			httpReturnBean = new HttpReturnBean();
			httpReturnBean.setStatus(BaseConstantUtil.STATUS_FAIL);
		} else {
			if ("1".equals(httpReturnBean.getStatus())) {
				try {
					Gson gson = new Gson();
					httpReturnBean = gson.fromJson(httpReturnBean.getMessage(), HttpReturnBean.class);
				} catch (Exception e) {
					// The report runs before the bean is replaced, so the second report still
					// carries the raw body that failed to parse.
					try {
						ExceptionReport.exceptionReport(httpBean.getHttpUrl()+" | "+ ObjectUtil.getObjectToJsonString(httpBean));
						ExceptionReport.exceptionReport(httpReturnBean.getMessage()	);
						ExceptionReport.exceptionReport(e.getMessage());
					} catch (Exception e1) {
						Log.d(ConstantUtil.TAG, "异常上报出现异常");

					}
					BaseUtil.logErrorMsg(ConstantUtil.TAG, "HTTP POST 请求 JSON格式返回  异常信息",e);
					httpReturnBean = new HttpReturnBean();
					httpReturnBean.setStatus(BaseConstantUtil.STATUS_FAIL);
					httpReturnBean.setMessage(e.getMessage());
				}
			}
		}

		return httpReturnBean;
	}
	/**
	 * The reply string is never null here: on failure it is the makeErrorInfo JSON, which Gson
	 * parses into clazz like any other body. Callers tell errors apart only by the fields that
	 * JSON fills.
	 */
	public static <T> T httpPostJson(Class<T> clazz, String httpUrl,
									 String params, int timeout) {
		T t = null;
		String json = httpPost(httpUrl, params, timeout);

		try {
			Gson gson = new Gson();
			t = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Unlike the other request methods this one never calls installDefaultTrustManagers, so it
	 * uses whatever default socket factory is already installed. It never returns null: failures
	 * come back as the JSON text built by makeErrorInfo.
	 */
	public static String httpPost(String httpUrl, String params, int timeout) {
		HttpURLConnection httpUrlConnection = null;
		try {
			URL url = new URL(httpUrl);
			if (url.getProtocol().toLowerCase().equals("https")) {
				httpUrlConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) httpUrlConnection)
						.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				httpUrlConnection = (HttpURLConnection) url.openConnection();
			}
			httpUrlConnection.setConnectTimeout(timeout);
			httpUrlConnection.setReadTimeout(timeout);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.getOutputStream().write(
					params.getBytes("utf-8"));
			httpUrlConnection.getOutputStream().flush();
			httpUrlConnection.getOutputStream().close();
			if (HttpURLConnection.HTTP_OK == httpUrlConnection
					.getResponseCode()) {
				InputStream in = httpUrlConnection.getInputStream();
				StringBuilder sBuilder = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						in, "UTF-8"));
				String strs = null;
				while ((strs = br.readLine()) != null) {
					sBuilder.append(strs);
				}
				String result = sBuilder.toString();
				br.close();
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
				if (result != null && !"".equals(result)) {
					BaseUtil.logDebugMsg("httpPostOrder", result);
					return result;
				}
				// A 200 with an empty body becomes type -9. The finally block still disconnects
				// after this return.
				return makeErrorInfo(-9,
						"获取数据失败，请重试");
			} else {
				// A non-200 status becomes the type; for 404 the result is {"status":
				// "error","type": "404","message": ...}.
				return makeErrorInfo(
						httpUrlConnection.getResponseCode(),
						"网络请求异常，请稍后重试");
			}
		} catch (Exception e) {
			// Every exception, SSL failures included, maps to type -8 here, with no report and no
			// stack trace.
			return makeErrorInfo(-8,
					"网络异常，请检查您的网络后重试");
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
	}

	/**
	 * Builds a small JSON object by concatenation. For example, (-9, "x") gives {"status":
	 * "error","type": "-9","message": "x"}; errorInfo is inserted as it stands.
	 */
	public static String makeErrorInfo(int type, String errorInfo) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("{\"status\": \"").append("error")
				.append("\",\"type\": \"").append(type)
				.append("\",\"message\": \"").append(errorInfo).append("\"}");
		return sBuffer.toString();
	}

	/**
	 * Posts the bean the same way as httpPost(HttpBean, int) but parses a 200 body directly into a
	 * BaseBean. On failure it fills status "error" with a type of -9 for an empty body, the HTTP
	 * code for a non-200 status, or -8 for an exception.
	 */
	public static BaseBean post(HttpBean httpBean, int timeout){
		BaseBean b = new BaseBean();
		HttpURLConnection httpUrlConnection = null;
		try {
			installDefaultTrustManagers();
			String httpUrl = httpBean.getUrl();
			URL url = new URL(httpUrl);
			if (url.getProtocol().toLowerCase().equals("https")) {
				httpUrlConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) httpUrlConnection)
						.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				httpUrlConnection = (HttpURLConnection) url.openConnection();
			}
			httpUrlConnection.setConnectTimeout(timeout);
			httpUrlConnection.setReadTimeout(timeout);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.getOutputStream().write(
					httpBean.toString().replace("=null", "=").getBytes("utf-8"));
			httpUrlConnection.getOutputStream().flush();
			httpUrlConnection.getOutputStream().close();
			httpUrlConnection.connect();
				if (HttpURLConnection.HTTP_OK == httpUrlConnection
						.getResponseCode()) {
					String result = StringUtil.is2Str(httpUrlConnection.getInputStream());
					if (httpUrlConnection != null) {
						httpUrlConnection.disconnect();
					}
					if (result == null || "".equals(result)) {
						b.setStatus("error");
						b.setMessage("数据获取失败，请重试");
						b.setType("-9");
					}else {
						// This replaces b entirely, so the fields come only from the server JSON.
						// A parse failure throws into the generic catch below and is returned as
						// type -8.
						b = new Gson().fromJson(result, BaseBean.class);
					}
				} else {
					b.setStatus("error");
					b.setMessage("网络异常，请检查您的网络后重试 ");
					// The response code is cached, so this repeats the value tested above, for
					// example "500".
					b.setType(String.valueOf(httpUrlConnection.getResponseCode()));
				}
		} catch (SSLPeerUnverifiedException e) {

			// This report omits the fixed "code=0" line that the other helpers send.
			try {
				ExceptionReport.exceptionReport(httpBean.getHttpUrl()+" | "+ ObjectUtil.getObjectToJsonString(httpBean));
				ExceptionReport.exceptionReport(e.getMessage()	);
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			b.setStatus("error");
			b.setMessage("网络异常，请检查您的网络后重试");
			b.setType("-8");
		} catch (Exception e) {
			try {
				ExceptionReport.exceptionReport(httpBean.getHttpUrl()+" | "+ ObjectUtil.getObjectToJsonString(httpBean));
				ExceptionReport.exceptionReport(e.getMessage());
			} catch (Exception e1) {
				Log.d(ConstantUtil.TAG, "异常上报出现异常");

			}
			e.printStackTrace();
			b.setStatus("error");
			b.setMessage("网络异常，请检查您的网络后重试");
			b.setType("-8");
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}

		return b;

	}

	/**
	 * This installs the platform's default trust managers process-wide on every
	 * call, so every later HttpsURLConnection in the app shares this socket factory. A failure is
	 * only printed and the previous default stays in place.
	 */
	private static void installDefaultTrustManagers() {
		// Install the platform's default trust managers, which validate certificate chains
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			// Passing null key managers means the client presents no certificate of its own; only
			// the trust side is set.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, tmf.getTrustManagers(), new SecureRandom());
			// This replaces the JVM-wide default, so connections opened afterwards anywhere in the
			// app use it unless they set their own factory.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
