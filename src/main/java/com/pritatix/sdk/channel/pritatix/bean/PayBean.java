/*
 * Holds the fields of a recharge request and turns them into a UTF-8 URL-encoded form body, which
 * is posted to the url inherited from HttpBean. Both getHttpEntity and toString rebuild the cookie
 * from sid, game and money through CookieUtil. The setters for those three must therefore run
 * before either call, and a value given to setCookie is replaced. toString gives a query-string
 * view that carries more fields than the form body.
 */
package com.pritatix.sdk.channel.pritatix.bean;

import com.pritatix.sdk.bean.HttpBean;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 充值bean
 */

public class PayBean extends HttpBean {
	private String game = "";
	private String gameName = "";
	private String cookie = "";
	private String money = "";
	private String payway = "";
	private String paywayName = "";
	private String sid = "";
	private String payno = "";
	private String leitingno = "";
	/**
	 * Sent as the gameArea form field; setGameArea replaces this default.
	 */
	private String gameArea = "测试区组1";  // 目前写死
	/**
	 * These fields start as null rather than empty strings, so toString prints an unset one as the
	 * text null.
	 */
	private String notifyUri;
	private String gameOrderNo;
	private String productName;
	private String extInfo;
	private String unionVersion;
	private String apkSign;
	private String apkSize;
	private String imei;

    /**
     * Only stored through its accessors; neither getHttpEntity nor toString includes it.
     */
    private String mweb_url;//微信支付返回的微信内部充值页内部地址

	// 显示区服信息
	private boolean showGameArea;

	/**
	 * 生成充值请求参数,并刷新cookie
	 */
	public HttpEntity getHttpEntity() {
		// Rebuilt on every call so the cookie always matches the current sid, game and money; any
		// setCookie value is overwritten here.
		cookie = CookieUtil.createPayCookie(sid, game, money);
		HttpEntity httpEntity = null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("game", game));
		params.add(new BasicNameValuePair("cookie", cookie));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("gameArea", gameArea));
		// The payway field goes out under the name chargeChannel.
		params.add(new BasicNameValuePair("chargeChannel", payway));
		params.add(new BasicNameValuePair("notifyUrl", notifyUri));
		params.add(new BasicNameValuePair("gameOrderNo", gameOrderNo));
		// The channel number comes from PritatixService at send time, not from a field of this
		// bean.
		params.add(new BasicNameValuePair("channelNo", PritatixService.getChannelType()));
		params.add(new BasicNameValuePair("extInfo", extInfo));
		params.add(new BasicNameValuePair("apkSign", apkSign));
		params.add(new BasicNameValuePair("apkSize", apkSize));
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("productName", productName));

		// If encoding fails the exception is swallowed and the method returns null, so callers
		// must handle a null entity.
		try {
			httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (Exception e) {

		}
		return httpEntity;
	}

	@Override
	public String getHttpUrl() {
		// url is the field inherited from HttpBean; nothing in this class assigns it, so it must
		// be set before the request is sent.
		return url;
	}

	@Override
	public String toString() {
		// Logging this bean also refreshes the cookie field as a side effect, the same way
		// getHttpEntity does.
		cookie = CookieUtil.createPayCookie(sid, game, money);
		// Values are joined without URL-encoding. gameName, paywayName, payno, leitingno and
		// unionVersion appear here but are not sent in the form body.
		return "game=" + game + "&gameName=" + gameName + "&cookie=" + cookie + "&money=" + money + "&chargeChannel="
				+ payway + "&paywayName=" + paywayName + "&sid=" + sid + "&payno=" + payno + "&leitingno=" + leitingno
				+ "&gameArea=" + gameArea + "&notifyUrl="+notifyUri + "&gameOrderNo="+gameOrderNo + 
				 "&extInfo="+extInfo + "&unionVersion="+unionVersion + "&apkSign=" + apkSign+"&apkSize="+apkSize+"&imei="+imei
				 +"&productName="+productName;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getCookie() {
		return cookie;
	}

	/**
	 * A value set here lasts only until the next getHttpEntity or toString call regenerates the
	 * cookie.
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	public String getPaywayName() {
		return paywayName;
	}

	public void setPaywayName(String paywayName) {
		this.paywayName = paywayName;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPayno() {
		return payno;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	public String getLeitingno() {
		return leitingno;
	}

	public void setLeitingno(String leitingno) {
		this.leitingno = leitingno;
	}

	public String getGameArea() {
		return gameArea;
	}

	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}

	public boolean getShowGameArea() {
		return showGameArea;
	}

	/**
	 * Not sent in the request and not printed by toString; it is only stored for callers.
	 */
	public void setShowGameArea(boolean showGameArea) {
		this.showGameArea = showGameArea;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public String getGameOrderNo() {
		return gameOrderNo;
	}

	public void setGameOrderNo(String gameOrderNo) {
		this.gameOrderNo = gameOrderNo;
	}
	
	

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	
	

	public String getUnionVersion() {
		return unionVersion;
	}

	public void setUnionVersion(String unionVersion) {
		this.unionVersion = unionVersion;
	}
	
	

	public String getApkSign() {
		return apkSign;
	}

	public void setApkSign(String apkSign) {
		this.apkSign = apkSign;
	}
	

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
	

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}
	

	public String getMweb_url() {
		return mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}
	
}
