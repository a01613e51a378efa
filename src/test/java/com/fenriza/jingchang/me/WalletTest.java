/*
 * Drives the wallet screens of a freshly logged-in user through Robolectric and checks each
 * outcome twice: on the screen, and in the backend's stored rows of the trades, users and drawings
 * tables. Most tests seed money with credit, whose second and third arguments reappear in the
 * assertions as the stored money1 (the balance) and money2 (the earnings). Backend replies arrive
 * asynchronously, so checks that follow a request first poll through the until-based helpers.
 * Checks that follow only local validation read the latest toast directly.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.me.balance.CashDetailActivity;
import com.fenriza.jingchang.me.balance.MyBalanceActivity;
import com.fenriza.jingchang.me.balance.MyBillActivity;
import com.fenriza.jingchang.me.balance.PushCashActivity;
import com.fenriza.jingchang.me.gold.ChangeGoldActivity;
import com.fenriza.jingchang.me.gold.MyEarningActivity;
import com.fenriza.jingchang.me.gold.PushRemanberActivity;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Jobs 27 to 29: balance and recharge, bills, earnings with gold and withdrawal. No payment is
 * ever confirmed, so the money a test needs is credited in the backend's store.
 */
public class WalletTest extends MeSupport {

    /**
     * Reads the current text of a view by id. The view must be a TextView or the cast throws, and
     * an id missing from the layout gives a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the view's text equals the expected string exactly, using that string as the
     * wait's label. For example, "12.50" does not match "12.5".
     */
    private void untilText(final Activity activity, final int id, final String text) {
        until(text, () -> text.equals(text(activity, id)));
    }

    /**
     * Polls until the most recent toast equals the given text. Only the latest toast is compared,
     * not every toast shown.
     */
    private void untilToast(final String toast) {
        until(toast, () -> toast.equals(lastToast()));
    }

