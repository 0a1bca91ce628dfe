/*
 * Robolectric tests of the company screen. Most tests call open, which starts a local
 * BookingServer on a companies JSON file and stores its address under "serverAddress" in the app's
 * shared preferences. It then makes AsyncTask work run inline and builds CompanyActivity through
 * its whole start. The tests then read the activity's options, its list rows, header image,
 * started intents and result codes. Company 15 in stubs/companies.json backs most tests; the
 * others write a one-off JSON file into a temporary folder. The @After method stops whichever
 * server the test started.
 */
package com.daltavik.bookingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bookingserver.BookingServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CompanyActivityTest {
    /**
     * Each test gets a fresh folder for its one-off companies files, and it is deleted after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open and stopped in stopServer. It stays null in tests that never open a screen.
     */
    private BookingServer server;
    /**
     * The preferences file named by the SHARED_PREFRENCE_NAME resource. Tests write the keys
     * serverAddress and companyID here to steer the activity they build.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences =
            context.getSharedPreferences(context.getString(R.string.SHARED_PREFRENCE_NAME), Context.MODE_PRIVATE);

    /** Opens the company screen against the stand-in serving companiesFile, its tasks run inline. */
    private CompanyActivity open(File companiesFile) throws Exception {
        // The server binds to a port picked at start, so the address stored next must be read from
        // this run's server.
        server = BookingServer.start(companiesFile);
        preferences.edit().putString("serverAddress", server.baseAddress()).commit();
        // Background work of AsyncTasks now runs on the calling thread. The company fetch
        // therefore finishes inside setup(), and a test can read options right after open returns
        // without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() drives create, start and resume, so the screen is fully built when returned.
        return Robolectric.buildActivity(CompanyActivity.class).setup().get();
    }

    private CompanyActivity open(String companies) throws Exception {
        // The file sits alone in the temporary folder, so an image_header in this JSON names no
        // file beside it.
        File file = folder.newFile();
        Files.writeString(file.toPath(), companies);
        return open(file);
    }

    private CompanyActivity openCompany15() throws Exception {
        // The path is relative to the working directory, so these tests expect to run from the
        // project root.
        return open(new File("stubs/companies.json"));
    }

    @After
    public void stopServer() {
        // Guards tests such as anIconWithNoDrawableShowsTheAppIcon, which never start a server.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Collects the title text of each child row of optionsList, in child order. Only rows that
     * exist as child views are counted.
     */
    private static List<String> listed(CompanyActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.optionsList.getChildCount(); i++) {
            titles.add(((TextView) activity.optionsList.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }

    private static Intent tap(CompanyActivity activity, String action) {
        // Finds the row whose title is the action, so the action must be listed.
        // getNextStartedActivity removes the intent it returns, so each tap sees only its own
        // intent, or null if none was started.
        activity.optionsList.getChildAt(listed(activity).indexOf(action)).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsCompany15sActionsInOrderWithTheirIcons() throws Exception {
        CompanyActivity activity = openCompany15();
        // No companyID is stored here, yet company 15's six actions are listed, in this fixed
        // order.
        assertEquals(List.of("BOOK NOW", "INSTRUCTIONS", "CALL", "TEXT MESSAGE", "HOME PAGE", "ABOUT US"), listed(activity));
        List<String> icons = new ArrayList<>();
        for (Options option : activity.options) {
            icons.add(option.icon);
        }
        // ABOUT US reuses the "instructions" icon, and TEXT MESSAGE uses "messages".
        assertEquals(List.of("booknow", "instructions", "call", "messages", "homepage", "instructions"), icons);
        // Child 2 is CALL by the order asserted above; getCreatedFromResId shows which drawable
        // resource was loaded.
        ImageView call = activity.optionsList.getChildAt(2).findViewById(R.id.imageView);
        assertEquals(R.drawable.call, shadowOf(call.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anIconWithNoDrawableShowsTheAppIcon() {
        // The icon name "nosuch" matches no drawable resource, so the row must fall back to
        // app_icon.
        ArrayList<Options> list = new ArrayList<>(List.of(new Options("x", "nosuch", "X", 1)));
        CompanyOptionListingAdapter adapter = new CompanyOptionListingAdapter(list, context);
        // Binds one row straight through the adapter with a bare FrameLayout as parent, with no
        // activity or server involved.
        CompanyOptionListingAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(R.drawable.app_icon, shadowOf(holder.imageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavesOutEmptyBlankAndNullFields() throws Exception {
        // Blank image_header and about_us, "null", "NULL" and a spaces-only value all count as
        // absent, so only the two real values give rows.
        CompanyActivity activity = open("{\"15\": {\"company_name\": \"Fjord Physio\", \"image_header\": \"\","
                + " \"booking_tool\": \"null\", \"instructions\": \"  \", \"phone_number\": \"+4722334455\","
                + " \"text_message\": \"NULL\", \"home_page\": \"https://fjordphysio.example/\", \"about_us\": \"\"}}");
        assertEquals(List.of("CALL", "HOME PAGE"), listed(activity));
        // The empty image_header leaves the header with no drawable.
        assertNull(activity.imageView.getDrawable());
    }

    @Test
    public void anUnknownCompanyOrADownServerLeavesTheListEmpty() throws Exception {
        // With no companyID stored the screen asks for company 15. A file holding only 16 makes
        // the server answer an empty companydetails array, so no options are made.
        assertTrue(open("{\"16\": {\"company_name\": \"Fjord Physio\"}}").options.isEmpty());
        // serverAddress still points at the closed port, so the second screen's fetch fails
        // outright, and its list must be empty too.
        server.stop();
        assertTrue(Robolectric.buildActivity(CompanyActivity.class).setup().get().options.isEmpty());
    }

    @Test
    public void showsTheHeaderImage() throws Exception {
        BitmapDrawable header = (BitmapDrawable) openCompany15().imageView.getDrawable();
        // Checks the decoded bitmap's own size, 320 by 120 pixels, not just that some drawable was
        // set.
        assertEquals(320, header.getBitmap().getWidth());
        assertEquals(120, header.getBitmap().getHeight());
    }

    /**
     * Each web action must open WebActivity with the screen's title as the "name" extra. The
     * intent is returned so its other extras can be checked.
     */
    private static Intent assertWebActivity(CompanyActivity activity, Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.title, intent.getStringExtra("name"));
        return intent;
    }

    @Test
    public void bookNowAndHomePageOpenTheirPage() throws Exception {
        CompanyActivity activity = openCompany15();
        // Both of these actions pass their address as the "url" extra.
        assertEquals("https://booking.harbourhair.example/book", assertWebActivity(activity, tap(activity, "BOOK NOW")).getStringExtra("url"));
        assertEquals("https://harbourhair.example/", assertWebActivity(activity, tap(activity, "HOME PAGE")).getStringExtra("url"));
    }

    @Test
    public void instructionsAndAboutUsRenderTheirHtml() throws Exception {
        CompanyActivity activity = openCompany15();
        // These actions pass their HTML text unchanged as the "html" extra.
        assertEquals("<h1>Before your visit</h1><p>Please arrive ten minutes early.</p>",
                assertWebActivity(activity, tap(activity, "INSTRUCTIONS")).getStringExtra("html"));
        assertEquals("<h1>About us</h1><p>A small salon by the harbour since 1998.</p>",
                assertWebActivity(activity, tap(activity, "ABOUT US")).getStringExtra("html"));
    }

    @Test
    public void callAsksForThePermissionWhileDeniedThenCalls() throws Exception {
        CompanyActivity activity = openCompany15();
        // While CALL_PHONE is not granted, the tap's only started intent is Robolectric's
        // permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(activity, "CALL").getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No call intent follows the permission request, because tap already took the request
        // intent.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the permission is granted, the same tap starts ACTION_CALL with a tel: URI built
        // from the phone number.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = tap(activity, "CALL");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+4712345678", call.getDataString());
    }

    @Test
    public void textMessageOpensMessaging() throws Exception {
        Intent sms = tap(openCompany15(), "TEXT MESSAGE");
        // Messaging opens through ACTION_VIEW on an sms: URI, so it needs no permission check.
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:+4787654321", sms.getDataString());
    }

    @Test
    public void backGivesResult3WithAStoredCompanyElseTheDefault() throws Exception {
        CompanyActivity activity = openCompany15();
        // With no companyID stored, back yields RESULT_CANCELED, which is 0, and the screen
        // finishes.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A fresh activity is built after the companyID is stored. The first one has already
        // finished, and the server from open is still up.
        preferences.edit().putString("companyID", "15").commit();
        activity = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void result2FromALaunchedScreenClosesTheCompanyScreen() throws Exception {
        CompanyActivity activity = openCompany15();
        Intent web = tap(activity, "HOME PAGE");
        // receiveResult takes the intent that tap started, a result code and no data. Code 1
        // leaves the screen open; code 2 finishes it.
        shadowOf(activity).receiveResult(web, 1, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(web, 2, null);
        assertTrue(activity.isFinishing());
    }
}
