package com.pritatix.sdk.callback;

/**
 * The game's callback: each SDK result arrives as JSON text.
 */
public interface IPritaTixCallback {
    void loginCallBack(String jsonParams);

    /**
     * The logout result: loginOut here, but logoutCallBack in CallBackService.
     */
    void loginOutCallBack(String jsonParams);

    void payCallBack(String jsonParams);

    void quitCallBack(String jsonParams);
}
