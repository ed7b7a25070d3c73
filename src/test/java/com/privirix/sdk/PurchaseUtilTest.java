/*
 * Robolectric tests of PurchaseUtil. They cover loading the purchase list from the bundled asset
 * or from a URL named in the manifest metadata, finding items by sku or by type and amount, batch
 * price queries, and pre-orders created on StubServer's PurchaseApi. setUp waits for the load that
 * the game starts on launch, then empties the static list by reflection, so tests that need items
 * call PurchaseUtil.init themselves. The manifest metadata is changed in place through the package
 * manager shadow; this chooses the list source and the pre-order URL.
 */
package com.privirix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.pritatix.gumballs.pritatix.AppActivity;
import com.pritatix.gumballs.pritatix.Game;
import com.privirix.sdk.addition.purchase.PrePurchaseHandler;
import com.privirix.sdk.addition.purchase.PurchaseItem;
import com.privirix.sdk.addition.purchase.PurchaseTransaction;
import com.privirix.sdk.addition.purchase.PurchaseUtil;

import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.PurchaseApi;
import server.StubServer;

/** The purchase list (from the asset and from the server) and the pre-order. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilTest {
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
        // The purchase addition loads the list when the game starts; each test starts with none.
        Game.await(game, () -> PurchaseUtil.findPurchase("gumballs.gems.60") != null);
        // The list is emptied only after the start-up load is seen; clearing earlier would race
        // that load, which could refill the list after the clear.
        Field list = PurchaseUtil.class.getDeclaredField("allPurchaseItem");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
    }

    private Bundle metaData() throws Exception {
        // This returns the live metadata bundle of the installed package, so putString and remove
        // on it change what the code reads from the manifest afterwards.
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void loadsTheListFromTheAssetAndFindsItems() throws Exception {
        PurchaseUtil.init();
        // Asking in upper case still finds the asset's gumballs.gems.300, so findPurchase(String)
        // matches skus without regard to case.
        Game.await(game, () -> PurchaseUtil.findPurchase("GUMBALLS.GEMS.300") != null);

        // findPurchase(type, amount): type 2 with amount 1 is the month card, which also carries
        // 300 gems; type 1 items are found by gem amount, as 60 and 980 show.
        PurchaseItem month = PurchaseUtil.findPurchase(2, 1);
        assertEquals("gumballs.month.card", month.sku);
        assertEquals(1, month.isMonth);
        assertEquals(300, month.gem);
        assertEquals("wechat", PurchaseUtil.findPurchase(1, 60).channel);
        // Two items share type 1 and amount 60. findPurchase gives the wechat one, and
        // findPurchases gives both, with the alipay sku at index 1.
        PurchaseItem[] sixties = PurchaseUtil.findPurchases(1, 60);
        assertEquals(2, sixties.length);
        assertEquals("gumballs.gems.60.alipay", sixties[1].sku);
        // When nothing matches, findPurchases gives an empty array and findPurchase gives null.
        assertEquals(0, PurchaseUtil.findPurchases(1, 61).length);
        assertNull(PurchaseUtil.findPurchase(1, 61));
        // Unknown skus are dropped and the rest are joined as sku&price with "|" in the order
        // asked: 60, no.such.sku, 300 gives two entries. An empty list gives an empty string.
        assertEquals("gumballs.gems.60&6.00|gumballs.gems.300&30.00", PurchaseUtil.batchQueryPrice(
                new ArrayList<String>(Arrays.asList("gumballs.gems.60", "no.such.sku", "gumballs.gems.300"))));
        assertEquals("", PurchaseUtil.batchQueryPrice(new ArrayList<String>()));
    }

    @Test
    public void loadsTheListFromTheServer() throws Exception {
        StubServer.start();
        // The item is added under the catalog's own lock, because the same list is read by the
        // stub server when it answers.
        synchronized (PurchaseApi.catalog) {
            PurchaseApi.catalog.add(JsonParser.parseString("{country:CN,channel:wechat,sku:gumballs.gems.980,name:'980 gems',"
                    + "desc:'A vault',currency:CNY,price:'98.00',type:1,amount:980}"));
        }
        // Pointing PurchaseInfoFile at the stub server makes init load the list over HTTP. The
        // month-card check below shows that item is also present after this load.
        metaData().putString("PurchaseInfoFile", StubServer.BASE + "/purchase/info");
        PurchaseUtil.init();
        Game.await(game, () -> PurchaseUtil.findPurchase("gumballs.gems.980") != null);
        assertEquals("98.00", PurchaseUtil.findPurchase(1, 980).price);
        assertNotNull(PurchaseUtil.findPurchase("gumballs.month.card"));
    }

    private PurchaseTransaction prePurchase(String channel, PurchaseTransaction trans, String url) throws Exception {
        // The handler may answer on another thread. A null value means no answer yet, and that is
        // what await polls for.
        final AtomicReference<Integer> code = new AtomicReference<Integer>();
        PrePurchaseHandler handler = (errCode, t) -> code.set(errCode);
        // A null url takes the four-argument overload, which uses the manifest's PurchasePreURL
        // (see prePurchaseWithoutAnUrlPassesAtOnce). Any other url goes to the five-argument form.
        if (url == null) {
            PurchaseUtil.PrePurchase(null, channel, trans, handler);
        } else {
            PurchaseUtil.PrePurchase(null, channel, trans, handler, url);
        }
        Game.await(game, () -> code.get() != null);
        // The result code is stored on the transaction as "code", so each test can assert it next
        // to preOrder and the extra data from the server.
        trans.AddData("code", String.valueOf(code.get()));
        return trans;
    }

    private static PurchaseTransaction trans(String account, String sku) {
        // The local order id is order-<sku>. It stays as preOrder when no server order takes its
        // place, as the refusal and no-URL tests show.
        PurchaseTransaction trans = new PurchaseTransaction(account, "role1", "s1", "order-" + sku, null);
        trans.AddData("sku", sku);
        return trans;
    }

    @Test
    public void prePurchaseCreatesAnOrderOnTheServer() throws Exception {
        PurchaseTransaction alipay = prePurchase("alipay", trans("p1", "gumballs.gems.60.alipay"), null);
        assertEquals("0", alipay.GetData("code"));
        // null was passed as the platform, yet the server's order records qc, together with the
        // pay channel and under the transaction's preOrder.
        assertEquals("alipay", PurchaseApi.orders.get(alipay.preOrder).get("payChannel"));
        assertEquals("qc", PurchaseApi.orders.get(alipay.preOrder).get("platform"));

        // WeChat's manifest URL, as WechatDelegate passes it: the seven payment fields come back
        PurchaseTransaction wechat = prePurchase("wechat", trans("p1", "gumballs.gems.60"),
                metaData().getString("WechatPurchasePreURL"));
        // WeChat's payment fields come back as JSON in the extra data, and prepayid is "wx"
        // followed by the server's order id.
        JSONObject pay = new JSONObject(wechat.GetData("extra"));
        for (String field : new String[] {"appid", "partnerid", "prepayid", "noncestr", "timestamp", "package", "sign"}) {
            assertTrue(field, pay.getString(field).length() > 0);
        }
        assertEquals("wx" + wechat.preOrder, pay.getString("prepayid"));
    }

    @Test
    public void prePurchaseReportsRefusals() throws Exception {
        // An unknown sku on the wechat path still gives code 0, with the refusal inside extra as
        // retcode; on the alipay path the same sku gives code 1.
        PurchaseTransaction unknown = prePurchase("wechat", trans("p1", "no.such.sku"), "");
        assertEquals("0", unknown.GetData("code"));
        assertTrue(new JSONObject(unknown.GetData("extra")).has("retcode"));
        assertEquals("1", prePurchase("alipay", trans("p1", "no.such.sku"), "").GetData("code"));
        // An empty account fails with ParamsLack's ordinal, and preOrder stays the local
        // order-<sku>.
        PurchaseTransaction noAccount = prePurchase("alipay", trans("", "gumballs.gems.60"), null);
        assertEquals(String.valueOf(QCErrorCode.ParamsLack.ordinal()), noAccount.GetData("code"));
        assertEquals("order-gumballs.gems.60", noAccount.preOrder);
    }

    @Test
    public void prePurchaseWithoutAnUrlPassesAtOnce() throws Exception {
        // With no PurchasePreURL, the handler runs before PrePurchase returns, so code is read
        // without awaiting; preOrder stays local and extra is empty.
        metaData().remove("PurchasePreURL");
        final AtomicReference<Integer> code = new AtomicReference<Integer>();
        PurchaseTransaction trans = trans("p1", "gumballs.gems.60");
        PurchaseUtil.PrePurchase("qc", "alipay", trans, (errCode, t) -> code.set(errCode));
        assertEquals(Integer.valueOf(QCErrorCode.SUCCESS.ordinal()), code.get());
        assertEquals("order-gumballs.gems.60", trans.preOrder);
        assertEquals("", trans.GetData("extra"));
    }
}
