// Replacement of the app's backend for tests and the start runner: /api/pay/* and /api/vip/* (wallet, ledger, orders, Alipay notify, VIP, withdraw).
package server;

import server.BackendServer.Api;
import server.BackendServer.Raw;
import server.BackendServer.Req;
import server.State.Entry;
import server.State.Order;
import server.State.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Collectors;

import static server.BackendServer.check;
import static server.BackendServer.m;
import static server.BackendServer.page;

class Pay {
    static final int GOLD_PER_YUAN = 10;
    static final String NOTIFY_URL = State.BASE + "/api/pay/alipay-notify";
    static State st;

    static void routes(Map<String, Api> routes, State state) {
        st = state;
        String p = "/api/pay/purview/", v = "/api/vip/purview/";
        routes.put(p + "wallet", r -> {
            User u = r.user;
            String month = month(r.s("month"));
            return m("totalGold", u.gold(), "canNotWithdrawGold", u.rechargeGold, "canWithdrawGold", u.incomeGold,
                    "outOfAccount", u.outOfAccount, "currentMonthIncomeTotalGold", sum(u, month, "income"),
                    "currentMonthOutcomeTotalGold", sum(u, month, "spend"), "currentMonthRechargeTotalGold", sum(u, month, "recharge"),
                    "currentMonthWithdrawTotalGold", sum(u, month, "withdraw"),
                    "totalMoney", money(u.gold()), "canWithdrawMoney", money(u.incomeGold));
        });
        routes.put(p + "recharge-package", r -> m("dataList", st.seed.packages));
        routes.put(p + "recharge", r -> {
            State.Pkg k = st.seed.packages.stream().filter(x -> x.id == r.i("packageId")).findFirst().orElse(null);
            check(k == null, "充值套餐不存在");
            return order(r, "gold", k.id, k.gold, k.money, "充值" + k.gold + "金币");
        });
        routes.put(p + "recharge-vip", r -> {
            State.Vip k = st.seed.vips.stream().filter(x -> x.id == r.i("vipId")).findFirst().orElse(null);
            check(k == null, "会员套餐不存在");
            return order(r, "vip", k.id, 0, k.price, "开通" + k.name);
        });
        routes.put("/api/pay/alipay-notify", r -> {
            Order o = st.orders.get(r.s("out_trade_no"));
            if (o == null || !r.s("trade_status").equals("TRADE_SUCCESS")) return new Raw("text/plain", "fail");
            if (!o.paid) credit(o);
            return new Raw("text/plain", "success");
        });
        routes.put(p + "apply-withdraw", r -> {
            User u = r.user;
            double money = Double.parseDouble("0" + r.s("money").replaceAll("[^0-9.]", ""));
            double min = Double.parseDouble(st.seed.params.get("withdraw_min_money"));
            check(u.alipayAccount.isEmpty(), "请先绑定支付宝");
            check(money < min, "提现金额不能少于" + min + "元");
            int gold = (int) Math.round(money * GOLD_PER_YUAN);
            check(gold > u.incomeGold, "可提现余额不足");
            u.incomeGold -= gold;
            u.outOfAccount += gold;
            st.ledger(u.uid, "withdraw", gold, money, "提现到支付宝 " + u.alipayAccount + "，审核中");
            st.msg(u.uid, "提现申请", "您申请提现" + money + "元，正在审核中。");
            return m();
        });
        routes.put(p + "wealth-detail", r -> {
            String month = month(r.s("month")), type = r.s("type");
            List<Entry> list = entries(r.user, month, type);
            Collections.reverse(list);
            Map<String, Object> pg = page(r, list.stream().map(e -> m("type", e.type, "result", e.result, "operateTime", State.time(e.time),
                    type.equals("withdraw") ? "money" : "gold", type.equals("withdraw") ? (Object) e.money : e.gold)).collect(Collectors.toList()));
            Object total = type.equals("withdraw") ? (Object) list.stream().mapToDouble(e -> e.money).sum() : sum(r.user, month, type);
            return m("total", total, "moneyDetaiDTOList", m("totalPageCount", pg.get("totalPageCount"), "dataList", pg.get("dataList")));
        });
        routes.put(v + "vips", r -> page(r, st.seed.vips));
        routes.put(v + "my-vips", r -> m("vipName", r.user.member() ? r.user.vipName : "", "buyTime", r.user.buyTime,
                "expiredTime", r.user.expiredTime, "permanent", r.user.permanent));
    }

