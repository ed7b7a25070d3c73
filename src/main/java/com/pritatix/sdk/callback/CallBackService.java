/*
 * AndroidService implements this interface and CallBackUtil creates it. Each method takes the raw
 * result text of one SDK action together with the game callback that should receive it.
 */
package com.pritatix.sdk.callback;

/**
 * Hands the SDK's results to the game's callback.
 */
public interface CallBackService {
    void cancelCallBack(String resultData, IPritaTixCallback callback);

    void loginCallBack(String resultData, IPritaTixCallback callback);

    void logoutCallBack(String resultData, IPritaTixCallback callback);

    void payCallBack(String resultData, IPritaTixCallback callback);

    void quitCallBack(String resultData, IPritaTixCallback callback);

    void registerCallBack(String resultData, IPritaTixCallback callback);
}
