/*
 * Checks IABManager against the BillingService stub. setupIAB must report to its notifier both
 * when billing connects and when it does not, and updateIsPaidGroupInDatabase must turn a paid
 * group free only when its SKU is owned. setUp calls Harness.reset before each test.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.BillingService;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.iab.IABManager;
import com.welvario.android.swyftapi.iab.IABSetupNotifier;
import com.welvario.android.swyftapi.model.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IABManagerTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @Test
    public void setupReachesSuccessOrFailure() throws Exception {
        final StringBuilder heard = new StringBuilder();
        IABSetupNotifier notifier = new IABSetupNotifier() {
            @Override
            public void successIAB() {
                heard.append("success;");
            }

            @Override
            public void failIAB() {
                heard.append("fail;");
            }
        };
        IABManager.getInstance().setupIAB(notifier, true);
        // Setup answers through a callback posted to the main looper, so the test waits for it
        // instead of checking at once.
        Harness.await(() -> heard.length() > 0);
        BillingService.setAvailable(false);
        IABManager.getInstance().setupIAB(notifier, true);
        // Both calls share one notifier, so the string also checks the order: success from the
        // first setup, then fail once billing is unavailable.
        Harness.await(() -> heard.toString().equals("success;fail;"));
    }

    @Test
    public void onlyOwnedSkusTurnTheirGroupFree() throws Exception {
        Harness.store("group_table", Harness.group("g1", 1, "Paid"), Harness.group("g2", 2, "Paid"));
        // A first pass with nothing owned; the asserts below check the state after the second
        // pass.
        IABManager.getInstance().updateIsPaidGroupInDatabase(RuntimeEnvironment.getApplication());
        // p.g2 is g2's SKU, the pack id and group id joined by a dot, so only g2 should become
        // Free.
        BillingService.markOwned("p.g2");
        IABManager.getInstance().updateIsPaidGroupInDatabase(RuntimeEnvironment.getApplication());
        List<Group> groups = DbUtil.getObjectListFromTable(SwyftDBManager.getInstance(RuntimeEnvironment.getApplication()).getAllGroups(), new Group());
        assertEquals("Paid", groups.get(0).getType());
        assertEquals("Free", groups.get(1).getType());
    }
}