    /** Creates an unpaid order; only the provider's notify for it credits anything. */
    private static Object order(Req r, String kind, int refId, int gold, double money, String subject) throws BackendServer.Fail {
        String payType = r.s("payType");
        check(!payType.equals("alipay") && !payType.equals("weixin"), "不支持的支付方式");
        Order o = new Order();
        o.id = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (st.nextId++);
        o.uid = r.user.uid; o.kind = kind; o.refId = refId; o.gold = gold; o.money = money;
        st.orders.put(o.id, o);
        String amount = String.format("%.2f", money), timestamp = State.time(System.currentTimeMillis());
        Map<String, String> pay = st.seed.pay;
        if (payType.equals("alipay")) {
            // In Alipay's alipay.trade.app.pay request, out_trade_no, total_amount and subject go
            // inside a JSON biz_content, and the string carries sign and sign_type. This string
            // puts them at top level and has no signature.
            return m("orderString", "app_id=" + pay.get("alipayAppId") + "&method=alipay.trade.app.pay&charset=utf-8&version=1.0"
                    + "&timestamp=" + enc(timestamp) + "&notify_url=" + enc(NOTIFY_URL) + "&out_trade_no=" + o.id
                    + "&total_amount=" + amount + "&subject=" + enc(subject));
        }
        Map<String, String> req = new TreeMap<>();
        req.put("appid", pay.get("weixinAppId"));
        req.put("partnerid", pay.get("weixinPartnerId"));
        // This prepayid is built from the order id, whereas WeChat Pay issues it from its
        // unified-order call.
        req.put("prepayid", "wx" + o.id);
        req.put("noncestr", State.random32());
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        // WeChat Pay appends &key= and the merchant API key to the sorted pairs before taking the
        // MD5; this stub hashes the sorted pairs alone.
        req.put("sign", BackendServer.md5(req.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"))).toUpperCase());
        return m("orderString", BackendServer.GSON.toJson(req));
    }

    private static void credit(Order o) {
        User u = st.users.get(o.uid);
        o.paid = true;
        if (o.kind.equals("gold")) {
            u.rechargeGold += o.gold;
            st.ledger(u.uid, "recharge", o.gold, o.money, "支付宝充值" + o.gold + "金币");
            st.msg(u.uid, "充值成功", "您已成功充值" + o.gold + "金币。");
            return;
        }
        State.Vip vip = st.seed.vips.stream().filter(x -> x.id == o.refId).findFirst().get();
        long now = System.currentTimeMillis();
        u.vipName = vip.name;
        u.buyTime = now;
        if (vip.validDays <= 0) u.permanent = 1;
        else u.expiredTime = Math.max(now, u.expiredTime) + vip.validDays * 86400000L;
        u.canComment = u.canPrivateLetter = u.canPrivatePhoto = true;
        st.msg(u.uid, "会员开通成功", "您已成功开通" + vip.name + "。");
    }

    private static List<Entry> entries(User u, String month, String type) {
        return st.ledger.stream().filter(e -> e.uid == u.uid && e.type.equals(type) && State.month(e.time).equals(month)).collect(Collectors.toList());
    }

    private static int sum(User u, String month, String type) {
        return entries(u, month, type).stream().mapToInt(e -> e.gold).sum();
    }

    /** "2024-3", "2024-03" or "202403" as "2024-03" (empty: this month). */
    private static String month(String s) {
        String d = s.replaceAll("[^0-9]", " ").trim();
        if (d.isEmpty()) return State.month(System.currentTimeMillis());
        String[] p = d.contains(" ") ? d.split(" +") : new String[]{d.substring(0, 4), d.substring(4)};
        return p[0] + "-" + (p[1].length() == 1 ? "0" : "") + p[1];
    }

    private static String money(int gold) { return String.format("%.2f", gold / (double) GOLD_PER_YUAN); }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
}
