/*
 * Drives the start and account screens under Robolectric, one screen at a time. Each test builds
 * an activity and acts on its views. It then checks which activity comes next, which dialog
 * appears, or what lands in the account and user preferences. The back-end server is started once
 * for the whole class and shared, so accounts registered through server.extern stay for the later
 * tests, and each test uses its own username. Screens may start their successor or show a dialog
 * from their own thread, so next and dialog poll through waitFor instead of reading once. After
 * each test, reset puts the Play services status back, ends the app's threads and renews the
 * singletons.
 */
package com.obsatro.concord.activity;

import static com.obsatro.concord.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.net.model.property.Branding;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.stub.backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The start and the account screens, as the app joins them, against the back-end replacement.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Shared by every test in the class. Tests register accounts through its extern part and set
     * brandings through its auth part directly, without going through the app.
     */
    static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before the first test, and the returned server is kept for the tests that act
        // on it.
        server = AppTestSupport.startBackend();
    }

    /** The singletons outlive Robolectric's application: fresh ones for the next test. */
    @After
    public void reset() throws Exception {
        // Restores status 0. Under that status the splash moves straight on to the intro, and the
        // warning test relies on setting 1 itself.
        GoogleApiAvailability.status = 0;
        EventBus.getDefault().post(new Placeholder()); // ends the app's threads (usage time) as a logout does
        AppTestSupport.reset();
    }

    @Test
    public void splashChecksPlayServicesThenOpensIntro() throws Exception {
        // setup() takes the splash through create, start and resume. With status 0 it shows no
        // dialog and starts the intro.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void splashWarnsWhenPlayServicesAreMissing() throws Exception {
        // A non-zero status makes the splash show the incompatibility dialog instead of moving on.
        GoogleApiAvailability.status = 1;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View dialog = dialog(splash.getString(R.string.AndroidVersionNotCompatible));
        // Nothing is started while the dialog is showing. peek leaves the queue untouched, so
        // next() below reads the intro intent that the button starts.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        dialog.findViewById(R.id.popup_dialog_middle_button).performClick();
        assertEquals(IntroActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void introOpensMainWhenLoggedInAndSafetyAccepted() throws Exception {
        AccountPrefs account = AccountPrefs.getInstance(App.getInstance());
        // Writes the two flags straight into the preferences. The keys must match, letter for
        // letter, the ones AccountPrefs reads.
        account.prefs.edit().putBoolean("safetyaccepted", true).putBoolean("successfulllogedin", true).apply();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(intro).getComponent().getClassName());
        // When it goes on to the main screen, the intro finishes itself. On the logged-out path it
        // stays open.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introOpensLoginWhenSafetyAcceptedButLoggedOut() throws Exception {
        // Only the safety flag is set and the login flag is absent, so the intro picks the login
        // screen.
        AccountPrefs.getInstance(App.getInstance()).prefs.edit().putBoolean("safetyaccepted", true).apply();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(intro).getComponent().getClassName());
        assertFalse(intro.isFinishing());

        // A second intro, opened with the autologin extra in the way a link would open it.
        IntroActivity linked = Robolectric.buildActivity(IntroActivity.class, new Intent().putExtra("autologin", true)).setup().get();
        assertTrue(next(linked).getBooleanExtra("autologin", false)); // one login screen: the one that logs in
        assertNull(shadowOf(linked).getNextStartedActivity());
    }

    @Test
    public void loginStoresCredentialsAndLeadsToSetup() throws Exception {
        // The account is created on the server directly. The name is unique to this test because
        // the server outlives each test.
        server.extern.register("anna", "secret1", "anna@example.com");
        LoginActivity login = login("anna", "secret1");
        assertEquals(SetupActivity.class.getName(), next(login).getComponent().getClassName());
        // Besides opening setup, the login hands RESULT_OK back to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountPrefs.getInstance(login).isLoggedIn());
        assertEquals("anna", UserPrefs.getInstance(login).getUsername());
        assertEquals("secret1", UserPrefs.getInstance(login).getPassword());
    }

    @Test
    public void loginWithWrongPasswordShowsTheError() throws Exception {
        server.extern.register("bert", "secret1", "bert@example.com");
        LoginActivity login = login("bert", "wrong12");
        // Passes once the latest shown dialog contains the auth-failed message, polled through
        // dialog().
        dialog(login.getString(R.string.ec_1106_auth_failed_check_account_username_pw));
        assertFalse(AccountPrefs.getInstance(login).isLoggedIn());
        // After a failed login no UserPrefs instance exists, so getInstance returns null.
        assertNull(UserPrefs.getInstance(login));
    }

    @Test
    public void loginRefusesAnEmptyField() throws Exception {
        // An empty password is refused by the screen itself. It shows a dialog, starts nothing and
        // stays open.
        LoginActivity login = login("carl", "");
        dialog(login.getString(R.string.enter_valid_password));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationAfterTheDataPolicy() throws Exception {
        // With no preferences set, the intro shows its buttons instead of moving on. The login
        // click is consumed first by next, so the next intent left in the queue is the one the
        // register click starts.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.intro_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(intro).getComponent().getClassName());
        intro.findViewById(R.id.intro_registrate).performClick();
        // The policy screen is built from the intent the intro started, so it gets the same
        // extras.
        Activity policy = Robolectric.buildActivity(DataPolicyRegistrationActivity.class, next(intro)).setup().get();
        assertTrue(page(policy).contains("Data policy"));
        // The checkbox has to be ticked before the next button moves on to registration.
        policy.findViewById(R.id.disclaimer_checkbox).performClick();
        policy.findViewById(R.id.disclaimer_next).performClick();
        Activity register = Robolectric.buildActivity(RegistrationActivity.class, next(policy)).setup().get();
        type(register, R.id.registrate_username, "dora");
        type(register, R.id.registrate_password, "secret1");
        type(register, R.id.registrate_password_again, "secret1");
        type(register, R.id.registrate_email, "dora@example.com");
        // The submit action sits in the action bar's custom view, not in the screen's layout.
        register.getActionBar().getCustomView().findViewById(R.id.ab_righttext).performClick();
        // Confirming the email-sent dialog ends the registration with RESULT_OK.
        dialog(register.getString(R.string.RegistrationEmailSent)).findViewById(R.id.popup_dialog_middle_button)
                .performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The new credentials are kept as registration values in AccountPrefs, separate from the
        // login values in UserPrefs. The validation-link test reads them from there.
        assertEquals("dora", AccountPrefs.getInstance(register).getRegUsername());
        assertEquals("secret1", AccountPrefs.getInstance(register).getRegPassword());
        // Registering the same name again must throw, which proves the screen created the account
        // on the server. fail() runs only if no exception comes.
        try {
            server.extern.register("dora", "other12", "dora@example.com");
            fail("the back-end does not know the account");
        } catch (Exception alreadyRegistered) {
            assertEquals("username already exists", alreadyRegistered.getMessage());
        }
    }

    @Test
    public void forgotPasswordFromLogin() throws Exception {
        server.extern.register("emil", "secret1", "emil@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot link starts ForgotPasswordActivity, and the test builds it from that intent.
        login.findViewById(R.id.login_forgot_password).performClick();
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next(login)).setup().get();
        type(forgot, R.id.forgot_password_username, "emil");
        type(forgot, R.id.forgot_password_email, "emil@example.com");
        forgot.getActionBar().getCustomView().findViewById(R.id.ab_righttext).performClick();
        // Passes as soon as the confirmation dialog shows. No stored state is checked.
        dialog(forgot.getString(R.string.password_request_ok));
    }

    @Test
    public void safetyDisclaimerOfAStoredAccountSetsThePreference() throws Exception {
        // Name, password and dongle MAC are stored, but the safety flag is not, so the intro sends
        // this account to the safety disclaimer.
        AccountPrefs.getInstance(App.getInstance()).setUsername("fred");
        UserPrefs user = UserPrefs.getInstance(App.getInstance());
        user.setUsername("fred");
        user.setPassword("secret1");
        user.prefs.edit().putString("donglemac", "00:11:22:33:44:55").apply();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Activity safety = Robolectric.buildActivity(SafetySetupActivity.class, next(intro)).setup().get();
        assertTrue(page(safety).contains("Safety advice"));
        // The next button stays disabled until the checkbox is ticked.
        assertFalse(safety.findViewById(R.id.disclaimer_next).isEnabled());
        safety.findViewById(R.id.disclaimer_checkbox).performClick();
        safety.findViewById(R.id.disclaimer_next).performClick();
        // Ticking the checkbox and pressing next stores the acceptance, returns RESULT_OK and
        // finishes the screen.
        assertTrue(AccountPrefs.getInstance(safety).isSafetyAccepted());
        assertEquals(Activity.RESULT_OK, shadowOf(safety).getResultCode());
        assertTrue(safety.isFinishing());
    }

    @Test
    public void validationLinkLogsInWithTheRegistration() throws Exception {
        // The server account must exist, because the autologin logs in with the stored
        // registration name and password.
        server.extern.register("gina", "secret1", "gina@example.com");
        AccountPrefs.getInstance(App.getInstance()).setRegUsername("gina");
        AccountPrefs.getInstance(App.getInstance()).setRegPassword("secret1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("curfer://app/registration/validationready"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest's intent filter routes this link to SchemeActivity, as a
        // browser tap would.
        assertEquals(SchemeActivity.class.getName(),
                App.getInstance().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        // The chain runs scheme, intro, login with autologin, then setup. Each activity is built
        // from the intent its predecessor started.
        Activity intro = Robolectric.buildActivity(IntroActivity.class, next(scheme)).setup().get();
        Intent autologin = next(intro);
        assertTrue(autologin.getBooleanExtra("autologin", false));
        // Nothing is typed here. The extra makes the login screen use the registration
        // credentials.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, autologin).setup().get();
        assertEquals(SetupActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("gina", UserPrefs.getInstance(login).getUsername());
    }

    @Test
    public void loginLoadsTheBranding() throws Exception {
        server.extern.register("hans", "secret1", "hans@example.com");
        // The server hands this branding to hans when he logs in.
        server.auth.brandings.put("hans", "ARAL");
        login("hans", "secret1");
        // The branding arrives after the login returns, so the test polls until the app's settings
        // hold it.
        waitFor(() -> App.getInstance().settings.properties.branding != null);
        assertEquals(Branding.Type.ARAL, App.getInstance().settings.properties.branding.getType());
    }

    // ---------------------------------------------------------------------------------------------

    private static LoginActivity login(String username, String password) {
        // Opens a fresh login screen, fills both fields and submits. Callers read the outcome
        // through next or dialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, username);
        type(login, R.id.login_password, password);
        login.getActionBar().getCustomView().findViewById(R.id.ab_righttext).performClick();
        return login;
    }

    /**
     * Sets the field's text directly. No key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The html page the disclaimer screen shows. */
    private static String page(Activity activity) {
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, and this returns
        // its data argument. The screen must load its page that way for the check to see it.
        return shadowOf((WebView) activity.findViewById(R.id.disclaimer_webview)).getLastLoadDataWithBaseURL().data;
    }

    /** The activity the screen starts next (its own thread may start it). */
    private static Intent next(Activity activity) throws Exception {
        // A one-element array lets the lambda hand the intent out, since a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the queue. Each call therefore
        // yields the following intent, and the wait ends on the first one.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The shown dialog containing the text. */
    private static View dialog(String text) throws Exception {
        waitFor(() -> {
            // Only the most recent dialog is checked, so a text in an earlier dialog does not
            // satisfy the wait.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
        });
        // Returns the decor view so callers can find the dialog's buttons by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Only TextViews that are shown count, so hidden texts in the dialog's layout do not
        // match.
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Depth-first over the children, so the result holds one line per shown TextView in layout
        // order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
