/*
 * Keeps a static in-memory catalogue of PurchaseItem entries, offers lookups over it, and runs a
 * server round-trip that stamps a pre-order on a transaction. init loads the catalogue on a
 * background thread from a JSON document named by the PurchaseInfoFile manifest entry. The
 * document is fetched by POST when the name is a URL and read from the app assets otherwise, and
 * init retries after 2 seconds on failure. The find methods and batchQueryPrice read the list
 * under its monitor and see an empty list until a load has filled it. PrePurchase posts the
 * transaction to a configured URL on a new thread and reports the result through
 * PrePurchaseHandler.
 */
package com.privirix.sdk.addition.purchase;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.privirix.sdk.QCErrorCode;
import com.privirix.sdk.QCLogger;
import com.privirix.sdk.qcplatform.util.KeyValuePair;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseUtil {

    /**
     * Shared catalogue; init and the find methods synchronize on this list object itself.
     */
    static private List<PurchaseItem> allPurchaseItem = new ArrayList<PurchaseItem>();

    /**
     * Returns at once; loading happens on a new thread, so lookups made right after may find an
     * empty or previously loaded list.
     */
    public static void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                QCLogger.d("Begin Load Purchase Info");
                final String fileName = ToolUtil.FindManifestData("PurchaseInfoFile");
                // A missing entry, or the unreplaced placeholder text {PurchaseInfoFile}, means no
                // catalogue is configured; the thread ends without retrying.
                if (fileName == null || fileName.equalsIgnoreCase("{PurchaseInfoFile}")) {
                    QCLogger.d("Not found Purchase Info File");
                    return;
                }

                QCLogger.d("PurchaseInfoFile is " + fileName);

                try {
                    String purchaseInfo;
                    //Web info
                    if (fileName.contains("http://")
                            || fileName.contains("https://")) {
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new KeyValuePair("bundle_id", ToolUtil.GetBundleIdentifier()));
                        params.add(new KeyValuePair("ver", ToolUtil.GetBundleVersion()));
                        params.add(new KeyValuePair("build", String.valueOf(ToolUtil.GetBundleVersionCode())));
                        purchaseInfo = ToolUtil.ToWebService(fileName, "POST", params);
                    }
                    // local info
                    else {
                        // Otherwise the name is an asset path read through the current activity;
                        // the stream is read into a buffer sized by available() and decoded as
                        // UTF-8.
                        AssetManager am = ToolUtil.currentActivity.getResources().getAssets();
                        InputStream is = am.open(fileName);
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        purchaseInfo = EncodingUtils.getString(buffer, "UTF-8");
                    }

                    QCLogger.d("PurchaseInfo: \r\n " + purchaseInfo);

                    // Expected shape: a root object with a purchases array whose entries need
                    // country, channel, sku, name, desc, currency, price, type and amount; icon,
                    // unitName, isMonth and gem are optional.
                    JSONObject rootObject = new JSONObject(purchaseInfo);
                    JSONArray purArry = rootObject.getJSONArray("purchases");
                    // Clearing and refilling under the list lock keeps the find methods, which
                    // take the same lock, from iterating while entries are added.
                    synchronized (allPurchaseItem) {
                        allPurchaseItem.clear();
                        for (int index = 0; index < purArry.length(); index++) {
                            JSONObject purObj = purArry.getJSONObject(index);
                            PurchaseItem newItem = new PurchaseItem();
                            newItem.country = purObj.getString("country");
                            newItem.channel = purObj.getString("channel");
                            newItem.sku = purObj.getString("sku");
                            newItem.name = purObj.getString("name");
                            newItem.desc = purObj.getString("desc");
                            newItem.currency = purObj.getString("currency");
                            newItem.price = purObj.getString("price");
                            newItem.type = purObj.getInt("type");
                            newItem.amount = purObj.getInt("amount");
                            if (purObj.has("icon")) {
                                newItem.icon = purObj.getString("icon");
                            }
                            if (purObj.has("unitName")) {
                                newItem.unitName = purObj.getString("unitName");
                            }
                            if (purObj.has("isMonth")) {
                                newItem.isMonth = purObj.getInt("isMonth");
                            }
                            if (purObj.has("gem")) {
                                newItem.gem = purObj.getInt("gem");
                            }
                            allPurchaseItem.add(newItem);
                        }
                    }
                } catch (Exception ex) {
                    QCLogger.i("读取内购配置文件失败, 2秒后重新获取");
                    ex.printStackTrace();
                    // Any failure, whether network, asset, JSON parse or a missing required key,
                    // posts init to the main looper after 2000 ms; init starts its own thread, so
                    // the retried I/O still runs off the main thread, and each failure schedules
                    // one more attempt.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            init();
                        }
                    }, 2000);

                }
            }
        }).start();
    }

    /**
     * Posts the transaction to the PurchasePreURL manifest entry on a new thread and hands the
     * outcome to handler. When no URL is configured, handler is called synchronously on the
     * caller's thread with SUCCESS and the unchanged transaction, so callers must not assume the
     * callback arrives later or on another thread.
     */
    public static void PrePurchase(final String platfrom,
                                   final String payChannel,
                                   final PurchaseTransaction trans,
                                   final PrePurchaseHandler handler) {

        final String preURL = ToolUtil.FindManifestData("PurchasePreURL");
        if (preURL == null || preURL.equalsIgnoreCase("{PurchasePreURL}")) {
            QCLogger.d("Not found Purchase Pre URL Define");
            handler.handle(QCErrorCode.SUCCESS.ordinal(), trans);
            return;
        }

        Runnable runable = new Runnable() {
            @Override
            public void run() {

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                Map<String, String> parmMap = trans.toMap();
                // Parameters sent: platform (default qc), payChannel (default empty), then every
                // entry of trans.toMap().
                params.add(new KeyValuePair("platform", platfrom == null ? "qc" : platfrom));
                params.add(new KeyValuePair("payChannel", payChannel == null ? "" : payChannel));
                for (String key : parmMap.keySet()) {
                    params.add(new KeyValuePair(key, parmMap.get(key)));
                }

                String preRet = ToolUtil.ToWebService(preURL, "POST", params);
                try {
                    JSONObject rootObject = new JSONObject(preRet);
                    // The reply must be JSON with an integer error field; on SUCCESS the
                    // transaction takes preOrder and extra from it, as empty strings when those
                    // fields are absent.
                    int errCode = rootObject.getInt("error");
                    if (errCode == QCErrorCode.SUCCESS.ordinal()) {
                        trans.preOrder = rootObject.optString("preOrder");
                        trans.AddData("extra", rootObject.optString("extra"));
                    }
                    // handler receives the server's own error code whether or not it is SUCCESS,
                    // and runs on the worker thread.
                    handler.handle(errCode, trans);
                } catch (Exception ex) {

                    QCLogger.i(ex);
                    // An unparseable reply, or one without an error field, is reported as
                    // SYSTEM_ERROR.
                    handler.handle(QCErrorCode.SYSTEM_ERROR.ordinal(), trans);
                }
            }
        };
        new Thread(runable).start();

    }

    /**
     * Same flow as the four-argument overload, but the explicit URL is tried first; an empty
     * string falls back to the PurchasePreURL manifest entry, and the placeholder check then
     * applies to whichever URL was picked.
     */
    public static void PrePurchase(final String platfrom,
                                   final String payChannel,
                                   final PurchaseTransaction trans,
                                   final PrePurchaseHandler handler,
                                   String PurchasePreURL) {

        String url = PurchasePreURL;
        if (url.isEmpty()) {
            url = ToolUtil.FindManifestData("PurchasePreURL");
        }
        if (url == null || url.equalsIgnoreCase("{PurchasePreURL}")) {
            QCLogger.d("Not found Purchase Pre URL Define");
            handler.handle(QCErrorCode.SUCCESS.ordinal(), trans);
            return;
        }
        // Copied into a final local because url is reassigned, so the anonymous Runnable cannot
        // capture it directly.
        final String preURL = url;

        Runnable runable = new Runnable() {
            @Override
            public void run() {

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                Map<String, String> parmMap = trans.toMap();
                params.add(new KeyValuePair("platform", platfrom == null ? "qc" : platfrom));
                params.add(new KeyValuePair("payChannel", payChannel == null ? "" : payChannel));
                for (String key : parmMap.keySet()) {
                    params.add(new KeyValuePair(key, parmMap.get(key)));
                }

                String preRet = ToolUtil.ToWebService(preURL, "POST", params);
                try {
                    JSONObject rootObject = new JSONObject(preRet);
                    int errCode = rootObject.getInt("error");
                    if (errCode == QCErrorCode.SUCCESS.ordinal()) {
                        trans.preOrder = rootObject.optString("preOrder");
                        trans.AddData("extra", rootObject.optString("extra"));
                    }
                    handler.handle(errCode, trans);
                } catch (Exception ex) {

                    QCLogger.i(ex);
                    handler.handle(QCErrorCode.SYSTEM_ERROR.ordinal(), trans);
                }
            }
        };
        new Thread(runable).start();

    }

    /**
     * 获取支持内购信息
     *
     * @return
     */
    public static Iterator<PurchaseItem> iterator() {
        // The lock covers only creating the iterator; the find methods iterate while already
        // holding the same monitor, which the same thread re-enters here.
        synchronized (allPurchaseItem) {
            return allPurchaseItem.iterator();
        }
    }

    /**
     * 根据类型和索引找到内购节点
     *
     * @param type
     * @param amount
     * @return
     */
    public static PurchaseItem findPurchase(int type, int amount) {
        // Linear scan returning the first item whose type and amount both match, or null when none
        // does.
        synchronized (allPurchaseItem) {
            Iterator<PurchaseItem> it = iterator();
            while (it.hasNext()) {
                PurchaseItem item = it.next();
                if (item.type == type && item.amount == amount) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 根据类型和索引找到内购节点
     *
     * @param type
     * @param amount
     * @return
     */
    public static PurchaseItem[] findPurchases(int type, int amount) {
        // Collects every matching item in catalogue order; returns an empty array, not null, when
        // none match.
        ArrayList<PurchaseItem> findList = new ArrayList<PurchaseItem>();
        synchronized (allPurchaseItem) {
            Iterator<PurchaseItem> it = iterator();
            while (it.hasNext()) {
                PurchaseItem item = it.next();
                if (item.type == type && item.amount == amount) {
                    findList.add(item);
                }
            }
        }
        PurchaseItem[] ret = new PurchaseItem[findList.size()];
        return findList.toArray(ret);
    }

    /**
     * 根据SKU找到内购节点
     *
     * @param sku
     * @return
     */
    public static PurchaseItem findPurchase(String sku) {
        synchronized (allPurchaseItem) {
            Iterator<PurchaseItem> it = iterator();
            while (it.hasNext()) {
                PurchaseItem item = it.next();
                // Matches sku case-insensitively and returns the first hit; a null sku matches
                // nothing, since equalsIgnoreCase(null) is false.
                if (item.sku.equalsIgnoreCase(sku)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 批量查询价格信息
     * @param skuList
     */
    public static String batchQueryPrice(ArrayList<String> skuList) {
        // Consumes skuList: each sku is removed from the caller's list as it is processed, leaving
        // the list empty on return.
        ArrayList<String> dataList = new ArrayList<String>();
        while (!skuList.isEmpty()) {
            String sku = skuList.get(0);
            skuList.remove(0);

            // Unknown skus are logged and skipped, so the result can hold fewer entries than the
            // input.
            PurchaseItem iItem = PurchaseUtil.findPurchase(sku);
            if (iItem == null) {
                QCLogger.w(String.format("Query sku(%s) detail failed!", sku));
                continue;
            }

            String price = iItem.price;
            // Each found sku becomes "sku&price"; for example, A (price 0.99), X (unknown) and B
            // (price 1.99) produce A&0.99 and B&1.99.
            String para = String.format("%s&%s", sku, price);
            dataList.add(para);
        }

        StringBuilder ret = new StringBuilder();
        // Entries are joined with | and no trailing separator, giving A&0.99|B&1.99 for the
        // example above; an empty or all-unknown list gives an empty string.
        for (int i = 0; i < dataList.size(); i++) {
            ret.append(dataList.get(i));
            if (i != dataList.size() - 1) {
                ret.append("|");
            }
        }
        return ret.toString();
    }

}
