/*
 * Robolectric tests for the preference helpers, the migration from the old "config"
 * SharedPreferences into the KV store, and crash-record bookkeeping. Each test gets a fresh
 * MapKvProvider installed as the KvStore provider, so KV reads and writes land in a map the
 * assertions can inspect; tearDown removes it again.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.libtools.crashreport.CrashFreezeInfo;

/** V10 preferences and their migration into the KV store; V11 crash and freeze records. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Application app;
    private MapKvProvider kv;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before each test so code reaching for the shared context finds this application.
        AppContextHolder2.setContext(app);
        kv = new MapKvProvider();
        KvStore.setProvider(kv);
    }

    @After
    public void tearDown() {
        // Clearing the provider keeps this test's map from being used after the test.
        KvStore.setProvider(null);
    }

    @Test
    public void V10_storeAndReadBack_plainAndCrossProcess() {
        assertTrue(PreferenceHelper.putString(app, "sp", "name", "zoe", false));
        // Written with the last flag false and read with it true, the value must match, so both
        // paths see the same stored entry.
        assertEquals("zoe", PreferenceHelper.getStringOrNull(app, "sp", "name", true));
        assertTrue(PreferenceHelper.putInt(app, "sp", "n", 7, true));
        assertEquals(7, PreferenceHelper.getIntOrMinusOne(app, "sp", "n", false));
        assertTrue(PreferenceHelper.removeKey(app, "sp", "n", true));
        assertEquals(-1, PreferenceHelper.getIntOrMinusOne(app, "sp", "n", false));
        // Missing keys give the fallbacks the method names promise: -1L and false.
        assertEquals(-1L, PreferenceHelper.getLongOrMinusOne(app, "sp", "none", false));
        assertFalse(PreferenceHelper.getBooleanOrFalse(app, "sp", "none", true));
    }

    @Test
    public void migration_copiesOldConfigIntoKv_andWritesBoth() {
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the migration sees both entries at once.
        config.edit().putString("server", "old.example.com").putInt("count", 4).commit();
        KVPreferenceMigration migration = new KVPreferenceMigration();
        migration.setEnabled(true);
        assertTrue(migration.isEnabled());
        migration.setEnabled(false);
        assertFalse(migration.isEnabled());
        assertTrue(migration.contains("server"));
        // Reading an old key also copies it into the KV store under KvStore.sectionName plus
        // "/server", as the next line checks.
        assertEquals("old.example.com", migration.readString("server", "d"));
        assertEquals("old.example.com", kv.store.get(KvStore.sectionName + "/server"));
        assertEquals(4, migration.readInt("count", 0));
        // Once the KV entry exists it wins: changing only the map changes what readString returns.
        kv.store.put(KvStore.sectionName + "/server", "new.example.com");
        assertEquals("new.example.com", migration.readString("server", "d"));
        migration.saveBoolean("flag", true);
        // saveBoolean writes through to the old SharedPreferences as well as the KV side.
        assertTrue(config.getBoolean("flag", false));
        assertTrue(migration.readBoolean("flag", false));
        migration.saveString("server", null);
        assertFalse(migration.contains("server"));
        // An empty key gives null rather than the default "d"; an absent key gives the default, 9.
        assertNull(migration.readString("", "d"));
        assertEquals(9, migration.readInt("absent", 9));
    }

    @Test
    public void V11_crashRecordsCountedPerProcessAndModule() {
        // Clears the true list first so records from earlier tests do not change the counts.
        CrashReportManager.clearCrashList(true);
        CrashReportManager.saveCrashFreezeInfo(true, "zVideoApp", "audio");
        CrashReportManager.saveCrashFreezeInfo(true, "zVideoApp", "audio");
        CrashReportManager.saveCrashFreezeInfo(true, "zChatApp", "");
        CrashReportManager.saveCrashFreezeInfo(false, "zVideoApp", "render");
        List<CrashFreezeInfo> crashes = CrashReportManager.getCrashList(true);
        // The two identical zVideoApp/audio saves merge into one record with count 2; zChatApp is
        // a second record with count 1; the false save goes to a separate list.
        assertEquals(2, crashes.size());
        for (CrashFreezeInfo info : crashes) {
            assertEquals(info.procName.equals("zVideoApp") ? 2 : 1, info.count);
        }
        assertEquals("render", CrashReportManager.getCrashList(false).get(0).moduleName);
        CrashReportManager.clearCrashList(true);
        assertTrue(CrashReportManager.getCrashList(true).isEmpty());
        // Clearing the true list leaves the false list untouched.
        assertEquals(1, CrashReportManager.getCrashList(false).size());
    }
}
