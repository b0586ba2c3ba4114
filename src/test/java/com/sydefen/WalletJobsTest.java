/*
 * Exercises the wallet screens against the test backend: a logged-in user opens the wallet from
 * the 我的 tab's row, sees the bound cards, adds one through WalletAddActivity, reads a card's
 * transactions in WalletConsumptionActivity and unbinds it there or in WalletCancellationActivity.
 * The wallet's controller stays in a field so later steps can take the intents it started and
 * reload it by pause and resume; each screen is built from the intent the previous click queued.
 * Results are read from toasts and from each row's texts joined with "|".
 */
package com.sydefen;

import static com.sydefen.View.PullToRefreshBase.MODE_PULL_UP_TO_REFRESH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydefen.Activity.MyOrderActivity;
import com.sydefen.Activity.WalletActivity;
import com.sydefen.Activity.WalletAddActivity;
import com.sydefen.Activity.WalletCancellationActivity;
import com.sydefen.Activity.WalletConsumptionActivity;
import com.sydefen.Model.BankCardList;
import com.sydefen.Model.UserLogin;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.Session;



import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The wallet's bank cards, adding one, its transactions and unbinding it. */
public class WalletJobsTest extends BackendTestCase {

	/**
	 * Set by openWallet; addCard, rowIntent and reopened need it set first.
	 */
	private ActivityController<WalletActivity> wallet;

	/** Opens the wallet from the 我的 tab's row, as a logged-in user does, and waits for its first answer. */
	private ListView openWallet() {
		// The tab is built alone; its row's click queues the intent the wallet is then built from,
		// so the wallet gets exactly the extras the row sends.
		MyOrderActivity tab = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		tab.findViewById(R.id.rl_qianbao).performClick();
		wallet = Robolectric.buildActivity(WalletActivity.class, next(tab, WalletActivity.class)).setup();
		return loaded(wallet.get(), (ListView) wallet.get().findViewById(R.id.listView));
	}

