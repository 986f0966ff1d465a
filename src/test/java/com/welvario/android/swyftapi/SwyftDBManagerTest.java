/*
 * Tests SwyftDBManager's tables and queries directly. Rows are written through Harness.store and
 * read back as model objects by DbUtil.getObjectListFromTable. The tests cover empty tables on
 * first open, the filters and order of the queries, replace on the same key, the counts the update
 * methods return, clearing every table, and adding, reading and deleting analytics rows. setUp
 * calls Harness.reset before taking the manager from getInstance.
 */
package com.welvario.android.swyftapi;

import static com.welvario.android.swyftapi.Harness.asset;
import static com.welvario.android.swyftapi.Harness.group;
import static com.welvario.android.swyftapi.Harness.pack;
import static com.welvario.android.swyftapi.Harness.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.Asset;
import com.welvario.android.swyftapi.model.Group;
import com.welvario.android.swyftapi.model.Pack;
import com.welvario.android.swyftapi.model.RegAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwyftDBManagerTest {

    private SwyftDBManager db;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        db = SwyftDBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tablesExistOnFirstOpen() {
        // Each getAll query must give an empty cursor, not null, when nothing is stored.
        for (android.database.Cursor cursor : new android.database.Cursor[]{db.getAllPacks(), db.getAllGroups(), db.getAllAssets(), db.getAllAnalytics()}) {
            assertNotNull(cursor);
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void rowsComeBackThroughDbUtil() throws Exception {
        store("pack_table", pack("p", 1), pack("q", 0));
        store("group_table", group("g1", 1, "Free"), group("g2", 2, "Paid"));
        // Assets are stored out of order; the group query returns them by display order, a1 before
        // a3.
        store("asset_table", asset("g1", "a3", 3), asset("g1", "a1", 1), asset("g1", "a2", 2), asset("g2", "b1", 1));

        List<Pack> packs = DbUtil.getObjectListFromTable(db.getAllPacks(), new Pack());
        assertEquals(2, packs.size());
        List<Pack> p = DbUtil.getObjectListFromTable(db.getPack("p"), new Pack());
        assertEquals("Pack p", p.get(0).getName());
        assertEquals(1, p.get(0).getActive());
        // Only p has active 1, so only p is returned.
        List<Pack> active = DbUtil.getObjectListFromTable(db.getActivePacks(), new Pack());
        assertEquals(1, active.size());
        assertEquals("p", active.get(0).getId());

        List<Group> groups = DbUtil.getObjectListFromTable(db.getGroupByPackId("p"), new Group());
        // g2 comes second through its display order 2, and its SKU joins the pack id and the group
        // id.
        assertEquals("p.g2", groups.get(1).getSKU());
        assertEquals(2, groups.get(1).getDisplay_order());

        List<Asset> assets = DbUtil.getObjectListFromTable(db.getAssetsByGroupId("g1"), new Asset());
        assertEquals(3, assets.size());
        assertEquals("a1", assets.get(0).getAssetId());
        assertEquals("a3", assets.get(2).getAssetId());
        // A null cursor gives an empty list instead of an error.
        assertEquals(0, DbUtil.getObjectListFromTable(null, new Asset()).size());
    }

    @Test
    public void sameKeyReplacesAndUpdatesChangeOneRow() throws Exception {
        store("pack_table", pack("p", 1));
        Pack renamed = pack("p", 0);
        renamed.setName("Renamed");
        // Two packs with the same id but a different name and active flag are equal and hash
        // alike, so the set keeps one; store then replaces the row with that id.
        assertEquals(1, new HashSet<Pack>(Arrays.asList(pack("p", 1), renamed)).size());
        store("pack_table", renamed);
        List<Pack> packs = DbUtil.getObjectListFromTable(db.getAllPacks(), new Pack());
        assertEquals(1, packs.size());
        assertEquals("Renamed", packs.get(0).getName());

        Group g = group("g1", 1, "Paid");
        Group otherPack = group("g1", 1, "Paid");
        otherPack.setPackId("q");
        // The same group id under pack q is a separate row, and the third group, a repeat of g,
        // replaces g, so two rows remain.
        store("group_table", g, otherPack, group("g1", 1, "Paid"));
        assertEquals(2, db.getAllGroups().getCount());

        renamed.setName("Again");
        assertEquals(1, db.updatePack(renamed));
        // updatePack returns the number of rows changed: 1 for an existing id, 0 for an unknown
        // one.
        assertEquals(0, db.updatePack(pack("missing", 1)));
        g.setType("Free");
        assertEquals(1, db.updateGroup(g));
        g.setPackId("missing");
        // With the pack id changed the update finds no row, so the pack id is part of how
        // updateGroup matches a group.
        assertEquals(0, db.updateGroup(g));
        List<Group> groups = DbUtil.getObjectListFromTable(db.getGroupByPackId("p"), new Group());
        assertEquals("Free", groups.get(0).getType());
        // The name set after the first store reached the database through updatePack.
        assertEquals("Again", ((Pack) DbUtil.getObjectListFromTable(db.getPack("p"), new Pack()).get(0)).getName());
    }

    @Test
    public void clearAllTablesEmptiesEveryTable() throws Exception {
        store("pack_table", pack("p", 1));
        store("group_table", group("g1", 1, "Free"));
        store("asset_table", asset("g1", "a1", 1));
        // An empty RegAnalytics is stored as a row, so clearAllTables has analytics to clear too.
        db.addNewAnalytics(new RegAnalytics());
        db.clearAllTables();
        assertEquals(0, db.getAllPacks().getCount() + db.getAllGroups().getCount() + db.getAllAssets().getCount() + db.getAllAnalytics().getCount());
    }

    @Test
    public void analyticsRowsAreAddedReadAndDeleted() throws Exception {
        RegAnalytics event = new RegAnalytics();
        event.setEvent("sendAsset");
        event.setAssetId("a1");
        event.setTime(1234567890123L);
        db.addNewAnalytics(event);
        // A second, empty event; the filled one is read back first, in insertion order.
        db.addNewAnalytics(new RegAnalytics());
        ArrayList<RegAnalytics> rows = DbUtil.getObjectListFromTable(db.getAllAnalytics(), new RegAnalytics());
        assertEquals(2, rows.size());
        assertEquals("a1", rows.get(0).getAssetId());
        // A 13-digit millisecond time checks that the column keeps a full long.
        assertEquals(1234567890123L, rows.get(0).getTime());
        db.deleteAnalyticsData();
        assertEquals(0, db.getAllAnalytics().getCount());
    }
}
