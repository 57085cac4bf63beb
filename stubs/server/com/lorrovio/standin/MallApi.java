/*
 * Stand-in for the app's backend: the mall (mounts, VIP, super fans, novice packages) and the
 * recharge orders. Orders wait for payment; Store.payOrder is what the pay platform's notice does.
 */
package com.lorrovio.standin;

import com.lorrovio.standin.StandInServer.Call;
import com.lorrovio.standin.StandInServer.Fail;
import com.lorrovio.standin.StandInServer.J;

import java.util.ArrayList;
import java.util.List;

import static com.lorrovio.standin.StandInServer.BAD_PARAM;
import static com.lorrovio.standin.StandInServer.DONE_ALREADY;
import static com.lorrovio.standin.StandInServer.NOT_FOUND;
import static com.lorrovio.standin.StandInServer.ok;
import static com.lorrovio.standin.StandInServer.page;

final class MallApi {
    /** Coins per yuan recharged; SMS pay gives half, as its screen tells. */
    static final int COINS_PER_YUAN = 100;
    static final int SMS_COINS_PER_YUAN = 50;

    private MallApi() {
    }

    static void register(StandInServer s) {
        s.get("mount/list", c -> {
            List<J> list = new ArrayList<J>();
            for (Store.Mount m : c.store().mounts.values()) {
                list.add(Views.mount(m));
            }
            return page(list, c, 50);
        });
        s.get("mount/mine", c -> {
            Store.User u = c.user();
            return ok().with("data", new J().with("_id", u.id).with("car", Views.car(u)));
        });
        s.post("mount/buy", MallApi::buyMount);
        s.post("mount/enable", c -> {
            Store.User u = c.tokenOrIdUser();
            long id = c.lng("mount_id");
            if (c.store().mountExpiry(u, id) < c.store().now()) {
                throw new Fail(NOT_FOUND, "座驾不存在或已过期");
            }
            u.currMount = id;
            return ok("座驾已启用");
        });
        s.post("mount/disable", c -> {
            c.user().currMount = 0;
            return ok("座驾已停用");
        });
        s.post("mount/delete", c -> {
            Store.User u = c.user();
            long id = c.lng("mount_id");
            if (u.car.remove(String.valueOf(id)) == null) {
                throw new Fail(NOT_FOUND, "座驾不存在");
            }
            if (u.currMount == id) {
                u.currMount = 0;
            }
            return ok("座驾已删除");
        });

        s.post("vip/buy", c -> {
            Store.User u = c.user();
            if (!"vip".equals(c.str("goods_type"))) {
                throw new Fail(BAD_PARAM, "商品类型不对");
            }
            String action = c.need("action");
            if (!"buy".equals(action) && !"renew".equals(action)) {
                throw new Fail(BAD_PARAM, "操作不对");
            }
            addVip(c, u, u).note = "renew".equals(action) ? "renew" : null;
            return ok("buy".equals(action) ? "开通VIP成功" : "续费VIP成功");
        });
        s.post("vip/give", c -> {
            Store.User u = c.user();
            addVip(c, u, c.existingUser(c.lng("user_id"))).note = "donate";
            return ok("赠送VIP成功");
        });
        s.post("superfans/open", c -> {
            Store.User u = c.user();
            Store.Room r = c.existingRoom(c.lng("room_id"));
            long months = c.lng("months");
            if (months <= 0) {
                throw new Fail(BAD_PARAM, "月数不对");
            }
            long coins = c.store().superFansPrice * months;
            c.pay(u, coins);
            c.store().spend(u, r.starId, r.id, "guard", 0, months, coins);
            Long until = r.guards.get(u.id);
            r.guards.put(u.id, Math.max(c.store().now(), until == null ? 0 : until) + months * Store.MONTH);
            final J notice = new J().with("action", "buy_guard").with("data",
                    new J().with("_id", u.id).with("nick_name", u.nickName));
            final long roomId = r.id;
            c.later(() -> s.rooms().toRoom(roomId, notice));
            return ok("开通超级粉丝成功");
        });
        s.get("shop/novice_package", c -> {
            Store.User u = c.user();
            J record = new J();
            for (String p : c.store().novicePackages) {
                record.with(p, !u.noviceBought.contains(p));
            }
            return ok().with("data", new J().with("code", "1").with("record", record));
        });

        s.post("order/alipay", c -> {
            Store.Recharge r = order(c, c.lng("buyer_id"), "alipay", "支付宝");
            // Alipay's own mobile-pay order strings also carry a sign_type and an RSA sign over
            // the other fields; this stub's order_info has only out_trade_no, subject, total_fee
            // and seller_id, with no signature at all.
            return ok().with("data", new J().with("order_id", r.id).with("user_id", r.userId)
                    .with("order_info", "out_trade_no=\"" + r.id + "\"&subject=\"" + r.coin + "金币\"&total_fee=\""
                            + r.cny + "\"&seller_id=\"" + c.need("seller_id") + "\""));
        });
        s.post("order/unionpay", c -> ok().with("data", order(c, c.lng("user_id"), "unionpay", "银联").id));
        s.post("order/tenpay", c -> {
            Store.Recharge r = order(c, c.lng("user_id"), "tenpay", "微信支付");
            String nonce = Long.toHexString(c.store().random.nextLong() & Long.MAX_VALUE);
            // WeChat Pay issues prepay_id from its unified-order API and expects sign to be an MD5
            // or HMAC-SHA256 digest of the pay parameters with the merchant key; here prepay_id is
            // just "wx" plus the order id, and sign is the hex of String.hashCode of the order id
            // joined to the nonce, which WeChat Pay itself would not accept.
            return ok().with("data", new J().with("order_id", r.id).with("nonce_str", nonce)
                    .with("prepay_id", "wx" + r.id).with("sign", Integer.toHexString((r.id + nonce).hashCode())));
        });
        s.post("order/sms", c -> {
            Store.Recharge r = order(c, c.lng("user_id"), "sms", "短信支付");
            return ok().with("data", new J().with("url", c.base + "/pay/sms?order_id=" + r.id));
        });
        s.get("order/first_recharge_award", c -> {
            Store.User u = c.user();
            boolean first = true;
            for (Store.Recharge r : c.store().recharges) {
                first &= !(r.userId == u.id && r.status == 1);
            }
            return ok().with("data", new J().with("flag", first)
                    .with("info", first ? c.store().firstRechargeAward : new ArrayList<String>())
                    .with("url", c.base + "/act/first_recharge.html"));
        });
    }

