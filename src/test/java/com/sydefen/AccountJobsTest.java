/*
 * Drives the account screens against the test backend: logging in and out, registering with a
 * texted code, and changing name, mobile and password. Results are checked through the screens'
 * texts, toasts and the user kept in Session and FileCache. Tab tests launch SplashLogoActivity on
 * tab "id3" through myTab(), which must run first because it fills the splash field. A row click
 * there is caught with tabStarted(), which records the request code, and tabResult() then hands a
 * cancelled result back to the tab to make it refresh its header. The backend seed supplies the
 * users, codes, balances and ids asserted.
 */
package com.sydefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.sydefen.Activity.MyOrderActivity;
import com.sydefen.Activity.MyOrderDetailActivity;
import com.sydefen.Activity.MyOrderKoukouActivity;
import com.sydefen.Activity.MyOrderPointRewardsActivity;
import com.sydefen.Activity.MyOrderUnpayActivity;
import com.sydefen.Activity.SplashLogoActivity;
import com.sydefen.Activity.UserAccountActivity;
import com.sydefen.Activity.UserLoginActivity;
import com.sydefen.Activity.UserMoblieUpdateActivity;
import com.sydefen.Activity.UserNameUpdateActivity;
import com.sydefen.Activity.UserPwdUpdateActivity;
import com.sydefen.Activity.UserRegActivity;
import com.sydefen.Activity.WalletActivity;
import com.sydefen.Activity.YanQuanChaXunActivity;
import com.sydefen.Adapter.MobileUpdateAdapter;
import com.sydefen.Model.UpdateSignMobile;
import com.sydefen.Model.UserLogin;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.Session;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab, login, register, account details and its three edit screens. */
public class AccountJobsTest extends BackendTestCase {

	/**
	 * The tab host from the last myTab() call; tabStarted() and tabResult() read it, so they fail
	 * if no tab was opened in the test.
	 */
	private SplashLogoActivity splash;
	/**
	 * Set by tabStarted() and sent back by tabResult(), so the result reaches the request the tab
	 * made.
	 */
	private int requestCode;

	/** Launches the app on the 我的 tab, as a launch with extra "id" does, and returns the tab. */
	private MyOrderActivity myTab() {
		// Extra "id" "3" selects the 我的 tab, which the host runs as child activity "id3".
		splash = Robolectric.buildActivity(SplashLogoActivity.class, new Intent().putExtra("id", "3")).setup().get();
		// Each polling round also moves the main looper's clock on by 250 ms, so the splash's
		// delayed steps run before the tab exists.
		waitUntil(() -> {
			advance(250);
			return splash.getLocalActivityManager().getActivity("id3") != null;
		});
		return (MyOrderActivity) splash.getLocalActivityManager().getActivity("id3");
	}

	/** The system hands a tab's result to the tab host with the tab's id (startActivityFromChild), as ActivityThread does. */
	private Intent tabStarted(Class<?> expected) {
		// The tab is a child activity, so its start-for-result is recorded on the host, not on the
		// tab.
		ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		requestCode = started.requestCode;
		return started.intent;
	}

