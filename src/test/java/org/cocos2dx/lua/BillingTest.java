/*
 * Runs the store jobs against BillingClient, whose static setStorePays switch decides whether a
 * launched purchase gets paid. Before each test, reflection resets AppActivity's static
 * billingClient field to null, using a null target because the field is static. googlePayInit must
 * then answer "true".
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class BillingTest extends LuaJobTest {
    @Before
    public void initBilling() throws Exception {
        Field client = AppActivity.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(null, null);
        BillingClient.setStorePays(false);
        Interface.googlePayInit("inapp", 41);
        assertEquals(Collections.singletonList("true"), lua(41));
    }

    @Test
    public void goodsQueryAndPurchaseAnswerLua() {
        Interface.queryGoodsInfo("inapp", 42);
        assertEquals(Collections.singletonList("true"), lua(42));

        Interface.purchaseGoods("gem_pack", 43);
        // Unpaid, purchaseGoods answers "1"; once the store pays, it answers one 36-character
        // value.
        assertEquals(Collections.singletonList("1"), lua(43));

        BillingClient.setStorePays(true);
        Interface.purchaseGoods("gem_pack", 44);
        assertEquals(1, lua(44).size());
        assertEquals(36, lua(44).get(0).length());
    }

    @Test
    public void ownedProductIsConsumedAndBoughtAgain() {
        BillingClient.setStorePays(true);
        // A one-element array lets the listener lambda store the token it sees.
        String[] ownedToken = new String[1];
        // A separate client buys gem_pack first, so the product is already owned when
        // purchaseGoods runs. The job must consume it and buy again, answering a new token and
        // leaving nothing owned.
        BillingClient earlier = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> ownedToken[0] = purchases.get(0).getPurchaseToken()).build();
        earlier.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("gem_pack")).build(),
                (result, details) -> earlier.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build()));

        Interface.purchaseGoods("gem_pack", 45);

        List<String> answers = lua(45);
        assertEquals(1, answers.size());
        assertNotEquals(ownedToken[0], answers.get(0));
        earlier.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> assertTrue(purchases.isEmpty()));
    }
}
