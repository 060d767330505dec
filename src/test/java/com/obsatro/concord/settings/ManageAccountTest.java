/*
 * Exercises the account settings against a test back end: the connected-apps list and revoking an
 * app, changing the password, deleting the account, and logging out. The password tests cover a
 * correct change, a wrong old password and a too short new one. Each test logs in as its own
 * registered user, because the server is started once for the class and tests change a password or
 * delete an account. The app state is reset after each test. The changePassword helper fills and
 * submits the form, and message reads the text of a popup dialog so waits can poll for it.
 */
package com.obsatro.concord.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.IntroActivity;
import com.obsatro.concord.data.KpiDatabase;
import com.obsatro.concord.net.TelematicsApi;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.stub.backend.BackendServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// Manage account (connected apps, password change, account deletion) and the logout.
@RunWith(RobolectricTestRunner.class)
public class ManageAccountTest {

    static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = AppTestSupport.startBackend();
        // Six users, one per test, all with the same password.
        for (String user : new String[]{"anna", "bert", "carl", "dora", "emil", "fred"}) {
            server.extern.register(user, "secret1", user + "@example.com");
        }
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * Returns null when no dialog is up or it has no message view, so a wait can compare against
     * it before the dialog appears.
     */
    private static String message(Dialog dialog) {
        View message = dialog == null ? null : dialog.findViewById(R.id.popup_dialog_message);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    @Test
    public void listsTheConnectedAppsAndRevokesOne() throws Exception {
        // Two approvals of the same app with different scopes give one row, and an app with only
        // openid is left out, so exactly one row is expected.
        server.oauth.approve("anna", "fleetlog", "Fleet Log", "service_curfer", 1714550400000L);
        server.oauth.approve("anna", "fleetlog", "Fleet Log", "openid", 1714550400000L);
        server.oauth.approve("anna", "forum", "Car Forum", "openid", 1714636800000L); // no car data: not shown
        AppTestSupport.logIn("anna", "secret1");
        final SettingsManageAccountActivity activity = Robolectric.buildActivity(SettingsManageAccountActivity.class).setup().get();
        final LinearLayout apps = (LinearLayout) activity.findViewById(R.id.connected_apps_list);
        AppTestSupport.waitFor(() -> apps.getChildCount() == 1);
        assertEquals("Fleet Log", ((TextView) apps.findViewById(R.id.connected_app_name)).getText().toString());

        apps.findViewById(R.id.app).performClick();
        // Clicking the row opens a confirmation whose left button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog_left_button).performClick(); // yes
        // After the revoke the row goes away, the whole section is hidden and the stored approvals
        // are empty.
        AppTestSupport.waitFor(() -> apps.getChildCount() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.connected_apps).getVisibility());
        assertTrue(UserPrefs.getInstance().getThirdPartyApprovals().isEmpty());
    }

    private ChangePasswordActivity changePassword(String current, String password, String again) {
        // Returns the activity so the caller can check whether it finished or which dialog it
        // showed.
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.change_password_current)).setText(current);
        ((EditText) activity.findViewById(R.id.change_password_new)).setText(password);
        ((EditText) activity.findViewById(R.id.change_password_new_again)).setText(again);
        activity.findViewById(R.id.change_password_button).performClick();
        return activity;
    }

    @Test
    public void changesThePassword() throws Exception {
        AppTestSupport.logIn("bert", "secret1");
        SettingsManageAccountActivity account = Robolectric.buildActivity(SettingsManageAccountActivity.class).setup().get();
        account.findViewById(R.id.settings_user_change_password).performClick();
        // Only checks that the screen opens; the form below is driven on a separately built
        // activity.
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        final ChangePasswordActivity activity = changePassword("secret1", "better2", "better2");
        // The screen finishes once the change has gone through, and the new password is then the
        // saved one.
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals("better2", UserPrefs.getInstance().getPassword());
        TelematicsApi.fetchSessionToken("bert", "better2"); // the server takes the new password
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
        AppTestSupport.logIn("carl", "secret1");
        final ChangePasswordActivity activity = changePassword("guessed", "better2", "better2");
        final String refused = activity.getString(R.string.ec_1106_auth_failed_check_account_username_pw);
        // The server's refusal shows as an auth-failed dialog, while the saved password and the
        // open screen stay as they were.
        AppTestSupport.waitFor(() -> refused.equals(message(ShadowDialog.getLatestDialog())));
        assertEquals("secret1", UserPrefs.getInstance().getPassword());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tooShortNewPasswordIsRefusedByTheScreen() {
        AppTestSupport.logIn("dora", "secret1");
        ChangePasswordActivity activity = changePassword("secret1", "abc", "abc");
        // Checked right after the click with no wait, because the screen itself refuses the
        // three-letter password.
        assertEquals(activity.getString(R.string.enter_valid_password), message(ShadowDialog.getLatestDialog()));
        assertEquals("secret1", UserPrefs.getInstance().getPassword());
    }

    @Test
    public void deletesTheAccount() throws Exception {
        AppTestSupport.logIn("emil", "secret1");
        final SettingsManageAccountActivity activity = Robolectric.buildActivity(SettingsManageAccountActivity.class).setup().get();
        activity.findViewById(R.id.settings_user_delete_account).performClick();
        // Deletion needs two confirmations, both on the left button.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog_left_button).performClick(); // yes
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog_left_button).performClick(); // yes, really
        // Waits for both the logout and the started intro screen, which come after the server
        // call.
        AppTestSupport.waitFor(() -> !AccountPrefs.getInstance(App.getInstance()).isLoggedIn()
                && shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        server.extern.register("emil", "other12", "emil@example.com"); // the name is free again
    }

    @Test
    public void logoutResetsTheSessionAndReturnsToTheIntro() throws Exception {
        AppTestSupport.logIn("fred", "secret1");
        AccountPrefs.getInstance(App.getInstance()).prefs.edit().putBoolean("successfulllogedin", true).apply();
        // Kept to compare with the database instance after the next login.
        KpiDatabase freds = KpiDatabase.getInstance();
        SettingsManageAccountActivity activity = Robolectric.buildActivity(SettingsManageAccountActivity.class).setup().get();

        activity.findViewById(R.id.settings_user_logout).performClick();

        // The logout needs no wait: the user is logged out, the screen is finishing and the intro
        // has started at once.
        assertFalse(AccountPrefs.getInstance(App.getInstance()).isLoggedIn());
        assertTrue(activity.isFinishing());
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.logIn("anna", "secret1");
        // The next login opens a database named after the new user, in a new instance.
        assertEquals("anna", KpiDatabase.getInstance().getDatabaseName()); // not fred's any more
        assertTrue(freds != KpiDatabase.getInstance());
    }
}
