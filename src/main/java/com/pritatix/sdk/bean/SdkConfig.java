/*
 * Holds the SDK's settings as string properties: service addresses, channel flags, product
 * details, and the identifiers and keys used for payment, login and third-party tracking. Values
 * arrive through the setters, and twenty of them may be stored DES-encrypted. decryptSomeFields
 * rewrites those twenty in place using the constant DES_KEY, so their getters return the stored
 * form before that call and the DesUtil output after it. The address fields, needActivate,
 * exitGame, the product name, description and unit, cpName, ratio and serverSeqNum never pass
 * through decryption. Other code reads the object through its getters; AndroidService, for one,
 * compares getNeedActivate with "1".
 */
package com.pritatix.sdk.bean;

import com.pritatix.sdk.util.DesUtil;

import java.io.Serializable;

/**
 * SDK配置.
 */
public class SdkConfig implements Serializable {
    
    /**
     * DES加密秘钥。
     */
    public static final String DES_KEY = "YOUR_DES_KEY";
    
    /**
     * SPG支付服务接口地址。
     */
    private String payUrl;
    
    /**
     * 登录接口地址。
     */
    private String loginUrl;
    
    /**
     * 账户管理接口地址。
     */
    private String accountUrl;
  
    /**
     * 内核下载地址。
     */
    private String kernelUrl;
    
    /**
     * 日志上报地址。
     */
    private String logUrl;
    
    /**
     * 帮助中心地址。
     */
    private String helpUrl;
    
    /**
     * 论坛地址。
     */
    private String bbsUrl;
    
    /**
     * 消息中心地址。
     */
    private String messageUrl;
    
    /**
     * 渠道-是否需要激活
     */
    private String needActivate;
    
    /**
     * 退出游戏
     */
    private String exitGame;
    
    /**
     * 游戏启动标识。
     */
    private String appId;
    
    /**
     * 服务器秘钥。
     */
    private String appKey;
    
    /**
     * 登录秘钥。
     */
    private String secretKey;
    
    /**
     * 支付秘钥。
     */
    private String privateKey;
    
    /**
     * 验证公钥。
     */
    private String publicKey;
    
    /**
     * 分包ID。
     */
    private String payId;
    
    /**
     * 商品ID。
     */
    private String productId;
    
    /**
     * 商品名称。
     */
    private String productName;
    
    /**
     * 商品描述。
     */
    private String productDesc;
    
    /**
     * 商品单位。
     */
    private String productUnit;
    
    /**
     * 游戏ID。
     */
    private String cpId;
 
    /**
     * 游戏密钥。
     */
    private String cpKey;
    
    /**
     * 游戏名称。
     */
    private String cpName;
    
    /**
     * 游戏相关比例。
     */
    private String ratio;
    
    /**
     * 微信AppID。
     */
    private String wxAppId;
    
    /**
     * 微信AppKey。
     */
    private String wxAppKey;
    
    /**
     * TalkingData日志应用ID。
     */
    private String talkingDataAppKey;
    
    /**
     * TalkingData日志分发渠道名。
     */
    private String talkingDataChannelId;
    
    /**
     * inMobi广告账号AppID。
     */
    private String inMobiPublisherAppId;
    
    /**
     * ADMOB应用ID。
     */
    private String ADMOBConversionId;
    
    /**
     * ADMOB应用Label。
     */
    private String ADMOBConversionLabel;
    
    /**
     * appsFlyer开发者密钥。
     */
    private String appsFlyerDevKey;
    
    /**
     * apple AppID。
     */
    private String appleAppId;
    
    /**
     * 支付宝合作ID。
     */
    private String alipayPartner;
    
    /**
     * 支付宝收款账号。
     */
    private String alipaySeller;
    
    /**
     * 支付回调号。
     */
    private String serverSeqNum;