    private static Object buyMount(Call c) {
        Store s = c.store();
        Store.User buyer = c.tokenOrIdUser();
        Store.Mount m = s.mounts.get(c.lng("mount_id"));
        if (m == null) {
            throw new Fail(NOT_FOUND, "座驾不存在");
        }
        String receiverId = c.str("receiver_id");
        Store.User receiver = receiverId == null ? buyer : c.existingUser(parseId(receiverId));
        long months = c.lng("duration", 1);
        if (months <= 0) {
            throw new Fail(BAD_PARAM, "购买时长不对");
        }
        long owned = s.mountExpiry(receiver, m.id);
        if ("2".equals(m.cat) && owned > s.now()) {
            throw new Fail(DONE_ALREADY, "该座驾不能重复购买");
        }
        // as the app shows it: the first month at the price, each further month at the renew price
        long coins = m.price + (months - 1) * (m.priceRenew > 0 ? m.priceRenew : m.price);
        c.pay(buyer, coins);
        s.spend(buyer, 0, 0, "mount", m.id, months, coins);
        receiver.car.put(String.valueOf(m.id), Math.max(s.now(), owned) + months * Store.MONTH);
        return ok(receiver == buyer ? "购买成功" : "赠送成功");
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            throw new Fail(NOT_FOUND, "用户不存在");
        }
    }

    private static Store.Spend addVip(Call c, Store.User buyer, Store.User to) {
        Store s = c.store();
        int goodsId = (int) c.lng("goods_id");
        Store.VipGoods goods = null;
        for (Store.VipGoods g : s.vipGoods) {
            if (g.goodsId == goodsId) {
                goods = g;
            }
        }
        if (goods == null) {
            throw new Fail(NOT_FOUND, "商品不存在");
        }
        c.pay(buyer, goods.price);
        Store.Spend spend = s.spend(buyer, 0, 0, "vip", goods.goodsId, goods.months, goods.price);
        if (s.effectiveVip(to) == 0 || to.vip == 3) {
            to.vip = 1;
        }
        to.vipExpires = Math.max(s.now(), to.vipExpires) + goods.months * Store.MONTH;
        return spend;
    }

    private static Store.Recharge order(Call c, long userId, String via, String viaDesc) {
        Store.User u = c.existingUser(userId);
        long amount = c.lng("amount");
        if (amount <= 0) {
            throw new Fail(BAD_PARAM, "请选择充值金额");
        }
        Store.Recharge r = new Store.Recharge();
        r.id = "R" + c.store().newId();
        r.userId = u.id;
        r.time = c.store().now();
        r.cny = (int) amount;
        r.coin = amount * ("sms".equals(via) ? SMS_COINS_PER_YUAN : COINS_PER_YUAN);
        r.via = via;
        r.viaDesc = viaDesc;
        c.store().recharges.add(r);
        return r;
    }
}
