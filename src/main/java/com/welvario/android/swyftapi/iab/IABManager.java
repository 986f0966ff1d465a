/*
 * Wraps the billing service. setupIAB starts the connection and reports the outcome.
 * updateIsPaidGroupInDatabase compares the owned SKUs, as BillingService reports them at call
 * time, with every stored group and rewrites the matches.
 */
package com.welvario.android.swyftapi.iab;

import android.content.Context;

import com.android.vending.billing.BillingService;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.Group;

import java.util.ArrayList;
import java.util.Set;

/**
 * Connects to in-app billing and unlocks the stored groups whose SKU the user owns.
 */
public class IABManager {

    /**
     * Created eagerly with the class, so getInstance always returns the same object.
     */
    private static final IABManager instance = new IABManager();

    public static IABManager getInstance() {
        return instance;
    }

    /**
     * Connects to the billing service; the notifier hears successIAB or failIAB when
     * notifyResult is true.
     */
    public void setupIAB(final IABSetupNotifier notifier, final boolean notifyResult) {
        BillingService.startSetup(new BillingService.SetupListener() {
            @Override
            public void onSetupFinished(boolean connected) {
                // With notifyResult false, the outcome is dropped and the notifier is never
                // called.
                if (!notifyResult) {
                    return;
                }
                if (connected) {
                    notifier.successIAB();
                } else {
                    notifier.failIAB();
                }
            }
        });
    }

    /** Writes each stored group whose SKU is owned back as type Free, so it is no longer locked. */
    public void updateIsPaidGroupInDatabase(Context context) {
        Set<String> owned = BillingService.getOwnedSkus();
        SwyftDBManager dbManager = SwyftDBManager.getInstance(context);
        try {
            ArrayList<Group> groups = DbUtil.getObjectListFromTable(dbManager.getAllGroups(), new Group());
            for (Group group : groups) {
                // Groups that are not owned are left untouched. An owned group that is already
                // Free is rewritten with the same type.
                if (owned.contains(group.getSKU())) {
                    group.setType("Free");
                    dbManager.updateGroup(group);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
