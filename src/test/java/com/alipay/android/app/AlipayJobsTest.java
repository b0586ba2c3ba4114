package com.alipay.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydefen.BackendTestCase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Cashier and AppAlertDialogBuilder → AppAlertDialog, as far as they run. */
public class AlipayJobsTest extends BackendTestCase {
	private static final String SCREEN = "{\"ALIXSCREEN\":{\"title\":\"Pay\",\"list\":[{\"type\":\"label\",\"text\":\"88.00\"}]}}";

	private final List<String> results = new ArrayList<String>();

	/** The cashier as the payment service starts it for the calling pid, with a callback that records its answers. */
	private Cashier startCashier(int pid, String payCheckData) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		AlixService.startCashier(caller, pid, payCheckData, (ok, status) -> results.add(ok + " " + status));
		return Robolectric.buildActivity(Cashier.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	private static DialogParams params(AppAlertDialogBuilder builder) throws Exception {
		Field f = AppAlertDialogBuilder.class.getDeclaredField("params");
		f.setAccessible(true);
		return (DialogParams) f.get(builder);
	}

	/** Cancelling reports "6001" (unpaid) to the caller's callback, then the screen closes and leaves the service. */
	@Test
	public void cashierCancelReportsUnpaidAndCloses() {
		Cashier c = startCashier(65, SCREEN);
		assertSame(c, AlixService.exitResults.get(65));
		Cashier.notifyCancel(c);
		assertEquals(Arrays.asList("false 6001"), results);
		assertFalse(c.isFinishing());
		advance(300);
		assertTrue(c.isFinishing());
		assertNull(AlixService.exitResults.get(65));
	}

	/** A result reports the stored status ("9000" only when a test set the payment done); a cancel is always "6001". */
	@Test
	public void resultReportsStoredStatusWhileCancelIsAlways6001() {
		AlixService.setNextPaymentDone(true);
		Cashier c = startCashier(165, SCREEN);
		Cashier.sendResult(c, false);
		Cashier.notifyCancel(c);
		assertEquals(Arrays.asList("true 9000", "false 6001"), results);
	}

	/** A payCheckData with no screen in it is reported as failed as soon as the cashier starts. */
	@Test
	public void payCheckDataWithoutScreenFailsAtOnce() {
		Cashier c = startCashier(265, "{\"title\":\"Pay\"}");
		assertEquals(Arrays.asList("false 6001"), results);
		advance(300);
		assertTrue(c.isFinishing());
	}

	/** Only the exit flag or a "0900…" response type count as done; before that a result wakes the service's waiting thread instead. */
	@Test
	public void resultBeforePaymentDoneWakesTheWaiter() throws Exception {
		Cashier c = startCashier(365, SCREEN);
		PayStorage.putValue(365, "AlixPayExit", "false");
		Object lock = AlixService.waitLocks.get(365);
		CountDownLatch waiting = new CountDownLatch(1);
		long[] waited = { -1 };
		Thread service = new Thread(() -> {
			synchronized (lock) {
				waiting.countDown();
				long start = System.currentTimeMillis();
				try {
					lock.wait(5000);
				} catch (InterruptedException e) {
					return;
				}
				waited[0] = System.currentTimeMillis() - start;
			}
		});
		service.start();
		waiting.await();
		Cashier.sendResult(c, false);
		service.join();
		assertTrue("woken, not timed out: " + waited[0], waited[0] >= 0 && waited[0] < 4000);
		assertTrue(results.isEmpty());

		PayStorage.putValue(365, "CurRequestRespType", "0900");
		Cashier.sendResult(c, false);
		assertEquals(Arrays.asList("false 6001"), results);
	}

	/** A button's or check item's text styles with a colour that is none still leave its text, unstyled. */
	@Test
	public void badTextStyleLeavesThePlainText() throws Exception {
		Method apply = Cashier.class.getDeclaredMethod("applyTextStyles", TextView.class, JSONObject.class, String.class);
		apply.setAccessible(true);
		TextView button = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
		apply.invoke(null, button, new JSONObject("{\"text_style_list\":[{\"color\":\"#zz\",\"index\":\"0-1\"}]}"), "确认付款");
		assertEquals("确认付款", button.getText().toString());
	}

	/** Button mode: each button set on the builder is registered on the dialog as create() does, and its click runs its listener with the button's id. */
	@Test
	public void dialogButtonsRunTheirListeners() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> clicks = new ArrayList<Integer>();
		DialogInterface.OnClickListener l = (d, which) -> clicks.add(which);
		AppAlertDialogBuilder b = new AppAlertDialogBuilder(a).setTitle("Leave?").setMessage("The order stays unpaid")
				.setPositiveButton("Leave", l).setNegativeButton("Stay", l);
		DialogParams p = params(b);
		assertFalse(p.listMode);
		assertEquals("The order stays unpaid", p.message);
		assertNull(p.neutralText);

		AppAlertDialog dialog = new AppAlertDialog(p);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveText, p.positiveListener, null);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, p.negativeListener, null);
		p.negativeMessage.sendToTarget();
		p.positiveMessage.sendToTarget();
		waitUntil(() -> clicks.size() == 2);
		assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);

		Message given = Message.obtain();
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Later", null, given);
		assertSame(given, p.neutralMessage);
		assertThrows(IllegalArgumentException.class, () -> dialog.setButton(1, "?", l, null));
	}

	/** List mode: a single-choice list replaces the buttons, with the row to check first (none by default). */
	@Test
	public void singleChoiceItemsSwitchToListMode() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AppAlertDialogBuilder b = new AppAlertDialogBuilder(a);
		assertEquals(-1, params(b).checkedItem);
		ArrayAdapter<String> rows = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "Card", "Balance" });
		DialogInterface.OnClickListener l = (d, which) -> { };
		DialogParams p = params(b.setSingleChoiceItems(rows, 1, l));
		assertTrue(p.listMode);
		assertSame(rows, p.adapter);
		assertSame(l, p.itemClickListener);
		assertEquals(1, p.checkedItem);
	}
}
