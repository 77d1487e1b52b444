/*
 * Logs in with a two-product catalogue and queries three ids through SynoFenSpecialPay, then
 * parses the JSON array that follows the result prefix. It checks the same ids through PayTools'
 * in-memory and stored copies, then queries the unknown id alone, which must give exactly one
 * result.
 */
package com.fenletix.pbsdk.webview;

import com.synofen.google.pay.tools.PayTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J13: product query through the special-pay plug-in. */
public class ProductQueryTest extends GooglePlayTestBase {

    @Test
    public void knownProductsAreReportedAndCachedUnknownOnesFail() throws Exception {
        loginWithTwoProducts();

        new SynoFenSpecialPay().querySkuDetails(Arrays.asList("gem_small", "gem_big", "gem_unknown"));
        String heard = await("2048 method_query_product_details", 10000);
        assertNotNull(results.toString(), heard);
        // The result is a prefix followed by the array, so parsing starts at the first '['. This
        // relies on the prefix holding no bracket.
        JSONArray products = new JSONArray(heard.substring(heard.indexOf('[')));
        // The unknown id is left out of the answer rather than listed, so two entries come back,
        // with gem_small at index 0 and gem_big at 1.
        assertEquals(2, products.length());
        JSONObject big = products.getJSONObject(1);
        assertEquals("gem_big", big.getString("productId"));
        assertEquals("4.99", big.getString("price"));
        assertEquals("4.99", big.getString("showPrice"));
        assertEquals("$", big.getString("currency"));
        assertEquals("USD", big.getString("currencyCode"));
        assertEquals("100 gems", big.getString("detailsDescription"));
        assertEquals("gem_small", products.getJSONObject(0).getString("productId"));
        // cached in memory and in SharedPreferences "<id>_GSON"
        assertEquals("gem_small", PayTools.getInstance().getProductDetails("gem_small").getProductId());
        // Micros are millionths of the currency unit, so 990000 is a price of 0.99.
        assertEquals("990000", new JSONObject(PayTools.getInstance().getProductData("gem_small"))
                .getString("price_amount_micros"));
        // An id never found has nothing cached and reads back as an empty string.
        assertEquals("", PayTools.getInstance().getProductData("gem_unknown"));

        results.clear();
        new SynoFenSpecialPay().querySkuDetails(Collections.singletonList("gem_unknown"));
        assertNotNull(await("4096 method_query_product_details", 10000));
        // The unknown-only query must produce its failure result and nothing else.
        assertTrue(results.toString(), results.size() == 1);
    }
}
