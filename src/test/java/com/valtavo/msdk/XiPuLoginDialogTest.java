/*
 * Robolectric tests that drive the SDK's login, register and password-reset dialogs against an
 * in-process HTTP server on port 8666. Before each test a fresh Activity is built and XiPuSDK is
 * initialised with a callback that records the logged-in user. Dialogs are found through
 * ShadowDialog, and views are found by type and position in the decor view tree, so the tests
 * depend on the dialogs' layout order. Server calls finish on background threads, so results are
 * awaited by polling while draining the main looper.
 */
package com.valtavo.msdk;

import android.app.*;
import android.content.ClipboardManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.*;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.URL;
import java.net.URLConnection;
import java.util.*;
import java.util.function.BooleanSupplier;

import stubs.XiPuServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XiPuLoginDialogTest {

    Activity activity;
    UserModel loggedIn;

    /**
     * The server starts once for the whole class, so registered accounts persist across tests.
     * That is why each test uses its own phone number.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        XiPuServer.start(8666);
    }

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Running init again later stands for a new session that must rebuild its state from what
        // was saved.
        XiPuSDK.getInstance().init(activity, user -> loggedIn = user);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all. Each round idles the main looper
     * so that callbacks posted from network threads run. The test fails if the condition is still
     * false at the end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    /**
     * Creates an account over HTTP, bypassing the UI, with form values that are not encoded.
     * Reading the input stream sends the request and waits for the reply.
     */
    static void register(String phone, String password) throws Exception {
        URLConnection connection = new URL(XiPuConfigInfo.REGISTER_URL).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("phone=" + phone + "&password=" + password).getBytes());
        connection.getInputStream().close();
    }

    /**
     * The dialog that login shows is taken to be the latest dialog ShadowDialog recorded.
     */
    Dialog openLogin() {
        XiPuSDK.getInstance().login(activity);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Walks depth-first with the parent before its children, so an index into the result follows
     * layout order.
     */
    static <T> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    static <T> T view(Dialog dialog, Class<T> type, int index) {
        return all(dialog.getWindow().getDecorView(), type).get(index);
    }

    /**
     * Matches trimmed text exactly and throws NoSuchElementException when no TextView carries that
     * text.
     */
    static View text(Dialog dialog, String text) {
        return all(dialog.getWindow().getDecorView(), TextView.class).stream()
                .filter(view -> view.getText().toString().trim().equals(text)).findFirst().get();
    }

    /**
     * Fills the first two EditAndImgLayout fields and clicks the first ElevationButton. The login,
     * register and reset dialogs all share this layout.
     */
    static void submit(Dialog dialog, String first, String second) {
        view(dialog, EditAndImgLayout.class, 0).setEditText(first);
        view(dialog, EditAndImgLayout.class, 1).setEditText(second);
        view(dialog, ElevationButton.class, 0).performClick();
    }

    /**
     * The TitleView's second child acts as the back control.
     */
    static void tapBack(Dialog dialog) {
        view(dialog, TitleView.class, 0).getChildAt(1).performClick();
    }

    static String field(Dialog dialog, int index) {
        return view(dialog, EditAndImgLayout.class, index).getEditText();
    }

    /** The README's example: it prints what the dialog shows and the user the game gets. */
    @Test
    public void registeredAccountLogsIn() throws Exception {
        register("13800000001", "pw1");
        // Two accounts are saved without passwords. The count of 2 checked at the end shows that
        // logging in as an already saved name adds no duplicate.
        ParamUtil.setUserModelList(activity, JSON.parseArray("[{username:'13800000001'},{username:'other'}]", UserModel.class));
        Dialog dialog = openLogin();
        for (TextView view : all(dialog.getWindow().getDecorView(), TextView.class)) {
            System.out.println("login dialog shows: " + (view instanceof EditText ? view.getHint() : view.getText()));
        }
        // Ticks the agreement text, without which login is refused, as the next test shows.
        text(dialog, "我已阅读并同意").performClick();
        submit(dialog, "13800000001", "pw1");
        waitFor(() -> loggedIn != null);
        System.out.println("the game's callback got user " + loggedIn.getUsername());
        assertEquals("13800000001", loggedIn.getUsername());
        assertFalse(dialog.isShowing());
        // A new session must prefill the last account together with its password.
        init();
        dialog = openLogin();
        assertEquals("13800000001", field(dialog, 0));
        assertEquals("pw1", field(dialog, 1));
        assertEquals(2, ParamUtil.getUserModelList().size());
    }

    @Test
    public void loginChecksFieldsAgreementAndPassword() throws Exception {
        register("13800000002", "right");
        Dialog dialog = openLogin();
        // The checks run in order: empty account, then empty password, then the unticked
        // agreement. Each is reported by toast before any request is sent.
        submit(dialog, "", "");
        assertEquals("账号不能为空", toast());
        submit(dialog, "13800000002", "");
        assertEquals("密码不能为空", toast());
        submit(dialog, "13800000002", "wrong");
        assertEquals("请先阅读并同意用户协议和隐私政策", toast());
        text(dialog, "我已阅读并同意").performClick();
        // Only now is a request sent. A wrong password keeps the dialog open and never reaches the
        // game's callback.
        submit(dialog, "13800000002", "wrong");
        waitForToast("账号或密码错误");
        assertNull(loggedIn);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void savedAccountsArePickedAndDeleted() {
        ParamUtil.setUserModelList(activity, JSON.parseArray(
                "[{username:'first',password:'first-pw'},{username:'second',password:'second-pw'}]", UserModel.class));
        Dialog dialog = openLogin();
        // The account field is prefilled with the last entry of the saved list.
        assertEquals("second", field(dialog, 0));
        // The account field's third child is the dropdown arrow. Each click toggles the list's
        // container between VISIBLE and GONE.
        View arrow = view(dialog, EditAndImgLayout.class, 0).getChildAt(2);
        AccountView accounts = view(dialog, AccountView.class, 0);
        View list = (View) accounts.getParent();
        arrow.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        arrow.performClick();
        assertEquals(View.GONE, list.getVisibility());
        arrow.performClick();
        ViewGroup rows = (ViewGroup) accounts.getChildAt(0);
        // Picking a row fills both fields and closes the list.
        rows.getChildAt(0).performClick();
        assertEquals("first", field(dialog, 0));
        assertEquals("first-pw", field(dialog, 1));
        assertEquals(View.GONE, list.getVisibility());

        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        // The preceding click hit the first row's second child, its delete control. The row
        // disappears, the field falls back to the remaining account, and the saved list also holds
        // only that account after a new session.
        assertEquals(1, rows.getChildCount());
        assertEquals("second", field(dialog, 0));
        init();
        assertEquals(1, ParamUtil.getUserModelList().size());
        assertEquals("second", ParamUtil.getUserModelList().get(0).getUsername());
    }

    @Test
    public void eyeShowsAndHidesPassword() {
        // The password field's third child toggles masking, switching the transformation between
        // PasswordTransformationMethod and null.
        EditAndImgLayout password = view(openLogin(), EditAndImgLayout.class, 1);
        EditText input = (EditText) password.getChildAt(1);
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.getChildAt(2).performClick();
        assertNull(input.getTransformationMethod());
        password.getChildAt(2).performClick();
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void fifthTitleTapOpensConfigPanelThatCopiesValues() {
        Dialog dialog = openLogin();
        ListView configList = view(dialog, ListView.class, 0);
        ViewGroup panel = (ViewGroup) configList.getParent();
        // Four title taps leave the panel hidden and the fifth opens it, matching the count in
        // XiPuUtil.addDeveloperCount.
        for (int i = 0; i < 4; i++) {
            text(dialog, "账号登录").performClick();
        }
        assertEquals(View.GONE, panel.getVisibility());
        text(dialog, "账号登录").performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < configList.getAdapter().getCount(); i++) {
            lines.add((String) configList.getAdapter().getItem(i));
        }
        // Rows read "key :  value". Clicking a row copies only the value and names the key in the
        // toast.
        assertTrue(lines.contains("xp_channel :  official"));
        assertTrue(lines.contains("pkg_name :  com.valtavo.msdk"));
        int appId = lines.indexOf("app_id :  10086");
        configList.getAdapter().getView(appId, null, configList).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("10086", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("app_id  已复制到剪切板", toast());
        // The panel's second child closes it.
        panel.getChildAt(1).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void agreementAndPolicyShowServerTexts() throws Exception {
        // Clearing the cached config and running init again makes the SDK fetch it anew. The wait
        // ends once the reply is stored.
        ParamUtil.setConfigModel(null);
        init();
        waitFor(() -> ParamUtil.getConfigModel() != null);
        Dialog login = openLogin();
        String[][] links = {{"《用户协议》", ParamUtil.getConfigModel().getAgreement()},
                {"《隐私政策》", ParamUtil.getConfigModel().getPolicy()}};
        for (String[] link : links) {
            assertFalse(link[1].isEmpty());
            // Each link opens a dialog showing the link text and the server's text. Backing out
            // closes only that dialog.
            text(login, link[0]).performClick();
            Dialog rule = ShadowDialog.getLatestDialog();
            text(rule, link[0]);
            text(rule, link[1]);
            tapBack(rule);
            assertFalse(rule.isShowing());
            assertTrue(login.isShowing());
        }
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        register("13800000003", "old");
        Dialog login = openLogin();
        // Opening the reset dialog hides the login dialog.
        text(login, "忘记密码").performClick();
        assertFalse(login.isShowing());
        submit(ShadowDialog.getLatestDialog(), "13800000003", "new1");
        // A successful reset brings back the login dialog with the phone filled in and the
        // password cleared.
        waitFor(login::isShowing);
        assertEquals("13800000003", field(login, 0));
        assertEquals("", field(login, 1));
        text(login, "我已阅读并同意").performClick();
        // After the reset the old password is refused and only the new one logs in.
        submit(login, "13800000003", "old");
        waitForToast("账号或密码错误");
        submit(login, "13800000003", "new1");
        waitFor(() -> loggedIn != null);
    }

    @Test
    public void forgottenPasswordRefusesUnknownPhoneAndCancelReturns() throws Exception {
        Dialog login = openLogin();
        text(login, "忘记密码").performClick();
        Dialog forget = ShadowDialog.getLatestDialog();
        // An unregistered number is refused by toast and the reset dialog stays open. Going back
        // shows the login dialog again.
        submit(forget, "13900000000", "x");
        waitForToast("该手机号未注册");
        assertTrue(forget.isShowing());
        tapBack(forget);
        assertTrue(login.isShowing());
    }

    @Test
    public void phoneRegisterLogsTheNewUserInOnce() throws Exception {
        Dialog login = openLogin();
        text(login, "手机号注册").performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        submit(register, "13800000004", "reg");
        // Registering logs the new user straight in, closes the register dialog and saves the
        // account, so a new session prefills it.
        waitFor(() -> loggedIn != null);
        assertEquals("13800000004", loggedIn.getUsername());
        assertFalse(register.isShowing());
        init();
        assertEquals("13800000004", field(openLogin(), 0));
        // The dialog held in login still dates from before init. Registering the same phone a
        // second time is refused.
        text(login, "手机号注册").performClick();
        submit(ShadowDialog.getLatestDialog(), "13800000004", "again");
        waitForToast("该手机号已注册");
    }

    @Test
    public void cancelWithNoSavedAccountOffersTheChoiceOfLoginWay() {
        // With no saved account, backing out of login opens an AlertDialog of login ways. Item 1
        // opens phone registration, backing out of that brings the choice back, and item 0 reopens
        // the login dialog.
        tapBack(openLogin());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register.isShowing());
        tapBack(register);
        choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choice.isShowing());
        shadowOf(choice).clickOnItem(0);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        // This only checks that the agreement text exists, which marks the dialog as the login
        // one.
        text(login, "我已阅读并同意");
    }
}
