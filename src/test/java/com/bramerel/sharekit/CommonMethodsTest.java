/*
 * Robolectric tests of CommonMethods' ad-revenue logging, read back from the log lines under the
 * FirebaseAnalytics tag. One test checks the fields of a paid_ad_impression event. The other
 * checks that Daily_Ads_Revenue adds revenue into the TroasCache preference and logs an event and
 * resets only once the sum reaches one cent.
 */
package com.bramerel.sharekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodsTest {

    /**
     * Returns the messages under the FirebaseAnalytics tag in logged order, so the last entry is
     * the newest event.
     */
    private List<String> events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void paidImpressionLogsValueCurrencyPrecisionUnitAndNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // AdValue is given in micros: 15000 micros is 0.015 EUR, which the event must carry as
        // value=0.015, alongside precision 2 and the unit id.
        new CommonMethods(context).Paid_Ad_Impression(new AdValue(2, "EUR", 15000), "unit-1");
        String event = events().get(events().size() - 1);
        assertTrue(event, event.startsWith("logEvent paid_ad_impression"));
        for (String part : new String[]{"value=0.015", "currency=EUR", "precision=2", "adunitid=unit-1", "network=Admob"}) {
            assertTrue(event, event.contains(part));
        }
    }

    @Test
    public void dailyRevenueIsLoggedOnceItReachesOneCentThenReset() {
        Context context = RuntimeEnvironment.getApplication();
        CommonMethods methods = new CommonMethods(context);
        // 6000 micros is 0.006, below one cent, so the amount is only cached and no
        // Daily_Ads_Revenue event may appear yet.
        methods.Daily_Ads_Revenue(new AdValue(0, "USD", 6000));
        assertEquals(0.006f, AppController.sharedPref.getFloat("TroasCache", -1), 1e-6);
        assertTrue(events().stream().noneMatch(e -> e.contains("Daily_Ads_Revenue")));

        // Another 5000 micros brings the cache to 0.011, past 0.01, so the event is logged in USD
        // and the cache is reset to 0.
        methods.Daily_Ads_Revenue(new AdValue(0, "USD", 5000));
        assertEquals(0f, AppController.sharedPref.getFloat("TroasCache", -1), 0);
        String event = events().get(events().size() - 1);
        assertTrue(event, event.startsWith("logEvent Daily_Ads_Revenue") && event.contains("currency=USD"));
    }
}