	/**
	 * Must follow tabStarted() in the same test, since it sends the recorded requestCode.
	 */
	private void tabResult() throws Exception {
		// Reflection on a non-public Activity method with these six parameter types;
		// getDeclaredMethod throws NoSuchMethodException if the platform under test lacks this
		// exact signature.
		Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
				Intent.class, ComponentCaller.class, String.class);
		dispatch.setAccessible(true);
		// Sends RESULT_CANCELED with no data to child "id3", so any header change comes from the
		// tab reloading the user, not from the result's contents.
		dispatch.invoke(splash, "id3", requestCode, Activity.RESULT_CANCELED, null, null, "result");
	}

	/**
	 * Name, money and score from the tab header; logged out they read "点击登录", "0.0元", "0".
	 */
	private static List<String> header(Activity a) {
		return Arrays.asList(text(a, R.id.useraccountname), text(a, R.id.usermoney), text(a, R.id.userscore));
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static <T extends Activity> T start(Class<T> type, Intent i) {
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static UserLogin user() {
		return (UserLogin) Session.getSession().get("user");
	}

	/**
	 * Returns once a new toast has shown, success or failure, so callers read toast() for the
	 * outcome.
	 */
	private UserLoginActivity loginScreen(Intent i, String name, String pw) {
		UserLoginActivity login = start(UserLoginActivity.class, i);
		type(login, R.id.username, name);
		type(login, R.id.userpassword, pw);
		// Counted before the click because the answer arrives later; waitUntil keeps idling the
		// main looper until the count rises.
		int shown = ShadowToast.shownToastCount();
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return login;
	}

	@Test
	public void myTabLoggedOutLeadsToLoginAndBackWithTheUsersMoney() throws Exception {
		MyOrderActivity tab = myTab();
		// Logged out, the header shows the placeholders.
		assertEquals(Arrays.asList("点击登录", "0.0元", "0"), header(tab));
		// The wallet row with no user leads to the login screen, not the wallet.
		tab.findViewById(R.id.rl_qianbao).performClick();
		Intent toLogin = tabStarted(UserLoginActivity.class);
		UserLoginActivity login = loginScreen(toLogin, "testuser", "123456");
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		// After the result, the header shows the seeded user's 25.5元 money and 120 points.
		tabResult();
		assertEquals(Arrays.asList("testuser", "25.5元", "120"), header(tab));
	}

	@Test
	public void loginShowsTheServersRefusalOrANetworkError() {
		// Taken before either attempt so workersEnd() can tell the attempts' worker threads from
		// threads already running.
		java.util.Set<Thread> before = threads();
		UserLoginActivity login = loginScreen(new Intent(), "testuser", "654321");
		assertEquals("用户名或密码错误", toast());
		assertFalse(login.isFinishing());
		// With the backend gone, the next attempt fails at the connection and shows the network
		// message, leaving no user in Session.
		server.stop();
		loginScreen(new Intent(), "testuser", "123456");
		assertEquals("网络连接异常，请检查网络配置", toast());
		assertNull(user());
		workersEnd(before); // each attempt's worker
	}

	@Test
	public void loggedInRowsOpenTheirScreens() {
		login("testuser", "123456");
		MyOrderActivity tab = myTab();
		// Rows and screens pair by index: clicking rows[i] must start screens[i].
		int[] rows = { R.id.myorder_detail, R.id.noused_order, R.id.nopaid_order, R.id.mykoukou_order,
				R.id.myorder_point_rewards_item, R.id.chectout_quan_item, R.id.rl_qianbao };
		Class<?>[] screens = { UserAccountActivity.class, MyOrderDetailActivity.class, MyOrderUnpayActivity.class,
				MyOrderKoukouActivity.class, MyOrderPointRewardsActivity.class, YanQuanChaXunActivity.class, WalletActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			// Logged in, the same rows open their screens instead of the login screen.
			next(splash, screens[i]);
		}
	}

	@Test
	public void registerSendsACodeRegistersLogsInAndOpensMyTab() {
		UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		login.findViewById(R.id.registerlink).performClick();
		UserRegActivity reg = start(UserRegActivity.class, next(login, UserRegActivity.class));
		type(reg, R.id.mobile_user, "13912345678");
		reg.findViewById(R.id.getcheckcode).performClick();
		assertEquals("验证码已发送，请注意查收", toast());
		// The code is the one the backend recorded for this number, as the user would receive it.
		type(reg, R.id.user_mobile_verify_code, server.lastCode("13912345678"));
		type(reg, R.id.user_password, "pw&1234"); // sent encoded, both to register and to log in
		reg.findViewById(R.id.newuser).performClick();
		assertEquals("绑定成功！", toast());
		assertTrue(reg.isFinishing());
		// Registration leaves the new user logged in, with the backend's next user id 15.
		assertEquals(15, user().getUserid());
		assertEquals("13912345678", user().getMobile());
		MyOrderActivity tab = start(MyOrderActivity.class, next(reg, MyOrderActivity.class));
		// A fresh account shows its mobile as the name, with no money or points.
		assertEquals(Arrays.asList("13912345678", "0.0元", "0"), header(tab));
	}

	@Test
	public void registerFormRefusesEmptyFieldsAndABadMobile() {
		UserRegActivity reg = start(UserRegActivity.class, new Intent());
		// A seven-digit number is refused before any code is asked for.
		type(reg, R.id.mobile_user, "1391234");
		reg.findViewById(R.id.getcheckcode).performClick();
		assertEquals("手机号码格式不正确", toast());
		// Each later click fixes one field, so the toasts follow the form's checking order:
		// mobile, code, password.
		type(reg, R.id.mobile_user, "");
		reg.findViewById(R.id.newuser).performClick();
		assertEquals("手机号码不能为空", toast());
		type(reg, R.id.mobile_user, "13912345678");
		reg.findViewById(R.id.newuser).performClick();
		assertEquals("请输入验证码", toast());
		type(reg, R.id.user_mobile_verify_code, "123456");
		reg.findViewById(R.id.newuser).performClick();
		assertEquals("密码不为空", toast());
		assertFalse(reg.isFinishing());
		// A refused form never logs anyone in.
		assertNull(user());
	}

	@Test
	public void accountShowsTheUserOpensEditScreensAndLogsOut() throws Exception {
		login("testuser", "123456");
		MyOrderActivity tab = myTab();
		tab.findViewById(R.id.myorder_detail).performClick();
		Intent toAccount = tabStarted(UserAccountActivity.class);
		UserAccountActivity account = start(UserAccountActivity.class, toAccount);
		assertEquals("testuser", text(account, R.id.user_account_name));
		assertEquals("13800000001", text(account, R.id.user_account_phone));
		// Each of the three rows starts its own edit screen from the account screen.
		account.findViewById(R.id.user_account_name_layout).performClick();
		next(account, UserNameUpdateActivity.class);
		account.findViewById(R.id.user_account_phone_layout).performClick();
		next(account, UserMoblieUpdateActivity.class);
		account.findViewById(R.id.user_account_pwd_layout).performClick();
		next(account, UserPwdUpdateActivity.class);
		// Logging out clears both the Session entry and the saved FileCache copy, then finishes
		// the screen.
		account.findViewById(R.id.useraccountcancel).performClick();
		assertTrue(account.isFinishing());
		assertNull(user());
		assertNull(new FileCache().getObject("user"));
		// Back on the tab, the header returns to the logged-out placeholders.
		tabResult();
		assertEquals(Arrays.asList("点击登录", "0.0元", "0"), header(tab));
	}

	@Test
	public void changeNameSavesItAndTheAccountShowsIt() {
		login("testuser", "123456");
		ActivityController<UserAccountActivity> account = Robolectric.buildActivity(UserAccountActivity.class).setup();
		account.get().findViewById(R.id.user_account_name_layout).performClick();
		// The edit screen opens with the current name filled in; clear empties it.
		UserNameUpdateActivity edit = start(UserNameUpdateActivity.class, next(account.get(), UserNameUpdateActivity.class));
		assertEquals("testuser", text(edit, R.id.name_new));
		edit.findViewById(R.id.clear).performClick();
		assertEquals("", text(edit, R.id.name_new));
		type(edit, R.id.name_new, "zhangsan");
		edit.findViewById(R.id.save).performClick();
		assertEquals("修改用户名成功！", toast());
		assertTrue(edit.isFinishing());
		// Pausing and resuming makes the account screen show the saved name again.
		account.pause().resume();
		assertEquals("zhangsan", text(account.get(), R.id.user_account_name));
		assertEquals("zhangsan", ((UserLogin) new FileCache().getObject("user")).getUserName());
		// A login with the new name returns flag 1, so the backend kept the change and not only
		// the app.
		assertEquals(1, login("zhangsan", "123456").getFlag());
	}

	@Test
	public void changeNameToATakenNameShowsTheServersMessage() {
		login("testuser", "123456");
		UserNameUpdateActivity edit = start(UserNameUpdateActivity.class, new Intent());
		type(edit, R.id.name_new, "lisi");
		edit.findViewById(R.id.save).performClick();
		// "lisi" is taken in the seed, so the backend's refusal is shown and the name stays.
		assertEquals("用户名已存在", toast());
		assertFalse(edit.isFinishing());
		assertEquals("testuser", user().getUserName());
	}

	@Test
	public void changeMobileWithACodeSentToTheNewNumber() {
		login("testuser", "123456");
		UserMoblieUpdateActivity edit = start(UserMoblieUpdateActivity.class, new Intent());
		// The code is requested for the new number, not the old one, and only that code binds it.
		type(edit, R.id.mobile_old, "13800000001");
		type(edit, R.id.mobile_new, "13911112222");
		edit.findViewById(R.id.getcode).performClick();
		assertEquals("验证码已发送，请注意查收", toast());
		type(edit, R.id.mobile_verify_code, server.lastCode("13911112222"));
		edit.findViewById(R.id.save).performClick();
		assertEquals("绑定成功！", toast());
		assertTrue(edit.isFinishing());
		assertEquals("13911112222", user().getMobile());
		// The new number logs in to the same user, id 12.
		assertEquals(12, login("13911112222", "123456").getUserid());
	}

	// the same form as an adapter's view: 获取验证码 asks a code for the number typed in it
	@Test
	public void mobileFormAdapterAsksACodeForTheTypedNumber() {
		// The adapter's first row is the whole form, built here without any activity around it.
		View form = new MobileUpdateAdapter(Robolectric.buildActivity(Activity.class).setup().get()).getView(0, null, (UpdateSignMobile) null);
		((EditText) form.findViewById(R.id.mobile_new)).setText("13911113333");
		form.findViewById(R.id.getcode).performClick();
		// The request reached the backend with the number typed in the row.
		assertNotNull(server.lastCode("13911113333"));
	}

	@Test
	public void changeMobileRefusesAnEmptyNewNumberOrCode() {
		login("testuser", "123456");
		UserMoblieUpdateActivity edit = start(UserMoblieUpdateActivity.class, new Intent());
		// An empty form stops at the new number, and a number alone stops at the code.
		edit.findViewById(R.id.save).performClick();
		assertEquals("新手机号码不能为空", toast());
		type(edit, R.id.mobile_new, "13911112222");
		edit.findViewById(R.id.save).performClick();
		assertEquals("请输入验证码", toast());
		assertFalse(edit.isFinishing());
	}

	/** A new password with the query's own characters (& and +) is kept as typed. */
	@Test
	public void changePasswordRefusesNoLoginMismatchAndWrongOldThenTheNewOneLogsIn() {
		// No login yet: the mismatch check comes first, then the missing login.
		UserPwdUpdateActivity edit = start(UserPwdUpdateActivity.class, new Intent());
		type(edit, R.id.old_pwd, "123456");
		type(edit, R.id.new_pwd, "abc&9+9");
		type(edit, R.id.pwd_confirm, "abc998");
		edit.findViewById(R.id.save).performClick();
		assertEquals("两次密码不一致", toast());
		type(edit, R.id.pwd_confirm, "abc&9+9");
		edit.findViewById(R.id.save).performClick();
		assertEquals("用户登录已过期，请重新登录", toast());
		// Logging in mid-test lets the same open screen go on to the old-password check.
		login("testuser", "123456");
		type(edit, R.id.old_pwd, "111111");
		edit.findViewById(R.id.save).performClick();
		assertEquals("原密码错误", toast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.old_pwd, "123456");
		edit.findViewById(R.id.save).performClick();
		assertEquals("修改成功！", toast());
		assertTrue(edit.isFinishing());
		// Only a new password that reached the backend intact, & and + included, can log in here.
		loginScreen(new Intent(), "testuser", "abc&9+9");
		assertEquals("登录成功", toast());
	}

	@Test
	public void myTabShowsALoginMadeWhileAnotherTabWasOpen() {
		MyOrderActivity tab = myTab();
		GridView bar = (GridView) splash.findViewById(R.id.gvTopBar);
		// Switching to tab 4 and logging in there leaves the 我的 tab alive but not refreshed until
		// it is shown again.
		bar.performItemClick(bar.getAdapter().getView(4, null, bar), 4, 4);
		loginScreen(new Intent(), "testuser", "123456");
		bar.performItemClick(bar.getAdapter().getView(3, null, bar), 3, 3);
		// The host reuses the same tab instance, so the header must update on return, not on
		// creation.
		assertEquals(tab, splash.getLocalActivityManager().getActivity("id3"));
		assertEquals(Arrays.asList("testuser", "25.5元", "120"), header(tab));
	}

	@Test
	public void loginLastsAcrossARestart() {
		loginScreen(new Intent(), "testuser", "123456");
		// Dropping the Session entry stands for a restart, so the name shown can only come from
		// what the login kept outside Session.
		Session.getSession().remove("user");
		assertEquals("testuser", header(myTab()).get(0));
	}
}
