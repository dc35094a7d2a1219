/*
 * Drives MainActivity through its on-screen controls under Robolectric, launching it afresh before
 * each test and reading results back from views, toasts, the clipboard and started intents. Most
 * tests go through generate, which fills the package and source fields, clicks the generate button
 * and returns the link text; fields it does not set keep whatever an earlier step left in them.
 * The last three tests check the ad flags, whose loads finish only when their posted main-looper
 * messages run.
 */
package com.brabeto.googleplayurlbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Each job driven from the screen of the activity that the start launches. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Prefix shared by every expected link, so each assertion spells out only the package and
     * referrer part.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=";

    /**
     * Kept so a test can drive further lifecycle steps, as the interstitial test does with pause
     * and resume.
     */
    private ActivityController<?> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Launch.launch resolves the launcher activity from the package manager, so the cast holds
        // only while MainActivity is that launcher.
        controller = Launch.launch();
        activity = (MainActivity) controller.get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the link view's text even when validation has hidden the view, so callers check
     * visibility or the toast separately.
     */
    private String generate(String pkg, String source) {
        field(R.id.edit_pkgname).setText(pkg);
        field(R.id.edit_CampaignSource).setText(source);
        activity.findViewById(R.id.btn_generate).performClick();
        return field(R.id.tv_url).getText().toString();
    }

    @Test
    public void startShowsTheFormWithSourcePreset() {
        assertEquals("google", field(R.id.edit_CampaignSource).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_generate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_url).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_btns).getVisibility());
    }

    @Test
    public void pickingANetworkFillsTheSourceAndTheLastEntryClearsIt() {
        Spinner spinner = activity.findViewById(R.id.spinner1);
        // Twenty-one entries: index 6 holds the inmobi source and the last, index 20, empties the
        // field.
        assertEquals(21, spinner.getCount());
        spinner.setSelection(6);
        // Spinner delivers its selection callback through a posted message, so the looper is idled
        // before the field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("inmobi", field(R.id.edit_CampaignSource).getText().toString());
        spinner.setSelection(20);
        ShadowLooper.idleMainLooper();
        assertEquals("", field(R.id.edit_CampaignSource).getText().toString());
    }

    @Test
    public void generateShowsTheLinkWithEncodedFieldsAndTheNetworksSuffix() {
        field(R.id.edit_CampaignMedium).setText("cpc");
        field(R.id.edit_CampaignContent).setText("red&blue");
        field(R.id.edit_CampaignName).setText("spring sale 50%");
        String url = generate("com.example.app", "google");
        // The content's & and the name's spaces appear as %2526 and %2520, while the separators
        // between referrer fields appear as %3D and %26; the google source adds anid=admob.
        assertEquals(PLAY + "com.example.app&referrer=utm_source%3Dgoogle%26utm_medium%3Dcpc%26utm_content%3Dred%2526blue"
                + "%26utm_campaign%3Dspring%2520sale%252050%25%26anid%3Dadmob", url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_url).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_btns).getVisibility());

        // Cleared because generate keeps these fields, and empty ones must drop out of the
        // referrer.
        field(R.id.edit_CampaignMedium).setText("");
        field(R.id.edit_CampaignContent).setText("");
        field(R.id.edit_CampaignName).setText("");
        // Worked case: source inmobi appends anid=inmobi and aclid=$IMP_ID, while an unlisted
        // source such as custom appends nothing.
        assertEquals(PLAY + "com.example.app&referrer=utm_source%3Dinmobi%26anid%3Dinmobi%26aclid%3D$IMP_ID",
                generate("com.example.app", "inmobi"));
        assertEquals(PLAY + "com.example.app&referrer=utm_source%3Dcustom", generate("com.example.app", "custom"));
    }

    @Test
    public void generateRefusesAnEmptyPackageOrSourceAndHidesTheResult() {
        // A valid run first makes the link visible, so the GONE checks below prove the failed runs
        // hide it again.
        generate("com.example.app", "google");
        generate("", "google");
        assertEquals("Application ID cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_url).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_btns).getVisibility());
        // A lone space counts as an empty source.
        generate("com.example.app", " ");
        assertEquals("Campaign Source cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_url).getVisibility());
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        String url = generate("com.example.app", "google");
        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from the first item of the primary clip.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tx_copysuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openAimsTheLinkAtGooglePlay() {
        String url = generate("com.example.app", "google");
        activity.findViewById(R.id.btn_open).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        assertEquals("com.android.vending.AssetBrowserActivity", intent.getComponent().getClassName());
        // Compared with equals, so the intent must carry exactly FLAG_ACTIVITY_NEW_TASK and no
        // other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void openFallsBackToAPlainViewWhenGooglePlayCannotStart() {
        List<Intent> started = new ArrayList<>();
        // The wrapper throws ActivityNotFoundException for any intent naming a component, so only
        // a componentless fallback gets recorded; exactly one start proves the Play Store attempt
        // failed and the plain view replaced it.
        activity.startGooglePlayUrl(new ContextWrapper(activity) {
            @Override
            public void startActivity(Intent intent) {
                if (intent.getComponent() != null) throw new ActivityNotFoundException();
                started.add(intent);
            }
        }, PLAY + "com.example.app");
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals(PLAY + "com.example.app", started.get(0).getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.get(0).getFlags());
    }

    @Test
    public void backOnceWarnsAndTwiceLeaves() {
        // The same event is sent twice: the first press only shows the warning toast, the second
        // finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.app_prees), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyPlayLinksAreValid() {
        assertTrue(activity.isValidUrl(PLAY + "com.example.app"));
        assertTrue(activity.isValidUrl("market://details?id=com.example.app"));
        assertFalse(activity.isValidUrl("https://example.com/app"));
        assertFalse(activity.isValidUrl(""));
        // A null link must give false rather than throw.
        assertFalse(activity.isValidUrl(null));
    }

    @Test
    public void tappingTheLoadedBannerRecordsItOpened() {
        assertFalse(activity.isAdmobBannerOpened());
        // The banner reports onAdOpened only after its posted load has run and marked it loaded.
        activity.findViewById(R.id.adView).performClick();
        assertTrue(activity.isAdmobBannerOpened());
    }

    @Test
    public void theSecondResumeShowsThePreloadedInterstitial() {
        assertFalse(activity.isAdmobInterstitialOpened());
        // The first resume came from setup in launch; this pause and resume gives the second,
        // which shows the interstitial loaded by then.
        controller.pause().resume();
        assertTrue(activity.isAdmobInterstitialOpened());
    }

    @Test
    public void adsMayShowOnceTheTimeGateHasPassed() {
        // Checked straight after launch, with no waiting beforehand.
        assertTrue(MainActivity.isCanShowAds());
    }
}