	private static ListView loaded(Activity a, ListView list) {
		// Waits for the loading text to leave, then has the ListView add its rows as children so
		// item clicks and row views work.
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		shadowOf(list).populateItems();
		return list;
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// One string per row, its texts joined with "|"; a card row with one text reads like "6222
		// **** **** 1234".
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
		return out;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String screen(Activity a) {
		return String.join("|", texts(a.getWindow().getDecorView()));
	}

	private static void waitForToast(int before) {
		// Waits on the count of toasts shown, not the text, since the same text can be shown twice
		// in a row.
		waitUntil(() -> ShadowToast.shownToastCount() > before);
	}

	private Intent rowIntent(ListView list, int position) {
		// A card row starts its transactions screen with the card in the serializable extra
		// "cardNo".
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(wallet.get(), WalletConsumptionActivity.class);
	}

	private WalletAddActivity addCard(String card, String phone) {
		wallet.get().findViewById(R.id.rl_add_card).performClick();
		WalletAddActivity add = Robolectric.buildActivity(WalletAddActivity.class, next(wallet.get(), WalletAddActivity.class)).setup().get();
		((EditText) add.findViewById(R.id.et_card)).setText(card);
		((EditText) add.findViewById(R.id.et_phone)).setText(phone);
		// The count is taken before the click so the wait is for this request's toast only.
		int shown = ShadowToast.shownToastCount();
		add.findViewById(R.id.btn_card).performClick();
		waitForToast(shown);
		return add;
	}

	private ListView reopened() {
		// Pause and resume make the wallet ask the server again, so the list shows the cards as
		// they are now.
		wallet.pause().resume();
		return loaded(wallet.get(), (ListView) wallet.get().findViewById(R.id.listView));
	}

	@Test
	public void walletListsTheCardsAndARowOpensItsTransactions() {
		login("testuser", "123456");
		ListView list = openWallet();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("6222 **** **** 1234", rows(list).get(0));
		Intent i = rowIntent(list, 1);
		assertEquals("228e25b32c35fa7c", ((BankCardList.BankCardListEntity) i.getSerializableExtra("cardNo")).getCardNoEnc());
		assertEquals(View.VISIBLE, wallet.get().findViewById(R.id.rl_add_card).getVisibility());
	}

	@Test
	public void walletWithoutCardsSaysSo() {
		login("lisi", "abc123");
		openWallet();
		assertTrue(screen(wallet.get()).contains("暂无绑定银行卡"));
	}

	@Test
	public void walletReportsAFailedOrRefusedRequest() {
		// User id 99 is one the backend refuses, giving 获取失败; with the server stopped, the next
		// reload reports 请求异常 instead.
		UserLogin gone = new UserLogin();
		gone.setUserid(99);
		Session.getSession().put("user", gone);
		openWallet();
		assertEquals("获取失败", toast());
		server.stop();
		wallet.pause().resume();
		waitUntil(() -> "请求异常".equals(toast()));
	}

	@Test
	public void addCardBindsItAndTheWalletListsIt() {
		login("testuser", "123456");
		openWallet();
		WalletAddActivity add = addCard("6217001234567890", "13800000001");
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		List<String> rows = rows(reopened());
		// Two cards before, the new one comes third, masked to its first and last four digits.
		assertEquals(3, rows.size());
		assertEquals("6217 **** **** 7890", rows.get(2));
	}

	@Test
	public void addCardRefusesEmptyFieldsAndShowsTheServersRefusal() {
		login("testuser", "123456");
		openWallet();
		// An empty card number is refused before any request; the empty phone toast also comes at
		// once, so no wait is needed and the loading text stays INVISIBLE.
		WalletAddActivity add = addCard("", "13800000001");
		assertEquals("请添加卡号", toast());
		((EditText) add.findViewById(R.id.et_card)).setText("6217001234567890");
		((EditText) add.findViewById(R.id.et_phone)).setText("");
		add.findViewById(R.id.btn_card).performClick();
		assertEquals("请添加手机号", toast());
		assertEquals(View.INVISIBLE, add.findViewById(R.id.list_loading_text).getVisibility());
		// A card already bound is refused by the server, and the screen stays open.
		add = addCard("6222021234561234", "13800000001");
		assertEquals("该卡已绑定", toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void transactionsOfACardThenUnbindIt() {
		login("testuser", "123456");
		Intent i = rowIntent(openWallet(), 0);
		WalletConsumptionActivity c = Robolectric.buildActivity(WalletConsumptionActivity.class, i).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) c.findViewById(R.id.listView);
		ListView list = loaded(c, ptr.getRefreshableView());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("老城火锅|交易成功|工行卡满100减20|总额|￥120.00|实付|￥100.00|优惠|￥ 20.00", rows(list).get(0));
		int shown = ShadowToast.shownToastCount();
		c.findViewById(R.id.btn_cancellation).performClick();
		waitForToast(shown);
		assertEquals("注销成功", toast());
		assertTrue(c.isFinishing());
		// With the first card unbound, the wallet lists the one left.
		assertEquals(1, reopened().getAdapter().getCount());
	}

	@Test
	public void pullingUpLoadsTheNextPageOfTen() {
		login("testuser", "123456");
		Intent i = rowIntent(openWallet(), 1);
		ActivityController<WalletConsumptionActivity> cc = Robolectric.buildActivity(WalletConsumptionActivity.class, i).setup();
		WalletConsumptionActivity c = cc.get();
		PullToRefreshListView ptr = (PullToRefreshListView) c.findViewById(R.id.listView);
		ListView list = loaded(c, ptr.getRefreshableView());
		// The first page holds ten rows; pause and resume keep them, and pulling up loads the
		// rest, twelve in all.
		assertEquals(10, list.getAdapter().getCount());
		cc.pause().resume(); // back from the background: the rows shown stay as they are
		assertEquals(10, loaded(c, list).getAdapter().getCount());
		ptr.startRefresh(MODE_PULL_UP_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing() && list.getAdapter().getCount() == 12);
	}

	@Test
	public void aCardWithoutTransactionsSaysSo() {
		login("testuser", "123456");
		openWallet();
		addCard("6217001234567890", "13800000001");
		// The card just added is the third row, index 2, and has no transactions.
		Intent i = rowIntent(reopened(), 2);
		WalletConsumptionActivity c = Robolectric.buildActivity(WalletConsumptionActivity.class, i).setup().get();
		loaded(c, ((PullToRefreshListView) c.findViewById(R.id.listView)).getRefreshableView());
		assertTrue(screen(c).contains("暂无数据"));
	}

	@Test
	public void cancellationScreenUnbindsTheCardOnce() {
		login("testuser", "123456");
		// The transactions intent is sent to the cancellation screen instead, keeping its card
		// extra.
		Intent i = rowIntent(openWallet(), 1).setClass(wallet.get(), WalletCancellationActivity.class);
		ActivityController<WalletCancellationActivity> first = Robolectric.buildActivity(WalletCancellationActivity.class, i).setup();
		assertEquals("6225 **** **** 5678", ((TextView) first.get().findViewById(R.id.tv_cardno)).getText().toString());
		first.get().findViewById(R.id.btn_cancellation).performClick();
		waitForToast(0);
		assertEquals("注销成功", toast());
		assertTrue(first.get().isFinishing());
		// A second screen with the same intent gets the server's answer that the card no longer
		// exists and stays open.
		WalletCancellationActivity again = Robolectric.buildActivity(WalletCancellationActivity.class, i).setup().get();
		int shown = ShadowToast.shownToastCount();
		again.findViewById(R.id.btn_cancellation).performClick();
		waitForToast(shown);
		assertEquals("银行卡不存在", toast());
		assertFalse(again.isFinishing());
		assertEquals(1, reopened().getAdapter().getCount());
	}
}