    /**
     * Opens the recharge dialog from the balance screen and returns whichever dialog was shown
     * last, so it relies on the click showing that dialog at once.
     */
    private Dialog recharge(Activity balance) {
        click(balance, R.id.btn_recharge_me);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sends a gift straight through the backend, bypassing the screens, from the first user to the
     * second; element 0 of each array is the user id. For example, send(me, friend, "1", "2")
     * gives two of goods 1. The call must answer 200, or the test fails here before any screen is
     * opened.
     */
    private void send(String[] from, String[] to, String goodsId, String count) {
        PayBean gift = new PayBean();
        gift.pay_userid = from[0];
        gift.receiver = to[0];
        gift.goods_id = goodsId;
        gift.goods_num = count;
        assertEquals(200, web.func_class_send(gift).getCode());
    }

    /**
     * Clicks the list row that shows the given text, at that row's own position, so the list's
     * item-click listener sees the same position a tap would give.
     */
    private void clickRow(ListView list, String text) {
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void aRechargeIsAskedOfThePayStandInAndStaysUnpaid() {
        // With 12.50 on the balance and nothing in earnings, the recharge dialog must echo the
        // same balance the screen shows.
        String[] me = logIn("钱包");
        credit(me[0], "12.50", "0.00");
        ActivityController<MyBalanceActivity> controller = Robolectric.buildActivity(MyBalanceActivity.class).setup();
        MyBalanceActivity balance = controller.get();
        untilText(balance, R.id.mybalanceactivity_tv_balance, "12.50");

        Dialog recharge = recharge(balance);
        assertEquals("12.50", ((TextView) recharge.findViewById(R.id.dialog_tv_balance)).getText().toString());
        // Chooses the first preset amount; the trade stored below records it as 6.00.
        recharge.findViewById(R.id.first_red_pagake1).performClick();
        recharge.findViewById(R.id.dialog_btn_alipay).performClick();
        // Alipay answers with a failure toast and WeChat with a not-installed toast, so neither
        // completes a payment.
        untilToast("支付失败");
        recharge.findViewById(R.id.dialog_btn_weixin).performClick();
        untilToast("微信客户端未安装，请确认");

        // The attempt still leaves a trade row of 6.00, while money1 stays at 12.50 because
        // nothing was paid.
        Map<String, String> order = stored("trades", "user_id", me[0]);
        assertEquals("6.00", order.get("money"));
        assertEquals("12.50", stored("users", "user_id", me[0]).get("money1"));
        // The screen is paused and resumed before the unpaid Alipay recharge is expected in its
        // list; the balance shown must stay 12.50.
        controller.pause().resume();
        untilShown(balance, "未支付");
        assertTrue(shows(balance.getWindow().getDecorView(), "支付宝充值"));
        assertEquals("12.50", text(balance, R.id.mybalanceactivity_tv_balance));
    }

    @Test
    public void theBillListsRechargesAndGiftsSentAndReceived() {
        // friend[2] is the text the bill shows for the other user, while friend[0] is the id the
        // profile screen receives.
        String[] me = logIn("账单");
        String[] friend = register("好友");
        credit(me[0], "20.00", "0.00");
        credit(friend[0], "20.00", "0.00");
        // Two of goods 1 go to the friend and one of goods 2 comes back, giving one entry on the
        // sent tab and one on the received tab.
        send(me, friend, "1", "2");
        send(friend, me, "2", "1");
        // An Alipay order of 30 placed directly on the backend shows up on the first tab as an
        // unpaid 30.00 entry.
        PayBean order = new PayBean();
        order.user_id = me[0];
        order.money = "30";
        order.camera_id = "";
        assertEquals(200, web.class_alipay_app(order).getCode());

        MyBalanceActivity balance = open(MyBalanceActivity.class);
        // The bill is reached through the recharge dialog's title-right view, not from the balance
        // screen itself.
        recharge(balance).findViewById(R.id.tv_title_right).performClick();
        MyBillActivity bill = openNext(MyBillActivity.class);
        untilShown(bill, "30.00");
        assertTrue(shows(bill.getWindow().getDecorView(), "未支付"));
        click(bill, R.id.bill_second_rl);
        untilShown(bill, "送给" + friend[2] + " 2朵鲜花");
        click(bill, R.id.bill_third_rl);
        untilShown(bill, "收到" + friend[2] + " 1辆跑车");
        // Tapping a received gift opens the sender's profile; getNextStartedActivity also takes
        // that intent off Robolectric's queue.
        clickRow((ListView) listIn(bill, R.id.lv_balance_show), friend[2]);
        Intent card = shadowOf(app()).getNextStartedActivity();
        assertEquals(PersonageInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(friend[0], card.getStringExtra("target_userid"));
    }

    @Test
    public void earningsAreExchangedForGoldAndWithdrawn() {
        // Earnings start at 100.00 and the balance at 0.00, so exchanging 10 should leave earnings
        // of 90.00 and money1 of 10.00.
        String[] me = logIn("收益");
        credit(me[0], "0.00", "100.00");
        ActivityController<MyEarningActivity> controller = Robolectric.buildActivity(MyEarningActivity.class).setup();
        MyEarningActivity earning = controller.get();
        untilText(earning, R.id.earning_tv_balances, "100.00");

        click(earning, R.id.earning_btn_gold);
        ChangeGoldActivity gold = openNext(ChangeGoldActivity.class);
        final ListView samples = (ListView) gold.findViewById(R.id.change_listview);
        // The exchange samples load asynchronously; all three rows must be laid out before one can
        // be found by its text.
        until("samples", () -> samples.getChildCount() == 3);
        clickRow(samples, "10元");
        click(gold, R.id.change_btn_down);
        untilText(gold, R.id.push_tv_balances, "90.00");
        // The toast is read without polling because the balance text awaited above changes only
        // after the exchange answer has been handled.
        assertEquals("兑换成功", lastToast());
        assertEquals("10.00", stored("users", "user_id", me[0]).get("money1"));

        // The earnings screen stays open underneath; after it is paused and resumed, the test
        // waits for it to show 90.00.
        controller.pause().resume();
        untilText(earning, R.id.earning_tv_balances, "90.00");
        click(earning, R.id.earning_btn_down);
        PushCashActivity cash = openNext(PushCashActivity.class);
        // The amount field's hint carries the earnings left after the exchange.
        assertEquals("您的当前余额：90.00", ((TextView) cash.findViewById(R.id.et_send_red_input)).getHint().toString());
        click(cash, R.id.push_rb_zfb);
        type(cash, R.id.et_send_red_input, "30");
        // Going by the validation order in the withdrawal test, et_send_zfb_num takes the real
        // name and et_send_zfb_name takes the Alipay account.
        type(cash, R.id.et_send_zfb_num, "张三");
        type(cash, R.id.et_send_zfb_name, "zhangsan@example.com");
        click(cash, R.id.btn_send_red);
        // A successful application finishes the withdrawal screen and opens its detail screen.
        until("applied", cash::isFinishing);
        assertEquals("申请提交成功", lastToast());
        CashDetailActivity detail = openNext(CashDetailActivity.class);
        untilText(detail, R.id.tv_money, "30.00");
        Map<String, String> drawing = stored("drawings", "user_id", me[0]);
        assertEquals(drawing.get("drawings_id"), text(detail, R.id.tv_drawings_sn));
        // Withdrawing 30.00 from 90.00 leaves 60.00 in money2.
        assertEquals("60.00", stored("users", "user_id", me[0]).get("money2"));

        // The withdrawal record opens from the earnings screen's title-right view and shows the
        // same 60.00 left.
        click(earning, R.id.tv_title_right);
        PushRemanberActivity record = openNext(PushRemanberActivity.class);
        untilShown(record, "提现到支付宝");
        untilText(record, R.id.earning_tv_balances, "60.00");
        // Tapping the 30.00 row opens a detail screen whose intent carries the stored drawings_id.
        clickRow((ListView) listIn(record, R.id.lv_balance_show), "30.00");
        assertEquals(drawing.get("drawings_id"), openNext(CashDetailActivity.class).getIntent().getStringExtra("drawings_id"));
    }

    @Test
    public void rechargeAmountsAreChecked() {
        // Each of these amounts is refused before any trade is stored: no choice made, 0.5 under
        // the 1.00 minimum, and 0 via WeChat. No trade row exists afterwards.
        String[] me = logIn("充值");
        Dialog recharge = recharge(open(MyBalanceActivity.class));
        recharge.findViewById(R.id.dialog_btn_alipay).performClick();
        untilToast("请选择充值金额");
        // After fouth_red_pagake1 is picked, the typed amount is what each following pay button
        // checks: 0.5 fails the minimum and 0 fails the amount check.
        recharge.findViewById(R.id.fouth_red_pagake1).performClick();
        TextView amount = (TextView) recharge.findViewById(R.id.dialog_et_money_num);
        amount.setText("0.5");
        recharge.findViewById(R.id.dialog_btn_alipay).performClick();
        untilToast("单次至少充值1.00元");
        amount.setText("0");
        recharge.findViewById(R.id.dialog_btn_weixin).performClick();
        untilToast("支付失败:金额不正确");
        assertNull(stored("trades", "user_id", me[0]));
    }

    @Test
    public void anExchangeBeyondTheEarningsIsRefused() {
        // With 5.00 in earnings, an exchange of 10 is refused by the backend, and neither the
        // shown earnings nor the stored money1 and money2 change.
        String[] me = logIn("兑换");
        credit(me[0], "1.00", "5.00");
        ChangeGoldActivity gold = open(ChangeGoldActivity.class);
        final ListView samples = (ListView) gold.findViewById(R.id.change_listview);
        until("samples", () -> samples.getChildCount() == 3);
        // With no sample selected the refusal is local, so its toast is read at once without
        // polling.
        click(gold, R.id.change_btn_down);
        assertEquals("请选择兑换金额", lastToast());
        clickRow(samples, "10元");
        click(gold, R.id.change_btn_down);
        untilToast("兑换失败");
        assertEquals("5.00", text(gold, R.id.push_tv_balances));
        Map<String, String> user = stored("users", "user_id", me[0]);
        assertEquals("1.00", user.get("money1"));
        assertEquals("5.00", user.get("money2"));
    }

    @Test
    public void aWithdrawalIsCheckedAndPaidToTheAccountGiven() {
        // The checks run in this order: method chosen, WeChat authorization, empty amount, name,
        // account, and only then the backend's balance check.
        String[] me = logIn("提现");
        // with no earnings the backend refuses a withdrawal, so WeChat is never authorized
        PushCashActivity poor = open(PushCashActivity.class);
        // The toast count taken before the click lets the test show that the refused check
        // produces no toast at all.
        int toasts = ShadowToast.shownToastCount();
        click(poor, R.id.push_rb_weixin);
        for (int i = 0; i < 5; i++) {
            idle(); // the backend's answer comes within this second
        }
        // An unchanged count means that neither a toast nor an authorization attempt, which would
        // toast its failure, followed the refusal.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // the refused check can be tried again: with earnings, WeChat now asks for authorization
        credit(me[0], "0.00", "20.00");
        click(poor, R.id.push_rb_weixin);
        untilToast("授权失败!");

        // A fresh screen is opened so its hint loads with the 20.00 just credited.
        final PushCashActivity cash = open(PushCashActivity.class);
        until("balance", () -> "您的当前余额：20.00".equals(String.valueOf(
                ((TextView) cash.findViewById(R.id.et_send_red_input)).getHint())));
        click(cash, R.id.btn_send_red);
        assertEquals("请选择提现方式", lastToast());
        click(cash, R.id.push_rb_weixin);
        untilToast("授权失败!");
        // An amount alone does not help, because WeChat was never authorized and the application
        // lacks its account details.
        type(cash, R.id.et_send_red_input, "5");
        click(cash, R.id.btn_send_red);
        assertEquals("未获取到提现信息,请重新授权", lastToast());

        click(cash, R.id.push_rb_zfb);
        type(cash, R.id.et_send_red_input, "");
        click(cash, R.id.btn_send_red);
        assertEquals("请输入提现金额", lastToast());
        // 30 passes the local checks only once the name and account are filled in, and the backend
        // then refuses it because it exceeds the 20.00 earnings.
        type(cash, R.id.et_send_red_input, "30");
        click(cash, R.id.btn_send_red);
        assertEquals("姓名不能为空!", lastToast());
        type(cash, R.id.et_send_zfb_num, "李四");
        click(cash, R.id.btn_send_red);
        assertEquals("支付宝帐号不能为空!", lastToast());
        type(cash, R.id.et_send_zfb_name, "lisi@example.com");
        click(cash, R.id.btn_send_red);
        untilToast("申请提交失败:余额不足");
        assertNull(stored("drawings", "user_id", me[0]));

        // 15 out of 20.00 is accepted and leaves 5.00 in money2; the stored row keeps the typed
        // account, the name and the alipay type.
        type(cash, R.id.et_send_red_input, "15");
        click(cash, R.id.btn_send_red);
        untilToast("申请提交成功");
        Map<String, String> drawing = stored("drawings", "user_id", me[0]);
        assertEquals("lisi@example.com", drawing.get("account"));
        assertEquals("李四", drawing.get("realname"));
        assertEquals("alipay", drawing.get("account_type"));
        assertEquals("5.00", stored("users", "user_id", me[0]).get("money2"));
    }

    @Test
    public void aWithdrawalInTheBalanceOpensItsDetails() {
        // The application goes straight to the backend, 8 out of 20.00, so the balance screen's
        // detail list should show an 8.00 Alipay withdrawal.
        String[] me = logIn("明细");
        credit(me[0], "0.00", "20.00");
        PayBean apply = new PayBean();
        apply.user_id = me[0];
        apply.money = "8";
        apply.account = "wangwu@example.com";
        apply.account_type = "alipay";
        apply.realname = "王五";
        assertEquals(200, web.func_class_drawingsApply(apply).getCode());
        String id = stored("drawings", "user_id", me[0]).get("drawings_id");

        MyBalanceActivity balance = open(MyBalanceActivity.class);
        // rl_btn_detail switches the balance screen to the withdrawal list, where the row is found
        // by its amount.
        click(balance, R.id.rl_btn_detail);
        untilShown(balance, "提现到支付宝");
        clickRow((ListView) listIn(balance, R.id.lv_balance_show), "8.00");
        CashDetailActivity detail = openNext(CashDetailActivity.class);
        untilText(detail, R.id.tv_money, "8.00");
        assertEquals(id, text(detail, R.id.tv_drawings_sn));
    }
}
