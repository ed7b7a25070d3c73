/*
 * Builds a two-field UTF-8 form body for posting to the url inherited from HttpBean, and a
 * matching query-string rendering in toString.
 */
package com.pritatix.sdk.channel.pritatix.bean;

import com.pritatix.sdk.bean.HttpBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * The request carries only channelNo and pritatixNo, in that order.
 */
public class WechatPayBean extends HttpBean {
    /**
     * Both fields are null until set, and toString would then print the text null.
     */
    private String channelNo;
    private String pritatixNo;

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getPritatixNo() {
        return pritatixNo;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    @Override
    public HttpEntity getHttpEntity() {
        HttpEntity httpEntity = null;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("channelNo", channelNo));
        params.add(new BasicNameValuePair("pritatixNo", pritatixNo));

        // If encoding fails the exception is swallowed and null is returned.
        try {
            httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (Exception e) {

        }
        return httpEntity;
    }

    @Override
    public String getHttpUrl() {
        // Returns the inherited url field, which this class never assigns.
        return url;
    }

    @Override
    public String toString() {
        return "channelNo=" + channelNo + "&pritatixNo=" + pritatixNo;
    }
}