    /**
     * 解密部分字段.
     */
    public void decryptSomeFields() {
        // Each of the twenty assignments below replaces a field with DesUtil.desDecrypt of its
        // current value under DES_KEY. The method changes this object instead of returning
        // decrypted copies. It should run once per loaded set of values, because a second call
        // would feed already decrypted text back into desDecrypt. A value set through a setter
        // after this call keeps whatever form it was given.
        appId = DesUtil.desDecrypt(appId, DES_KEY);
        appKey = DesUtil.desDecrypt(appKey, DES_KEY);
        secretKey = DesUtil.desDecrypt(secretKey, DES_KEY);
        privateKey = DesUtil.desDecrypt(privateKey, DES_KEY);
        publicKey = DesUtil.desDecrypt(publicKey, DES_KEY);
        // payId and productId are decrypted, while productName, productDesc and productUnit are
        // left as stored.
        payId = DesUtil.desDecrypt(payId, DES_KEY);
        productId = DesUtil.desDecrypt(productId, DES_KEY);
        // cpId and cpKey are decrypted, but cpName, declared beside them, is not, so getCpName
        // always returns its value as set.
        cpId = DesUtil.desDecrypt(cpId, DES_KEY);
        cpKey = DesUtil.desDecrypt(cpKey, DES_KEY);
        wxAppId = DesUtil.desDecrypt(wxAppId, DES_KEY);
        wxAppKey = DesUtil.desDecrypt(wxAppKey, DES_KEY);
        // Both TalkingData values pass through decryption here, so they are expected to be set in
        // encrypted form before this call.
        talkingDataAppKey = DesUtil.desDecrypt(talkingDataAppKey, DES_KEY);
        talkingDataChannelId = DesUtil.desDecrypt(talkingDataChannelId, DES_KEY);
        inMobiPublisherAppId = DesUtil.desDecrypt(inMobiPublisherAppId, DES_KEY);
        ADMOBConversionId = DesUtil.desDecrypt(ADMOBConversionId, DES_KEY);
        ADMOBConversionLabel = DesUtil.desDecrypt(ADMOBConversionLabel, DES_KEY);
        appsFlyerDevKey = DesUtil.desDecrypt(appsFlyerDevKey, DES_KEY);
        appleAppId = DesUtil.desDecrypt(appleAppId, DES_KEY);
        alipayPartner = DesUtil.desDecrypt(alipayPartner, DES_KEY);
        // The list ends with alipaySeller; serverSeqNum and the other fields not named above keep
        // their stored form.
        alipaySeller = DesUtil.desDecrypt(alipaySeller, DES_KEY);
    }

