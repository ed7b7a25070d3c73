/*
 * Connects the home web page to native account flows, and most of its script-callable methods end
 * by finishing the hosting activity. fastRegister first tries a login with credentials cached as
 * JSON in a file on external storage, read by loadData. Only when that file is missing or empty,
 * or its contents cannot be read or parsed, does it request a brand-new account, which saveData
 * then caches for the next call. Both paths record the user through DbUtils and pass a serialized
 * LoginBackBean plus the callback to WelcomeUtil. The shared userBean field carries the request
 * data and is replaced by a fresh instance on the registration path.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.WelcomeUtil;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.channel.pritatix.util.GlobalParams;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeObject extends BaseObject {

	public HomeObject(Activity activity, WebView webView, UserBean userBean,
			IPritaTixCallback callback) {
		super(activity, webView, userBean, callback);
	}

	/**
	 * 快速注册
	 */
	@JavascriptInterface
	public void fastRegister() {
		// The cached-login path runs only when loadData returns non-empty text; any IO or JSON
		// failure below is printed and control falls through to a fresh registration.
		String data;
		String username;
		String userpwd;
		String needActivate;
		try {
			data = loadData();
			if (data != null && !"".equals(data)) {
				JSONObject objData = new JSONObject(data);
				username = objData.optString("username");
				userpwd = objData.optString("userpwd");
				needActivate = SdkConfigUtil.getSdkConfig().getNeedActivate();
				userBean.setUsername(username);
				userBean.setUserpwd(userpwd);
				userBean.setGame(PropertiesUtil.getPropertiesValue("game"));
				userBean.setNeedActivate(needActivate);
				userBean.setIsFast("1");
				String mac = PhoneUtil.getMac();
				String imei = PhoneUtil.getImei(activity);
				String serialno = PhoneUtil.getSerialno();
				String androidId = PhoneUtil.getAndroidId(activity);
				// The device identifier is four values joined by '|', as in
				// "mac|imei|serial|androidId"; string concatenation turns a null from any getter
				// into the text "null".
				userBean.setImei(mac + "|" + imei + "|" + serialno + "|"
						+ androidId);
				userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl()
						+ ConstantUtil.PRITATIX_LOGIN);
				userBean.setChannelNo(PropertiesUtil
						.getPropertiesValue("channelType"));
				// userpwd here is still the ciphertext that the registration path cached, so the
				// signing key is built from username, encrypted password and game, joined by '|'
				// and encrypted with mobileKey.
				String tmp = userBean.getUsername() + "|"
						+ userBean.getUserpwd() + "|" + userBean.getGame();
				String key = CookieUtil.encryptMsg(tmp,
						ConstantUtil.mobileKey);
				userBean.setKey(key);
				BaseBean result = HttpUtil.post(userBean,
						ConstantUtil.TIMEOUT_LOGIN);
				// A null response becomes an error bean of type "-10", so the failure branch shows
				// its message instead of dereferencing null.
				if (result == null) {
					result = new BaseBean();
					result.setStatus("error");
					result.setMessage("数据解析异常，请重新登录");
					result.setType("-10");
				}

				// The cached password is decrypted only so the plain form can be stored on
				// success; a decrypt failure overrides even a successful server status with the
				// -10 error.
				String realUserpwd = "";
				try {
					DESPlus des = new DESPlus(ConstantUtil.mobileKey);
					realUserpwd = des.decrypt(userpwd);
				} catch (Exception e) {
					result.setStatus("error");
					result.setMessage("数据解析异常，请重新登录");
					result.setType("-10");
				}

				if ("success".equals(result.getStatus())) {
					userBean.setUserpwd(realUserpwd);
					String message = result.getMessage();
					// On success the message field holds JSON that Gson maps to HttpReturnBean; a
					// null result aborts with a toast and closes the activity.
					Gson gson = new Gson();
					HttpReturnBean resultBean = gson.fromJson(message,
							HttpReturnBean.class);

					if (resultBean == null) {
						Toast.makeText(activity,
								"数据解析异常,请重新登录:-10",
								Toast.LENGTH_LONG).show();
						activity.finish();
						return;
					}

					userBean.setSid(resultBean.getSid());
					userBean.setBind(resultBean.getBind());
					userBean.setCookie(resultBean.getCookie());
					DbUtils.defaultDB().newUserLogin(activity, userBean);
					LoginBackBean loginBackBean = new LoginBackBean();
					loginBackBean.setUserId(resultBean.getSid());
					loginBackBean.setChannelNo(PropertiesUtil
							.getPropertiesValue("channelType"));
					loginBackBean.setGame(PropertiesUtil
							.getPropertiesValue("game"));
					loginBackBean.setUserName(userBean.getUsername());
					// status comes from the outer result type, while statusCode comes from the
					// inner bean's status.
					loginBackBean.setStatus(result.getType());
					loginBackBean.setMemo("登录成功");
					loginBackBean.setStatusCode(resultBean.getStatus());
					loginBackBean.setBind(resultBean.getBind());
					loginBackBean.setToken(resultBean.getCookie());

					// The cached path passes false here; the registration path passes true.
					WelcomeUtil.remindFastRegister(userBean.getUsername(),
							loginBackBean.objToStr(), callback, false);
				} else {
					Toast.makeText(activity,
							result.getMessage() + ":" + result.getType(),
							Toast.LENGTH_LONG).show();
				}
				// Success and failure both return here, so once cached data has been read the
				// registration below is never reached.
				activity.finish();
				return;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// getSDFreeSize returns whole megabytes as a long, so the 0.1 threshold only catches 0:
		// 900 KB free gives 0 and stops here, and an error inside getSDFreeSize returns 1, which
		// passes.
		double freeSize = getSDFreeSize();
		if (freeSize < 0.1) {
			Toast.makeText(activity, "当前SDK磁盘空间不够，请先清理！",
					Toast.LENGTH_LONG).show();
			activity.finish();
			return;
		}

		// A new UserBean keeps values set during the cached-login attempt out of the registration
		// request.
		userBean = new UserBean();
		userBean.setGame(PritatixService.getGame());
		String mac = PhoneUtil.getMac();
		String imei = PhoneUtil.getImei(activity);
		String serialno = PhoneUtil.getSerialno();
		String androidId = PhoneUtil.getAndroidId(activity);
		userBean.setImei(mac + "|" + imei + "|" + serialno + "|" + androidId);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE); 
		// getLine1Number may return null or an empty string; the phone is used later only if it
		// matches the number pattern.
		String phone = tm.getLine1Number();
		userBean.setPhone(phone);
		userBean.setPhoneModel(android.os.Build.MODEL);
		userBean.setOs("1");

		userBean.setMedia(GlobalParams.getMedia());
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl()
				+ ConstantUtil.PRITATIX_FAST_REGISTER);

		HttpReturnBean pritatixReturnBean = HttpUtil
				.httpPostByJsonBack(userBean);
		if (pritatixReturnBean == null) {
			Toast.makeText(activity, "网络异常，请稍后再试。", Toast.LENGTH_LONG)
					.show();
			activity.finish();
			return;
		}
		// msg is computed before the status check but shown only in the failure branch.
		String msg = HttpReturnBean.getReturnMessage(pritatixReturnBean
				.getStatus());
		if (BaseConstantUtil.HTTP_RESULT_SUC.equals(pritatixReturnBean
				.getStatus())) {
			userBean.setUsername(pritatixReturnBean.getUsername());
			userBean.setUserpwd(pritatixReturnBean.getUserpwd());
			userBean.setPwd(pritatixReturnBean.getUserpwd());
			userBean.setSid(pritatixReturnBean.getSid());
			userBean.setBind(pritatixReturnBean.getBind());
			userBean.setCookie(pritatixReturnBean.getCookie());
			DbUtils.defaultDB().newUserLogin(activity, userBean);

			// The server's plain password is encrypted before caching, because the cached path
			// sends it as userpwd and decrypts it; if encryption fails, putting null into
			// JSONObject leaves the "userpwd" key out.
			String realUserpwd = null;
			try {
				DESPlus des = new DESPlus(ConstantUtil.mobileKey);
				realUserpwd = des.encrypt(pritatixReturnBean.getUserpwd());
			} catch (Exception e) {
			}

			JSONObject objData = null;
			try {
				objData = new JSONObject();
				objData.put("username", pritatixReturnBean.getUsername());
				objData.put("userpwd", realUserpwd);
				objData.put("sid", pritatixReturnBean.getSid());
				objData.put("bind", pritatixReturnBean.getBind());
				objData.put("cookie", pritatixReturnBean.getCookie());
				objData.put("isFast", "1");

				// saveData overwrites any earlier cache file; a write failure is only logged and
				// the login still completes.
				saveData(objData.toString());
			} catch (IOException e) {
				Log.e(ConstantUtil.TAG, e.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// finish() does not stop this method, so the callback and the optional phone request
			// below still run.
			activity.finish();
			LoginBackBean loginBackBean = new LoginBackBean();
			loginBackBean.setUserId(pritatixReturnBean.getSid());
			loginBackBean.setChannelNo(PropertiesUtil
					.getPropertiesValue("channelType"));
			loginBackBean.setGame(PropertiesUtil.getPropertiesValue("game"));
			loginBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
			loginBackBean.setBind(pritatixReturnBean.getBind());
			loginBackBean.setUserName(userBean.getUsername());
			loginBackBean.setStatusCode(pritatixReturnBean.getStatus());
			loginBackBean.setToken(pritatixReturnBean.getCookie());

			WelcomeUtil.remindFastRegister(userBean.getUsername(),
					loginBackBean.objToStr(), callback, true);

			// For an 11-digit number whose first two digits are 13, 14, 15, 17 or 18, a second
			// request goes to the account URL; its response is ignored.
			if (userBean.getPhone() != null
					&& userBean.getPhone().matches("(13|15|18|14|17)[0-9]{9}")) {
				String url = SdkConfigUtil.getSdkConfig().getAccountUrl()
						+ ConstantUtil.PHONE_MESSAGE_USER_INFO;
				userBean.setUrl(url);
				// The cookie in userBean is replaced with one derived from sid after the DB
				// already stored the server cookie.
				String cookie = CookieUtil.encryptMobileCookie(
						userBean.getSid(), ConstantUtil.mobileKey);
				userBean.setCookie(cookie);
				HttpUtil.httpPostByJsonBack(userBean);
			}

		} else {
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			activity.finish();
		}

	}

	/**
	 * 登录
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String login() {
		// login, findPwd and register hand the same callback to PritatixSDK and close this page;
		// the empty return gives the script a value.
		PritatixSDK.getInstance().pritatixLogin(callback);
		activity.finish();
		return "";
	}

	/**
	 * 找回密码
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String findPwd() {
		PritatixSDK.getInstance().findPwd(callback);
		activity.finish();
		return "";
	}

	/**
	 * 注册
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String register() {
		PritatixSDK.getInstance().register(callback);
		activity.finish();
		return "";
	}

	/**
	 * 加密密码
	 * 
	 * @return
	 */
	@Override
	@JavascriptInterface
	public String getDesPwd(String pwd) {
		// Returns "" after showing a toast when encryption fails.
		String password = "";
		try {
			DESPlus des = new DESPlus(ConstantUtil.mobileKey);
			password = des.encrypt(pwd);
		} catch (Exception e) {
			Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
		}
		return password;
	}

	/**
	 * Free space is the free block count times the block size, divided by 1024 twice and
	 * truncated: 3000 blocks of 4096 bytes is 12,288,000 bytes, giving 11 MB. Starting at 1 means
	 * an exception yields 1.
	 */
	public long getSDFreeSize() {
		long size = 1;
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(path.getPath());
			// 获取单个数据块的大小(Byte)
			long blockSize;
			long freeCount;
			// The long getters exist from API 18; older devices use the int ones, and the product
			// is still computed in long because both variables are long.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = sf.getBlockSizeLong();
				freeCount = sf.getFreeBlocksLong();
			} else {
				blockSize = sf.getBlockSize();
				freeCount = sf.getFreeBlocks();
			}
			size = freeCount * blockSize / 1024 / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 保存本次用户数据
	 * 
	 * @param message
	 * @throws java.io.IOException
	 */
	public void saveData(String message) throws IOException {
		// Creates the directory if needed, then overwrites the file with the message in the
		// platform default charset; closing the writer also closes the stream.
		String path = Environment.getExternalStorageDirectory().getPath();
		File fileDir = new File(path, "/" + ConstantUtil.PRITATIX_FILE_PATH);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File saveFile = new File(path, "/" + ConstantUtil.PRITATIX_FILE_PATH
				+ "/" + ConstantUtil.PRITATIX_FILE_NAME);
		FileOutputStream outStream = new FileOutputStream(saveFile);
		Writer writer = new OutputStreamWriter(outStream);
		try {
			writer.write(message);
		} finally {
			writer.close();
		}
	}

	/**
	 * Returns null when the file is absent or empty, or after a FileNotFoundException with a
	 * toast; lines are concatenated without separators, and other IOExceptions reach the caller.
	 * Creates the directory as a side effect.
	 */
	public String loadData() throws FileNotFoundException, IOException {
		BufferedReader reader = null;
		StringBuilder strBuilder = new StringBuilder();
		String result = null;
		try {
			String path = Environment.getExternalStorageDirectory().getPath();
			File fileDir = new File(path, "/" + ConstantUtil.PRITATIX_FILE_PATH);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File saveFile = new File(path, "/" + ConstantUtil.PRITATIX_FILE_PATH
					+ "/" + ConstantUtil.PRITATIX_FILE_NAME);
			if (!saveFile.exists()) {
				return result;
			}
			FileInputStream fileInputStream = new FileInputStream(saveFile);
			reader = new BufferedReader(new InputStreamReader(fileInputStream));
			String tmpLine = new String();
			while ((tmpLine = reader.readLine()) != null) {
				strBuilder.append(tmpLine);
			}
			if ("".equals(strBuilder.toString())) {
				return result;
			}
			result = strBuilder.toString();
		} catch (FileNotFoundException e) {
			// The toast uses PritatixActivityUtils.getActivity() rather than the activity field.
			Toast.makeText(PritatixActivityUtils.getActivity(),
					"Home loadData发生异常！加载本次用户数据失败", Toast.LENGTH_SHORT)
					.show();
		} finally {
			if (reader != null)
				reader.close();
		}
		return result;
	}

}
