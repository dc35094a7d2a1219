/*
 * Builds a Google Play store link with an install referrer from a package name and campaign
 * fields, then lets the user open it in the Play Store or copy it, while showing AdMob banner and
 * interstitial ads. onCreate binds the views, links the ad-network spinner to the campaign-source
 * field and starts the first ad loads. onClickGenerator assembles the link and reveals the result
 * and its buttons. showAdmobInterstitial preloads interstitials and onResume shows them through
 * showInterstitial; the two share mInterstitial and the fail counter. isCanShowAds gates every ad
 * path by comparing the clock with a fixed instant.
 */
package com.brabeto.googleplayurlbuilder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    /**
     * Prefix of every generated link; isValidUrl also accepts MARKET_URL.
     */
    private static final String GP_URL = "https://play.google.com/store/apps/details?id=";
    private static final String MARKET_URL = "market://details?id=";

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    private static final String FACEBOOK_BANNER_ID = "YOUR_FACEBOOK_BANNER_ID";
    private static final String FACEBOOK_INTERSTITIAL_ID = "YOUR_FACEBOOK_INTERSTITIAL_ID";


    /**
     * Preference keys are set to true the first time the matching ad opens an overlay; nothing in
     * this class clears them.
     */
    private static final String KEY_ADMOB_INTERSTITIAL_OPENED = "admob_intertital_opened";
    private static final String KEY_ADMOB_BANNER_OPENED = "admob_banner_opened";

    private EditText mEditTextPackageName = null;
    private EditText mEditTextCampaignSource = null;
    private EditText mEditTextCampaignMedium = null;
    private EditText mEditTextCampaignTerm = null;
    private EditText mEditTextCampaignContent = null;
    private EditText mEditTextCampaignName = null;
    private EditText mUrl = null;
    private View mButtons = null;
    private String mHintUrl = GP_URL + "com.example.referrer";

    private AdView mAdmobBannerView = null;

    private InterstitialAd mInterstitial = null;

    /**
     * Counts onResume calls so that only every third resume shows an interstitial.
     */
    private int mResumeCount = 0;
    /**
     * Retry counter for failed interstitial loads; showInterstitial resets it to zero.
     */
    private int mLoadAdFailTimes = 0;
    /**
     * Time of the last back press in ms; 0 means no press has been recorded yet.
     */
    private long mPreKeyDownTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mEditTextPackageName = findViewById(R.id.edit_pkgname);
        mEditTextCampaignSource = findViewById(R.id.edit_CampaignSource);
        mEditTextCampaignMedium = findViewById(R.id.edit_CampaignMedium);
        mEditTextCampaignTerm = findViewById(R.id.edit_CampaignTerm);
        mEditTextCampaignContent = findViewById(R.id.edit_CampaignContent);
        mEditTextCampaignName = findViewById(R.id.edit_CampaignName);
        mUrl = findViewById(R.id.tv_url);

        mButtons = findViewById(R.id.btn_btns);

        mAdmobBannerView = findViewById(R.id.adView);

        // Must be assigned before initListener, which registers a listener on it.
        mSpinnerAdNetwork = findViewById(R.id.spinner1);

        // Defaults the source to mAdNetwork[0] ("google"), which maps to anid=admob in
        // onClickGenerator.
        mEditTextCampaignSource.setText(mAdNetwork[0]);

        initListener();

        // The SDK is initialised before the banner and interstitial below request ads.
        MobileAds.initialize(this, ADMOB_APP_ID);

        // Both loads depend on isCanShowAds; before the cut-off time the activity starts with no
        // ad requests at all.
        if (isCanShowAds()) {
            showAdmobBanner();
        }
        if (isCanShowAds()) {
            showAdmobInterstitial(false);
        }
    }
    private Spinner mSpinnerAdNetwork = null;
    private void initListener() {
        mSpinnerAdNetwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The spinner position indexes mAdNetwork directly, so the spinner's entries must
                // follow this array's order and be no more than its 21 entries.
                mEditTextCampaignSource.setText(mAdNetwork[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }


    /**
     * The index of each entry is tied to the branches in onClickGenerator. "custom" and the final
     * empty entry have no anid branch, and the empty entry also fails the required-source check.
     */
    private String mAdNetwork[]=new String[]
            {"google",
                    "aarki",
                    "adcolony",
                    "applovin",
                    "conversant",
                    "fiksu",
                    "inmobi",
                    "jampp",
                    "leadbolt",
                    "limei",
                    "millennial",
                    "millennialdsp",
                    "mdotm",
                    "mobfox",
                    "nend",
                    "opera",
                    "phunware",
                    "snakkads",
                    "tapjoy",
                    "custom",
                    ""
                    };

    /**
     * Returns false for null or empty input; otherwise true only for links that begin with the
     * https store prefix or the market: prefix.
     */
    public boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        return url.startsWith(GP_URL) || url.startsWith(MARKET_URL);
    }

    /**
     * These read the flags set in the ad listeners and default to false when they were never
     * stored.
     */
    public boolean isAdmobInterstitialOpened() {
        return PreferenceUtils.getPrefBoolean(MainActivity.this, KEY_ADMOB_INTERSTITIAL_OPENED, false);
    }

    public boolean isAdmobBannerOpened() {
        return PreferenceUtils.getPrefBoolean(MainActivity.this, KEY_ADMOB_BANNER_OPENED, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdmobBannerView != null) {
            mAdmobBannerView.resume();
        }

        // mResumeCount starts at 0 and is incremented after the check, so the interstitial is
        // tried on the 2nd, 5th, 8th, … resume (counts 1, 4, 7).
        if (mResumeCount % 3 == 1) {
            showInterstitial();
        }
        mResumeCount++;
    }

    /**
     * The banner is paused before super.onPause, mirroring onResume, where it resumes after super.
     */
    @Override
    public void onPause() {
        if (mAdmobBannerView != null) {
            mAdmobBannerView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the case where the banner view is missing from the layout.
        if (mAdmobBannerView != null) {
            mAdmobBannerView.destroy();
        }
    }

    /**
     * Package name and campaign source are required. The other campaign fields are appended only
     * when non-empty, each as an encoded key=value pair inside the referrer value.
     */
    public void onClickGenerator(View view) {
        String edit_pkgname = mEditTextPackageName.getText().toString().trim();
        String CampaignSource = mEditTextCampaignSource.getText().toString().trim();
        String CampaignMedium = mEditTextCampaignMedium.getText().toString().trim();
        String CampaignTerm = mEditTextCampaignTerm.getText().toString().trim();
        String CampaignContent = mEditTextCampaignContent.getText().toString().trim();
        String CampaignName = mEditTextCampaignName.getText().toString().trim();

        // The result and its buttons are hidden first, so a failed validation never leaves a stale
        // link on screen.
        mUrl.setVisibility(View.GONE);
        mButtons.setVisibility(View.GONE);

        if (TextUtils.isEmpty(edit_pkgname)) {
            Toast.makeText(this, getString(R.string.tv_ApplicationID1) + getString(R.string.cannotempty), Toast.LENGTH_LONG)
                    .show();
        } else if (TextUtils.isEmpty(CampaignSource)) {
            Toast.makeText(this, getString(R.string.tv_CampaignSource1) + getString(R.string.cannotempty), Toast.LENGTH_LONG)
                    .show();
        } else {
            try {
                String url = GP_URL + edit_pkgname + "&referrer=";

                if (!TextUtils.isEmpty(CampaignSource)) {
                    // Separators inside the referrer are written pre-encoded (%3D for =, %26 for
                    // &), so the whole campaign string travels as the single referrer parameter.
                    url += "utm_source%3D" + getUTF8URLString(CampaignSource);
                }

                if (!TextUtils.isEmpty(CampaignMedium)) {
                    url += "%26utm_medium%3D" + getUTF8URLString(CampaignMedium);
                }

                if (!TextUtils.isEmpty(CampaignTerm)) {
                    url += "%26utm_term%3D" + getUTF8URLString(CampaignTerm);
                }

                if (!TextUtils.isEmpty(CampaignContent)) {
                    url += "%26utm_content%3D" + getUTF8URLString(CampaignContent);
                }

                if (!TextUtils.isEmpty(CampaignName)) {
                    url += "%26utm_campaign%3D" + getUTF8URLString(CampaignName);
                }

                // The source is matched against the array text, so a typed source equal to a
                // listed name gets the same extra parameters as choosing it in the spinner. Source
                // "google" (index 0) adds anid=admob, and unmatched sources add nothing.
                if (CampaignSource.equals(mAdNetwork[1])) {//aarki
                    url += "%26anid%3Daarki%26aclid%3D{click_id}%26cp1%3D{app_id}";
                } else if (CampaignSource.equals(mAdNetwork[0])) {//admob
                    url += "%26anid%3Dadmob";
                } else if (CampaignSource.equals(mAdNetwork[2])) {//adcolony
                    url += "%26anid%3Dadcolony";
                } else if (CampaignSource.equals(mAdNetwork[3])) {//applovin
                    url += "%26anid%3Dapplovin";
                } else if (CampaignSource.equals(mAdNetwork[4])) {//conversant
                    url += "%26anid%3Dconversant";
                } else if (CampaignSource.equals(mAdNetwork[5])) {//fiksu
                    url += "%26anid%3Dfiksu";
                }else if (CampaignSource.equals(mAdNetwork[6])) {//inmobi
                    url += "%26anid%3Dinmobi%26aclid%3D$IMP_ID";
                }else if (CampaignSource.equals(mAdNetwork[7])) {//jampp
                    url += "%26anid%3Djampp%26aclid%3D{hash}";
                }else if (CampaignSource.equals(mAdNetwork[8])) {//leadbolt
                    url += "%26anid%3Dleadbolt%26aclid%3D[CLK_ID]%26cp1%3D[TRACK_ID]";
                }else if (CampaignSource.equals(mAdNetwork[9])) {//limei
                    url += "%26anid%3Dlimei%26aclid%3D--LIMEIBIDID--";
                }else if (CampaignSource.equals(mAdNetwork[10])) {//millennial
                    url += "%26anid%3Dmillennial%26aclid%3D[:_jv_urid:]";
                }else if (CampaignSource.equals(mAdNetwork[11])) {//millennialdsp
                    url += "%26anid%3Dmillennialdsp%26aclid%3DJT_REQID";
                }else if (CampaignSource.equals(mAdNetwork[12])) {//mdotm
                    url += "%26anid%3Dmdotm%26aclid%3D[CLICKID]";
                }else if (CampaignSource.equals(mAdNetwork[13])) {//mobfox
                    url += "%26anid%3Dmobfox";
                }else if (CampaignSource.equals(mAdNetwork[14])) {//nend
                    url += "%26anid%3Dnend%26aclid%3D{% verbatim %}{{NENDID}}{% endverbatim %}";
                }else if (CampaignSource.equals(mAdNetwork[15])) {//opera
                    url += "%26anid%3Dopera%26aclid%3Dxxxtransidxxx";
                }else if (CampaignSource.equals(mAdNetwork[16])) {//phunware
                    url += "%26anid%3Dphunware%26aclid%3D[transaction_id]";
                }else if (CampaignSource.equals(mAdNetwork[17])) {//snakkads
                    url += "%26anid%3Dsnakkads%26aclid%3D[transaction_id]";
                }else if (CampaignSource.equals(mAdNetwork[18])) {//tapjoy
                    url += "%26anid%3Dtapjoy";
                }

                // The result and its buttons are revealed only after the full link is built; an
                // exception inside the try leaves them hidden.
                mButtons.setVisibility(View.VISIBLE);
                mUrl.setVisibility(View.VISIBLE);
                mUrl.setText(url);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Encodes a value twice over, because it sits inside the already-encoded referrer. For
     * example, "my app" becomes "my%20app" after Uri.encode, and the % replacement turns that into
     * "my%2520app".
     */
    public String getUTF8URLString(String url) {
        // '%' is in the allowed set, so a literal % typed by the user is left alone by encode and
        // then becomes %25.
        return android.net.Uri.encode(url, "-![.:/,%?=]")
                .replace("%", "%25");
    }

    public void onClickStartUpGooglePlay(View view) {
        // Opens whatever text the result field holds; the view is hidden until a link has been
        // generated.
        startGooglePlayUrl(this, mUrl.getText().toString());
    }

    public void onClickCopy(View view) {
        try {
            ClipboardManager cm = (ClipboardManager) this
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // On failure a toast reports it first, and then the older setText clipboard call is
            // still tried with the same text.
            ClipData clipData = ClipData.newPlainText("Label",
                    mUrl.getText().toString());
            cm.setPrimaryClip(clipData);

            Toast.makeText(this, getString(R.string.tx_copysuccess), Toast.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.tx_copyfail), Toast.LENGTH_LONG)
                    .show();
            ClipboardManager cm = (ClipboardManager) this
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(mUrl.getText().toString());
        }
    }

    /**
     * Tries the Play Store's own browser activity first. If that start throws, for example because
     * the store is not installed, it falls back to a plain ACTION_VIEW that any handler of the URI
     * may take.
     */
    public void startGooglePlayUrl(Context ctx, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            browserIntent
                    .setClassName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
            // NEW_TASK is needed because ctx may be any Context, not only an Activity.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the package manager resolves the name; NameNotFoundException maps to
     * false.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Attaches the listener before loadAd, so the open callback that records
     * KEY_ADMOB_BANNER_OPENED sees every load.
     */
    public void showAdmobBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();

                PreferenceUtils.setPrefBoolean(MainActivity.this, KEY_ADMOB_BANNER_OPENED, true);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }
        };
        mAdmobBannerView.setAdListener(adListener);

        mAdmobBannerView.loadAd(adRequest);
    }

    /**
     * Creates and loads a fresh interstitial unless one is already loading or loaded, and shows it
     * on load only when show is true. Every call in this class passes false, so showing happens
     * only in showInterstitial.
     */
    public void showAdmobInterstitial(final boolean show) {
        // This guard makes repeated calls harmless while a load is in flight. A failed ad is
        // neither loading nor loaded, so the retry below can get past it.
        if (mInterstitial != null && (mInterstitial.isLoading() || mInterstitial.isLoaded())) {
            return;
        }
        mInterstitial = new InterstitialAd(getApplicationContext());
        mInterstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        AdRequest adRequestinter = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequestinter);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                // The counter is checked before the increment, so retries run while it goes 0 to
                // 5, which means 6 retries after the first attempt (7 loads in all) before giving
                // up until the next reset.
                if (mLoadAdFailTimes <= 5) {
                    mLoadAdFailTimes++;
                    showAdmobInterstitial(show);
                }
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();

                // Reads the field rather than a captured instance, so if showInterstitial has
                // replaced mInterstitial this would act on the newer ad.
                if (show) {
                    mInterstitial.show();
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();

                PreferenceUtils.setPrefBoolean(MainActivity.this, KEY_ADMOB_INTERSTITIAL_OPENED, true);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }
        };
        mInterstitial.setAdListener(adListener);
    }


    /**
     * Shows the preloaded interstitial if it is ready, then starts loading the next one. Resetting
     * the fail counter first gives each call a full retry budget.
     */
    public void showInterstitial() {
        mLoadAdFailTimes = 0;
        if (!isCanShowAds()) return;
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
            // The slot is cleared after show so that the following showAdmobInterstitial call is
            // not stopped by the isLoaded guard and preloads a new ad.
            mInterstitial = null;
        }
        showAdmobInterstitial(false);
    }

    /**
     * Ads are allowed only once the current time is more than 48 hours past FIXED_TIME, an instant
     * given in seconds and scaled to milliseconds.
     */
    public static boolean isCanShowAds() {
        boolean ret = false;
        // The int literal multiplied by a long constant is evaluated as a long, so the product
        // does not overflow int.
        long FIXED_TIME = 1571130921 * Constant.NUMBER_ONE_SECOND;
        long timeStamp = System.currentTimeMillis();
        if (timeStamp > (FIXED_TIME + 48 * Constant.NUMBER_ONE_HOUR)) {
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // The first back press records the time and shows a hint. A second press within 2000
            // ms finishes the activity, and a later second press just restarts the window.
            if (mPreKeyDownTime > 0 && (System.currentTimeMillis() - mPreKeyDownTime) < 2000) {

                finish();

            } else {
                mPreKeyDownTime = System.currentTimeMillis();
                Toast.makeText(this, getResources().getString(R.string.app_prees), Toast.LENGTH_LONG).show();
            }

        }
        // Every key, back included, returns false without calling super, so this method never
        // reports a key as handled.
        return false;
    }

}
