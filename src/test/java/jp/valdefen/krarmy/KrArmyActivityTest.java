/*
 * Runs KrArmyActivity under Robolectric and checks what it does from the outside: the game data
 * unpacked on first start, sound and wake-lock handling across pause and resume, key and menu
 * routing, purchases made through InAppBillingHelper, the purchase history screen, analytics and
 * the daily present. The store's answers are set per test with StoreBillingService.reset, and
 * Unity's messages are checked through log entries. Billing callbacks and broadcasts reach the
 * main looper only when idle runs it.
 */
package jp.valdefen.krarmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.valdefen.inappbilling.PurchaseDatabase;
import jp.valdefen.inappbilling.PurchasedHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import presentserver.PresentServer;

@RunWith(RobolectricTestRunner.class)
public class KrArmyActivityTest {
    /**
     * The game data is unpacked to this file. The tests delete it or write it to control whether a
     * launch must create it.
     */
    private static final File GAME_FILE = new File("/data/data/jp.valdefen.krarmy/gamedata/readme.txt");
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(Config.PREFS_NAME, Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Starts each test unpaid with billing supported and no earlier orders, so a purchase
        // yields no order unless a test calls reset itself.
        StoreBillingService.reset(false, true);
        AppHelper.setShopMode(false);
        // No present is asked for unless a test clears the day.
        prefs.edit().putString(Config.KEY_PRESENT_DAY, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())).commit();
    }

    private static ActivityController<KrArmyActivity> launch() {
        // setup drives the activity through create, start and resume, so each test begins with a
        // running screen.
        return Robolectric.buildActivity(KrArmyActivity.class).setup();
    }

    private static long count(String tag, String prefix) {
        // Counts the log entries under tag whose message starts with prefix, so a prefix can match
        // messages with different endings.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(prefix)).count();
    }

    private static void awaitLog(String tag, String prefix) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, which is about 5 seconds, and stops at the first
        // match. It does not fail on its own; the assertion after it does.
        for (int i = 0; i < 100 && count(tag, prefix) == 0; i++) {
            Thread.sleep(50);
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as handler posts from ResponseHandler and
        // broadcast deliveries. Without it, those callbacks never run in the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Unity asks for item index from its own thread; the answers reach the main thread. */
    private static AlertDialog askToBuy(int index) throws InterruptedException {
        Thread unity = new Thread(() -> InAppBillingHelper.buyItem(index));
        unity.start();
        unity.join();
        // join makes sure the billing calls have been queued before idle runs them.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void buy(int index) throws InterruptedException {
        askToBuy(index).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling again lets the purchase answers posted after the click reach the activity.
        idle();
    }

    private static MenuItem menuItem(KrArmyActivity activity) {
        Menu menu = new RoboMenu(activity);
        // Both create and prepare are called, so the first item reflects the current shop mode.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.getItem(0);
    }

    private static boolean key(KrArmyActivity activity, int keyCode) {
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static int adVisibility(KrArmyActivity activity) {
        return activity.findViewById(R.id.adView).getVisibility();
    }

    @Test
    public void startUnpacksDataAndShowsGameScreen() throws Exception {
        // Deleting the file makes the launch unpack it again.
        GAME_FILE.delete();
        KrArmyActivity activity = launch().get();
        // The packaged data holds this exact text, so a match shows the launch wrote the file.
        assertEquals("placeholder game data\n", new String(Files.readAllBytes(GAME_FILE.toPath()), "UTF-8"));
        assertEquals(activity.findViewById(R.id.UnityLayout), activity.mUnityPlayer.getView().getParent());
        assertEquals(View.VISIBLE, adVisibility(activity));
        assertEquals("AD", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.text_purchase_status).getVisibility());
    }

    @Test
    public void startLeavesExistingFilesAlone() throws Exception {
        GAME_FILE.getParentFile().mkdirs();
        // Writing the file first shows that a launch leaves a file that already exists untouched.
        Files.write(GAME_FILE.toPath(), "saved".getBytes("UTF-8"));
        launch();
        assertEquals("saved", new String(Files.readAllBytes(GAME_FILE.toPath()), "UTF-8"));
        // Deleted so later tests start without it.
        GAME_FILE.delete();
    }

    /**
     * Static because Robolectric constructs BrokenDataActivity itself; this is how getAssets
     * learns which file to read.
     */
    private static File brokenApk;

    /** KrArmyActivity whose "data" asset ends midway through an entry. */
    public static class BrokenDataActivity extends KrArmyActivity {
        @Override
        public AssetManager getAssets() {
            // Serves assets only from brokenApk, so the activity reads the cut-off data asset
            // instead of the packaged one.
            AssetManager assets = new AssetManager();
            assets.addAssetPath(brokenApk.getPath());
            return assets;
        }
    }

    @Test
    public void startDropsFileLeftHalfWritten() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(data)) {
            zip.putNextEntry(new ZipEntry("gamedata/level.bin"));
            // 20000 random bytes hardly compress, so cutting the archive at half its size lands
            // inside this entry's data.
            byte[] level = new byte[20000];
            new Random(1).nextBytes(level);
            zip.write(level);
        }
        brokenApk = File.createTempFile("broken", ".apk");
        try (ZipOutputStream apk = new ZipOutputStream(new FileOutputStream(brokenApk))) {
            apk.putNextEntry(new ZipEntry("assets/data"));
            // Only the first data.size() / 2 bytes are written, so the data asset ends partway
            // through level.bin.
            apk.write(Arrays.copyOf(data.toByteArray(), data.size() / 2));
        }
        File level = new File(GAME_FILE.getParentFile(), "level.bin");
        // Removed first so that its absence after launch shows the half-written file was dropped.
        level.delete();
        Robolectric.buildActivity(BrokenDataActivity.class).setup();
        assertFalse(level.exists());
        brokenApk.delete();
    }

    @Test
    public void pauseAndResumeTellUnitySound() {
        ActivityController<KrArmyActivity> controller = launch().pause();
        // The pause right after launch sends SoundPause(true) once.
        assertEquals(1, count("Unity", "GameManager.SoundPause(true)"));
        controller.resume().pause().resume();
        // Traced: setup's resume sends nothing, and each of the two later resumes sends
        // SoundPause(false) once, which makes 2.
        assertEquals(2, count("Unity", "GameManager.SoundPause(false)"));
    }

    @Test
    public void soundWaitsForUnlockWhileKeyguardShows() {
        ActivityController<KrArmyActivity> controller = launch();
        // With the keyguard showing, the resume below must hold the sound back.
        shadowOf(context.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        controller.pause().resume();
        assertEquals(0, count("Unity", "GameManager.SoundPause(false)"));
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The second unlock checks that sound is resumed only once per pause: two broadcasts still
        // give one SoundPause(false).
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The broadcasts are delivered on the main looper, so they take effect only once it runs.
        idle();
        assertEquals(1, count("Unity", "GameManager.SoundPause(false)"));
    }

    @Test
    public void wakeLockHeldWhileRunning() {
        ActivityController<KrArmyActivity> controller = launch();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The lock is held while the activity runs, released on pause, and stays released through
        // a later pause, stop and destroy.
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume().pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void screenLockModeKeepsNoWakeLock() {
        // With screen lock mode set, the launch must leave the wake lock released.
        prefs.edit().putBoolean(Config.KEY_SCREEN_LOCK_MODE, true).commit();
        launch();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void keysGoToUnityOrActivity() throws Exception {
        KrArmyActivity activity = launch().get();
        assertTrue(key(activity, KeyEvent.KEYCODE_BACK));
        // BACK is consumed and forwarded to Unity.
        assertEquals(1, count("Unity", "onKeyDown " + KeyEvent.KEYCODE_BACK));
        // A MENU press right after launch is not consumed, but the same press 250 ms later is.
        assertFalse(key(activity, KeyEvent.KEYCODE_MENU));
        Thread.sleep(250);
        assertTrue(key(activity, KeyEvent.KEYCODE_MENU));
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Other keys are neither consumed nor forwarded.
        assertFalse(key(activity, KeyEvent.KEYCODE_A));
        assertEquals(0, count("Unity", "onKeyDown " + KeyEvent.KEYCODE_A));
    }

    @Test
    public void menuQuitFinishes() {
        KrArmyActivity activity = launch().get();
        MenuItem item = menuItem(activity);
        // With shop mode off, as set in setUp, the first menu item is the quit command.
        assertEquals(activity.getString(R.string.menu_quit_app), item.getTitle());
        assertTrue(activity.onOptionsItemSelected(item));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configurationChangeReachesUnity() {
        ActivityController<KrArmyActivity> controller = launch();
        KrArmyActivity activity = controller.get();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange keeps the same instance when the activity handles the change itself,
        // so Unity must receive the new orientation.
        controller.configurationChange(landscape);
        assertEquals(activity, controller.get());
        assertEquals(1, count("Unity", "configurationChanged " + Configuration.ORIENTATION_LANDSCAPE));
    }

    @Test
    public void buyAdRemoverHidesAdNowAndLater() throws Exception {
        // Purchases are paid in this test, so the store makes an order.
        StoreBillingService.reset(true, true);
        KrArmyActivity activity = launch().get();
        // Index 0 is the ad remover.
        AlertDialog dialog = askToBuy(0);
        assertTrue(shadowOf(dialog).getMessage().toString().contains(activity.getString(R.string.item_name_removeads)));
        // The neutral button opens the terms URL, and the dialog stays usable for the purchase
        // below.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(activity.getString(R.string.url_terms), shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, new PurchaseDatabase(activity).queryAllPurchases().getCount());
        assertEquals(1, count("Unity", "ItemShop.buyItem(ads_remover)"));
        // The ad is hidden at once, and a fresh launch still hides it, so the removal outlives the
        // activity.
        assertEquals(View.INVISIBLE, adVisibility(activity));
        assertEquals(View.INVISIBLE, adVisibility(launch().get()));
    }

    @Test
    public void buyPointLeavesAd() throws Exception {
        StoreBillingService.reset(true, true);
        KrArmyActivity activity = launch().get();
        // Index 3 buys point3, which must leave the ad and the status text as they were.
        buy(3);
        assertEquals(1, count("Unity", "ItemShop.buyItem(point3)"));
        assertEquals(View.VISIBLE, adVisibility(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.text_purchase_status).getVisibility());
    }

    @Test
    public void unpaidPurchaseGivesNothing() throws Exception {
        KrArmyActivity activity = launch().get();
        // setUp left purchases unpaid, so the store makes no order and nothing is stored or sent
        // to Unity.
        buy(0);
        assertEquals(0, new PurchaseDatabase(activity).queryAllPurchases().getCount());
        assertEquals(0, count("Unity", "ItemShop.buyItem"));
        assertEquals(View.VISIBLE, adVisibility(activity));
    }

    @Test
    public void unsupportedBillingWarns() throws Exception {
        // With billing unsupported, asking to buy shows the warning dialog instead of a purchase.
        StoreBillingService.reset(false, false);
        KrArmyActivity activity = launch().get();
        assertEquals(activity.getString(R.string.dialog_message_unsupport_billing), shadowOf(askToBuy(0)).getMessage().toString());
    }

    @Test
    public void firstStartRestoresPurchases() {
        StoreBillingService.reset(true, true);
        // An order made before launch: payload "1" and order id order.1, since reset cleared the
        // list.
        StoreBillingService.purchase("ads_remover", "1");
        KrArmyActivity activity = launch().get();
        // The restore's answers are posted, so they land only once the looper runs.
        idle();
        // Counting by payload "1" finds the one restored order.
        assertEquals(1, new PurchaseDatabase(activity).queryPurchasedItemsByDeveloperPayload("1"));
        assertEquals(1, count("Unity", "ItemShop.buyItem(ads_remover)"));
        assertEquals(View.INVISIBLE, adVisibility(activity));
    }

    @Test
    public void shopMenuOpensPurchaseHistory() {
        StoreBillingService.reset(true, true);
        StoreBillingService.purchase("point2", "1");
        KrArmyActivity activity = launch().get();
        // Shop mode turns the first menu item into the purchase history entry.
        AppHelper.setShopMode(true);
        MenuItem item = menuItem(activity);
        assertEquals(activity.getString(R.string.menu_purchased_history), item.getTitle());
        activity.onOptionsItemSelected(item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchasedHistoryActivity.class.getName(), intent.getComponent().getClassName());

        PurchasedHistoryActivity history = Robolectric.buildActivity(PurchasedHistoryActivity.class, intent).setup().get();
        ListView list = history.getListView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // order.1 comes from "order." plus the store's order count, 0 + 1, after reset.
        assertEquals("order.1", ((TextView) row.findViewById(R.id.purchased_order_id)).getText().toString());
        // The state column holds the enum name written by updatePurchase.
        assertEquals("PURCHASED", ((TextView) row.findViewById(R.id.purchased_state)).getText().toString());
        assertEquals("point2", ((TextView) row.findViewById(R.id.purchased_item_name)).getText().toString());
        history.findViewById(R.id.button_back).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void analyticsTracksStartAndPurchase() throws Exception {
        StoreBillingService.reset(true, true);
        ActivityController<KrArmyActivity> controller = launch();
        // The start page is tracked on launch.
        assertEquals(1, count("Analytics", "sent /start"));
        buy(1);
        // The purchase page view is recorded but sent only when the activity pauses.
        assertEquals(0, count("Analytics", "sent /buy/point1"));
        controller.pause();
        assertEquals(1, count("Analytics", "sent /buy/point1"));
    }

    private HttpServer presentServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then written into the present URL.
        HttpServer server = PresentServer.start(0);
        // Removing the day makes the next launch ask for a present.
        prefs.edit().remove(Config.KEY_PRESENT_DAY)
                .putString(Config.KEY_PRESENT_URL, "http://localhost:" + server.getAddress().getPort() + "/").commit();
        return server;
    }

    @Test
    public void dailyPresentAskedOnceADay() throws Exception {
        HttpServer server = presentServer();
        ActivityController<KrArmyActivity> controller = launch();
        awaitLog("Unity", "GameManager.DailyPresent(present ");
        controller.pause().resume();
        // Gives a second request time to arrive, so the count below can catch a repeat after
        // resume.
        Thread.sleep(300);
        server.stop(0);
        assertEquals(1, count("Unity", "GameManager.DailyPresent(present "));
        assertFalse(prefs.getString(Config.KEY_PRESENT_DAY, "").isEmpty());
    }

    @Test
    public void presentServerDownLeavesDayUnset() throws Exception {
        // The server is stopped before launch, so the request fails.
        presentServer().stop(0);
        launch();
        awaitLog("HttpHelper", "daily present check failed");
        assertEquals(1, count("HttpHelper", "daily present check failed"));
        // The day stays empty because it is stored only after a full reply.
        assertEquals("", prefs.getString(Config.KEY_PRESENT_DAY, ""));
    }
}