    public String getADMOBConversionId() {
        return ADMOBConversionId;
    }
    public String getADMOBConversionLabel() {
        return ADMOBConversionLabel;
    }
    public String getAccountUrl() {
        return accountUrl;
    }
    public String getAlipayPartner() {
        return alipayPartner;
    }
    public String getAlipaySeller() {
        return alipaySeller;
    }
    /**
     * Returns the decrypted app identifier only once decryptSomeFields has run; before that it
     * returns the value exactly as it was set.
     */
    public String getAppId() {
        return appId;
    }
    public String getAppKey() {
        return appKey;
    }
    public String getAppleAppId() {
        return appleAppId;
    }
    public String getAppsFlyerDevKey() {
        return appsFlyerDevKey;
    }
    public String getBbsUrl() {
        return bbsUrl;
    }
    public String getCpId() {
        return cpId;
    }
    public String getCpKey() {
        return cpKey;
    }
    public String getCpName() {
        return cpName;
    }
    public String getExitGame() {
        return exitGame;
    }
    public String getHelpUrl() {
        return helpUrl;
    }
    public String getInMobiPublisherAppId() {
        return inMobiPublisherAppId;
    }
    public String getKernelUrl() {
        return kernelUrl;
    }
    public String getLogUrl() {
        return logUrl;
    }
    public String getLoginUrl() {
        return loginUrl;
    }
    public String getMessageUrl() {
        return messageUrl;
    }
    /**
     * AndroidService.registerCallBack treats the string "1" as the signal to turn a successful
     * registration into a need-activate result. Any other value, including null, leaves that
     * result unchanged, because the comparison is "1".equals.
     */
    public String getNeedActivate() {
        return needActivate;
    }
    /**
     * Like the other decrypted fields, payId holds its stored form until decryptSomeFields
     * replaces it.
     */
    public String getPayId() {
        return payId;
    }
    /**
     * The address getters such as this one return the value exactly as set, because
     * decryptSomeFields never touches the address fields.
     */
    public String getPayUrl() {
        return payUrl;
    }
    /**
     * privateKey, publicKey and secretKey are among the twenty decrypted fields, so what this
     * returns depends on whether decryptSomeFields has already run.
     */
    public String getPrivateKey() {
        return privateKey;
    }
    public String getProductDesc() {
        return productDesc;
    }
    public String getProductId() {
        return productId;
    }
    public String getProductName() {
        return productName;
    }
    public String getProductUnit() {
        return productUnit;
    }
    public String getPublicKey() {
        return publicKey;
    }
    public String getRatio() {
        return ratio;
    }
    public String getSecretKey() {
        return secretKey;
    }
    public String getServerSeqNum() {
        return serverSeqNum;
    }
    public String getTalkingDataAppKey() {
        return talkingDataAppKey;
    }
    public String getTalkingDataChannelId() {
        return talkingDataChannelId;
    }
    public String getWxAppId() {
        return wxAppId;
    }
    public String getWxAppKey() {
        return wxAppKey;
    }
    /**
     * The parameter name differs from the upper-case field, so the assignment reaches the field
     * without this.
     */
    public void setADMOBConversionId(String aDMOBConversionId) {
        ADMOBConversionId = aDMOBConversionId;
    }
    public void setADMOBConversionLabel(String aDMOBConversionLabel) {
        ADMOBConversionLabel = aDMOBConversionLabel;
    }
    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }
    public void setAlipayPartner(String alipayPartner) {
        this.alipayPartner = alipayPartner;
    }
    public void setAlipaySeller(String alipaySeller) {
        this.alipaySeller = alipaySeller;
    }
    /**
     * Setters store the argument as given and never decrypt it. A decrypted appId therefore needs
     * the encrypted value set first and decryptSomeFields called afterwards.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public void setAppleAppId(String appleAppId) {
        this.appleAppId = appleAppId;
    }
    public void setAppsFlyerDevKey(String appsFlyerDevKey) {
        this.appsFlyerDevKey = appsFlyerDevKey;
    }
    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }
    public void setCpId(String cpId) {
        this.cpId = cpId;
    }
    public void setCpKey(String cpKey) {
        this.cpKey = cpKey;
    }
    public void setCpName(String cpName) {
        this.cpName = cpName;
    }
    public void setExitGame(String exitGame) {
        this.exitGame = exitGame;
    }
    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
    public void setInMobiPublisherAppId(String inMobiPublisherAppId) {
        this.inMobiPublisherAppId = inMobiPublisherAppId;
    }
    public void setKernelUrl(String kernelUrl) {
        this.kernelUrl = kernelUrl;
    }
    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }
    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }
    public void setNeedActivate(String needActivate) {
        this.needActivate = needActivate;
    }
    public void setPayId(String payId) {
        this.payId = payId;
    }
    /**
     * Address setters are plain stores, and no later step in this class rewrites the value.
     */
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
    /**
     * serverSeqNum is stored as given and is not touched by decryptSomeFields.
     */
    public void setServerSeqNum(String serverSeqNum) {
        this.serverSeqNum = serverSeqNum;
    }
    public void setTalkingDataAppKey(String talkingDataAppKey) {
        this.talkingDataAppKey = talkingDataAppKey;
    }
    public void setTalkingDataChannelId(String talkingDataChannelId) {
        this.talkingDataChannelId = talkingDataChannelId;
    }
    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
    public void setWxAppKey(String wxAppKey) {
        this.wxAppKey = wxAppKey;
    }
    
    /**
     * Lists all thirty-six instance fields in declaration order, each value in single quotes; a
     * null field appears as the text null, since string concatenation converts it that way.
     */
    @Override
    public String toString() {
        // The text shows the current state. Before decryptSomeFields it shows the stored forms of
        // the twenty decrypted fields; after it, it shows their decrypted values, key fields
        // included.
        return "SdkConfig{"
                + "payUrl='" + payUrl + '\''
                + ", loginUrl='" + loginUrl + '\''
                + ", accountUrl='" + accountUrl + '\''
                + ", kernelUrl='" + kernelUrl + '\''
                + ", logUrl='" + logUrl + '\''
                + ", helpUrl='" + helpUrl + '\''
                + ", bbsUrl='" + bbsUrl + '\''
                + ", messageUrl='" + messageUrl + '\''
                + ", needActivate='" + needActivate + '\''
                + ", exitGame='" + exitGame + '\''
                + ", appId='" + appId + '\''
                + ", appKey='" + appKey + '\''
                + ", secretKey='" + secretKey + '\''
                + ", privateKey='" + privateKey + '\''
                + ", publicKey='" + publicKey + '\''
                + ", payId='" + payId + '\''
                + ", productId='" + productId + '\''
                + ", productName='" + productName + '\''
                + ", productDesc='" + productDesc + '\''
                + ", productUnit='" + productUnit + '\''
                + ", cpId='" + cpId + '\''
                + ", cpKey='" + cpKey + '\''
                + ", cpName='" + cpName + '\''
                + ", ratio='" + ratio + '\''
                + ", wxAppId='" + wxAppId + '\''
                + ", wxAppKey='" + wxAppKey + '\''
                + ", talkingDataAppKey='" + talkingDataAppKey + '\''
                + ", talkingDataChannelId='" + talkingDataChannelId + '\''
                + ", inMobiPublisherAppId='" + inMobiPublisherAppId + '\''
                + ", ADMOBConversionId='" + ADMOBConversionId + '\''
                + ", ADMOBConversionLabel='" + ADMOBConversionLabel + '\''
                + ", appsFlyerDevKey='" + appsFlyerDevKey + '\''
                + ", appleAppId='" + appleAppId + '\''
                + ", alipayPartner='" + alipayPartner + '\''
                + ", alipaySeller='" + alipaySeller + '\''
                + ", serverSeqNum='" + serverSeqNum + '\''
                + '}';
    }
}
