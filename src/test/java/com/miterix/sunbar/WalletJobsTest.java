/*
 * Drives the wallet screens in Robolectric against the in-process backend `Store`. Helpers open an
 * activity, wait for its data, then type amounts into its dialogs. Amounts are typed in yuan and
 * checked in fen in the `Store`'s balances and payments. Payment attempts are counted as log
 * entries under the "Pingpp" tag and compared with the count taken before each action. Every read
 * or write of `store()` collections is done while holding the `store()` monitor.
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miterix.androidhelper.ui.activity.WebviewActivity;
import com.miterix.sunbar.activity.pub.BlogDetailActivity;
import com.miterix.sunbar.activity.wallet.MyWalletActivity;
import com.miterix.sunbar.activity.wallet.WalletDetailActivity;
import com.miterix.sunbar.utils.SpManager;
import com.pingplusplus.android.Pingpp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.Store;

/**
 * Wallet (J47-J51): balance, charge, cash out, reward a blog's author, transaction and reward history. The
 * wallet stand-ins answer unpaid; only these tests put money into the backend's store.
 */
public class WalletJobsTest extends AppTestBase {

    /** ButterKnife lets the next click through only once its main-looper task ran, which an earlier test may have left. */
    @Before
    public void enableClicks() {
        // Runs before each test so the first `performClick` of a test is not swallowed by a
        // debounce left over from the previous test.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    // ------------------------------------------------------------------ helpers

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static MyWalletActivity wallet() {
        // `setup()` takes the activity through create, start and resume. The balance text stays
        // empty until the balance answer has been shown, so the wait below is for that answer.
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView money = (TextView) a.findViewById(R.id.txt_my_money);
        // The boolean from `idleUntil` is asserted, so a balance that never arrives fails here
        // instead of in a later assertion.
        assertTrue(idleUntil(() -> money.getText().length() > 0));
        return a;
    }

    private static String balanceText(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_my_money)).getText().toString();
    }

    /** Opens the wallet dialog with the button, types the amount in yuan and presses its button. */
    private static void enter(Activity a, int button, String yuan) {
        // Lets queued main-looper tasks run first, including the one that re-enables clicks after
        // the previous click.
        idleFor(50);
        a.findViewById(button).performClick();
        // The latest dialog is taken to be the one this click opened, so the button must open a
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_money)).setText(yuan);
        d.findViewById(R.id.btn_go).performClick();
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null until some dialog has been shown. A dismissed dialog does not count, even if its
        // text matches.
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Walks the tree depth first, parent before children. Buttons are `TextView`s too, so
        // their labels are collected. Empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The charges handed to the Ping++ stand-in so far. */
    private static int charges() {
        // Counts every entry with this tag. Callers keep the count from before an action, and the
        // entry at index `before` is the first new one.
        return ShadowLog.getLogsForTag("Pingpp").size();
    }

    private static Store.Blog blog(Store.User author) {
        Store.Blog b = new Store.Blog();
        // A random 9-character id, so blogs from different tests do not collide in the map.
        b.id = "b" + UUID.randomUUID().toString().substring(0, 8);
        b.userId = author.id;
        b.content = "worth a tip";
        b.createTime = System.currentTimeMillis();
        synchronized (store()) {
            store().blogs.put(b.id, b);
        }
        return b;
    }

    private static List<Store.Payment> payments(String userId) {
        List<Store.Payment> out = new ArrayList<>();
        synchronized (store()) {
            // Keeps the store's list order, so `get(0)` is the user's oldest matching payment.
            for (Store.Payment p : store().payments) if (p.userId.equals(userId)) out.add(p);
        }
        return out;
    }

    /** Money that a test puts into a user's wallet (the stand-in never takes a charge). */
    private static void putBalance(Store.User u, int fen) {
        synchronized (store()) {
            // Replaces any balance the user had instead of adding to it.
            store().balances.put(u.id, fen);
        }
    }

    /** The blog's card in its detail screen; its money button opens the reward dialog. */
    private static BlogDetailActivity rewardDialog(Store.Blog b) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class).putExtra("KEY_BLOG_ID", b.id);
        BlogDetailActivity a = Robolectric.buildActivity(BlogDetailActivity.class, i).setup().get();
        // The money view exists only once the blog's card has been built, so this waits for the
        // blog to load.
        assertTrue(idleUntil(() -> a.findViewById(R.id.fs_moneyView) != null));
        a.findViewById(R.id.fs_moneyView).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_money) != null));
        // the offered amount is random in 0.00-9.99; refresh until it is not nothing
        Dialog d = ShadowDialog.getLatestDialog();
        while (amount(d) == 0) d.findViewById(R.id.txt_refresh).performClick();
        return a;
    }

    private static int amount(Dialog pay) {
        // Strips the currency text and converts yuan to fen. For example, "3.47" becomes 3.47f*100
        // = 346.99997, and `Math.round` gives 347; a plain int cast would give 346.
        String t = ((TextView) pay.findViewById(R.id.txt_money)).getText().toString().replace(str(R.string.wallet_rmb), "");
        return Math.round(Float.parseFloat(t) * 100);
    }

    private static String payWay(Dialog pay) {
        // The warning line starts with the name of the selected pay way, so tests compare it with
        // `startsWith`.
        return ((TextView) pay.findViewById(R.id.txt_warn)).getText().toString();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j47_walletShowsZeroBalanceAndRoutesToDetailAndQuestions() {
        signIn(newUser("Purse"));
        MyWalletActivity a = wallet();
        // A new user has no balance entry, and the screen shows it as "0.00".
        assertEquals("0.00", balanceText(a));
        a.findViewById(R.id.toolbar_right_tv).performClick();
        // `nextStarted` is taken as the intent started by the click just made, so the two clicks
        // are checked in order.
        Intent detail = nextStarted();
        assertEquals(WalletDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(WalletDetailActivity.MODE_WALLET_DETAIL, detail.getIntExtra("KEY_MODE", 0));
        a.findViewById(R.id.txt_question).performClick();
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(str(R.string.wallet_question), web.getStringExtra("title"));
        assertEquals("http://app.example/h5/app/question.html", web.getStringExtra("url"));
    }

    @Test
    public void j48_chargeInYuanGoesToPingppAsFenAndEndsUnpaid() {
        Store.User me = newUser("Charger");
        signIn(me);
        MyWalletActivity a = wallet();
        int before = charges();
        // "12.5" yuan must reach the charge as 1250 fen.
        enter(a, R.id.btn_charge, "12.5");
        assertTrue(idleUntil(() -> dialogShows(str(R.string.pay_fail))));
        assertEquals(before + 1, charges());
        String charge = ShadowLog.getLogsForTag("Pingpp").get(before).msg;
        // The charge text is passed as the assertion message, so a failure prints the whole
        // charge.
        assertTrue(charge, charge.contains("\"amount\":1250") && charge.contains("\"channel\":\"wx\""));
        assertEquals("0.00", balanceText(a));
        // Neither the balance nor the payment list changes when a charge ends unpaid.
        assertEquals(0, (int) store().balances.getOrDefault(me.id, 0));
        assertTrue(payments(me.id).isEmpty());
    }

    @Test
    public void j48_emptyAmountSendsNothingAndACancelledPaymentShowsNothing() {
        signIn(newUser("Canceller"));
        MyWalletActivity a = wallet();
        int before = charges();
        a.findViewById(R.id.btn_charge).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = (EditText) d.findViewById(R.id.edit_money);
        View go = d.findViewById(R.id.btn_go);
        // The go button is disabled while the field is empty and follows every text change.
        assertFalse(go.isEnabled());
        field.setText("3");
        assertTrue(go.isEnabled());
        field.setText("");
        assertFalse(go.isEnabled());
        // The click on the disabled button is still made, to show that it neither sends a charge
        // nor closes the dialog.
        go.performClick();
        idleFor(200);
        assertTrue(d.isShowing());
        assertEquals(before, charges());

        // the payment screen closed by the user: no failure dialog, no refetch
        d.dismiss();
        // `onActivityResult` is protected, so it is called reflectively, the way a payment screen
        // closed with a "cancel" result would be delivered.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, Pingpp.REQUEST_CODE_PAYMENT),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", "cancel")));
        idleFor(200);
        // The latest dialog is still the dismissed one, so no failure dialog was opened.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void j49_cashOutNeedsWeChatIsRefusedOnZeroBalanceAndGoesThroughWithMoney() {
        Store.User me = newUser("Casher");
        signIn(me);
        // With an empty WeChat id, cash out stops at the bind warning before any amount is
        // checked.
        SpManager.setWXUserId("");
        MyWalletActivity a = wallet();
        enter(a, R.id.btn_cash, "5");
        assertEquals(str(R.string.warn_bind_wx), lastToast());

        SpManager.setWXUserId("wx-" + me.id);
        enter(a, R.id.btn_cash, "5");
        // Matched against the literal message, not a string resource, so a changed wording breaks
        // this check.
        assertTrue(idleUntil(() -> "余额不足".equals(lastToast())));
        assertTrue(payments(me.id).isEmpty());

        // 800 fen, minus 5 yuan (500 fen), leaves 300. The payment record stores the cash out as
        // -500.
        putBalance(me, 800);
        enter(a, R.id.btn_cash, "5");
        assertTrue(idleUntil(() -> dialogShows(str(R.string.wallet_cash_success))));
        assertEquals(300, (int) store().balances.get(me.id));
        assertEquals(-500, payments(me.id).get(0).amount);
    }

    @Test
    public void j50_rewardByWeChatEndsUnpaidWithoutAReward() {
        Store.User me = newUser("Tipper");
        Store.Blog b = blog(newUser("Singer"));
        signIn(me);
        BlogDetailActivity a = rewardDialog(b);
        Dialog pay = ShadowDialog.getLatestDialog();
        int amount = amount(pay);
        // With no wallet balance, WeChat is the pay way chosen first.
        assertTrue(payWay(pay).startsWith(str(R.string.pay_wx)));
        // the wallet row of the pay way sheet is refused while the balance is short
        Spanned warn = (Spanned) ((TextView) pay.findViewById(R.id.txt_warn)).getText();
        // The first clickable span in the warning opens the pay-way sheet.
        warn.getSpans(0, warn.length(), ClickableSpan.class)[0].onClick(pay.findViewById(R.id.txt_warn));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.payWay_rv);
        idleFor(50);
        // Row 1 is the wallet row. Its description shows the short-balance message.
        assertEquals(str(R.string.walletNotEnough),
                ((TextView) rows.getChildAt(1).findViewById(R.id.payWay_item_description)).getText().toString());
        // The tap goes through the sheet's decor view to the row. The sheet must stay open and the
        // refusal is shown again as a toast.
        tap(sheet.getWindow().getDecorView(), rows.getChildAt(1));
        assertEquals(str(R.string.walletNotEnough), lastToast());
        assertTrue(sheet.isShowing());
        sheet.dismiss();

        int before = charges();
        pay.findViewById(R.id.btn_go).performClick();
        assertTrue(idleUntil(() -> charges() == before + 1));
        // The charge carries the offered amount in fen, the same figure read from the dialog.
        assertTrue(ShadowLog.getLogsForTag("Pingpp").get(before).msg.contains("\"amount\":" + amount));
        // Gives the unpaid result time to arrive, then checks that it left no success toast, no
        // reward payment and an open screen.
        idleFor(300);
        assertFalse(str(R.string.reward_succeed).equals(lastToast()));
        synchronized (store()) {
            assertTrue(store().payments.stream().noneMatch(p -> b.id.equals(p.rewardId)));
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void j50_rewardPaidFromAWalletTheTestFilledIsRecorded() {
        Store.User me = newUser("Patron");
        Store.User singer = newUser("Star");
        Store.Blog b = blog(singer);
        signIn(me);
        // 2000 fen covers any offer up to 9.99, so the wallet becomes the first pay way.
        putBalance(me, 2000);
        rewardDialog(b);
        Dialog pay = ShadowDialog.getLatestDialog();
        int amount = amount(pay);
        assertTrue(payWay(pay).startsWith(str(R.string.pay_wallet)));
        int before = charges();
        pay.findViewById(R.id.btn_go).performClick();
        assertTrue(idleUntil(() -> str(R.string.reward_succeed).equals(lastToast())));
        assertEquals(before, charges());
        // For example, an offer of 347 leaves the payer 1653 and gives the author 347.
        assertEquals(2000 - amount, (int) store().balances.get(me.id));
        assertEquals(amount, (int) store().balances.get(singer.id));
        Store.Payment got = payments(singer.id).get(0);
        assertEquals(b.id, got.rewardId);
        assertEquals(amount, got.amount);
        // A fresh wallet screen must show the new balance in yuan with two decimals.
        // `Locale.CHINA` keeps the dot separator, so 1653 fen reads "16.53".
        assertEquals(String.format(java.util.Locale.CHINA, "%.2f", (2000 - amount) / 100f), balanceText(wallet()));
    }

    @Test
    public void j51_transactionAndRewardHistoryListWhatTheStoreHolds() {
        Store.User me = newUser("Ledger");
        Store.Blog mine = blog(me);
        Store.Blog other = blog(me);
        signIn(me);
        Intent tx = new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class).putExtra("KEY_MODE", 1);
        WalletDetailActivity empty = Robolectric.buildActivity(WalletDetailActivity.class, tx).setup().get();
        idleFor(300);
        // With nothing stored, the list is empty and the screen title is still shown.
        assertTrue(empty.getAdapter().getData().isEmpty());
        assertTrue(visibleTexts(empty).contains(str(R.string.wallet_detail)));

        synchronized (store()) {
            // Added after the first screen loaded, so a second activity is built to fetch them.
            store().payments.add(payment(me.id, "Fan", 150, mine.id));
            store().payments.add(payment(me.id, "Other fan", 200, other.id));
            store().payments.add(payment(me.id, "提现", -100, null));
        }
        WalletDetailActivity list = Robolectric.buildActivity(WalletDetailActivity.class, tx).setup().get();
        assertTrue(idleUntil(() -> list.getAdapter().getData().size() == 3));
        List<String> shown = visibleTexts(list);
        // Amounts are shown signed, in yuan: -100 becomes "-1.00元" and 150 becomes "+1.50元".
        assertTrue(shown.toString(), shown.contains("提现") && shown.contains("-1.00元") && shown.contains("+1.50元"));

        // Copies the transaction intent and switches it to mode 2, limited to the rewards on
        // `mine`. Of the three rows, only the 150 from "Fan" matches.
        Intent rw = new Intent(tx).putExtra("KEY_MODE", 2).putExtra("rewardId", mine.id);
        WalletDetailActivity rewards = Robolectric.buildActivity(WalletDetailActivity.class, rw).setup().get();
        assertTrue(idleUntil(() -> rewards.getAdapter().getData().size() == 1));
        assertTrue(visibleTexts(rewards).containsAll(java.util.Arrays.asList(str(R.string.reward_detail), "Fan", "+1.50元")));
    }

    private static Store.Payment payment(String userId, String title, int amount, String blogId) {
        Store.Payment p = new Store.Payment();
        p.userId = userId;
        p.title = title;
        p.amount = amount;
        p.createTime = System.currentTimeMillis();
        p.rewardId = blogId;
        // Only rows tied to a blog get a reward type; the cash-out row keeps null for both fields.
        p.rewardType = blogId == null ? null : "blog";
        return p;
    }
}
