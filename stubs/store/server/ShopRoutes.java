/*
 * Part of the stand-in for the store's web service (see StoreServer): the buying side, i.e. the cart
 * (quantities, save for later, promo codes, gift cards), shipping methods and totals, the checkout
 * steps, orders (create, process with card or with the payment-approval page this server serves
 * itself, list, detail) and gift cards. All state is the shopper's, kept in memory.
 */
package store.server;

import java.util.*;

import static store.server.StoreServer.*;

final class ShopRoutes {
    private ShopRoutes() {}

    static final String[] GROUPS = {"reg", "mb", "ab", "pre"};

    static void register(StoreServer s) {
        // ---------------- cart
        s.route("Cart.svc/load-cart", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Totals t = new Totals(s, sh, null);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : cartRows(s, sh, null)) {
                r.put("cart_total", money(t.sub("reg") + t.sub("mb") + t.sub("pre") + t.gcTotal));
                r.put("comics_total", money(t.comics));
                rows.add(r);
            }
            return map("cartList", rows);
        });
        s.route("Cart.svc/save-item", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String id = q.text("pr_id");
            int qty = q.integer("qty", "sc_qty");
            Map<String, Object> gc = find(sh.gcCart, "pr_id", id);
            if (gc != null) {
                if (qty <= 0) sh.gcCart.remove(gc); else gc.put("gc_qty", String.valueOf(qty));
            } else {
                Map<String, Object> p = s.product(id);
                if (p == null) return err("1", "This item is no longer available.");
                String msg = stockProblem(p, qty);
                if (msg != null) return err("1", msg);
                if (qty <= 0) sh.cart.remove(id); else sh.cart.put(id, qty);
                sh.saved.remove(id);
            }
            return cartAnswer(s, sh, id, qty <= 0 ? "Item removed from your cart." : "Your cart has been updated.");
        });
        s.route("Cart.svc/load-cart-count", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Totals t = new Totals(s, sh, null);
            return map("cartCount", map("regular_comics_total", money(t.comics), "regular_non_comics_total", money(t.sub("reg") - t.comics),
                    "free_comics_limit", freeComicsLimit(s), "regular_total_qty", String.valueOf(t.qty("reg")), "previews_total_qty", String.valueOf(t.qty("pre")),
                    "gc_qty", String.valueOf(t.gcQty), "mystry_box_qty", String.valueOf(t.qty("mb")), "account_balance_qty", String.valueOf(t.qty("ab"))));
        });
        s.route("Cart.svc/save-account-balance-cart", q -> map("accountBalanceList", cartRows(s, s.shopper(q.text("sh_id")), "ab")));
        s.route("Checkout.svc/load-cart-v1", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<Object> reg = new ArrayList<>(cartRows(s, sh, "reg"));
            reg.addAll(gcRows(s, sh));
            List<Object> saved = new ArrayList<>();
            for (Map.Entry<String, Integer> e : sh.saved.entrySet()) {
                Map<String, Object> r = cartRow(s, sh, s.product(e.getKey()), e.getValue());
                r.put("in_cart", "0");
                saved.add(r);
            }
            return map("regularList", reg, "previewsList", cartRows(s, sh, "pre"), "saveLaterList", saved,
                    "mystryBoxList", cartRows(s, sh, "mb"), "accountBalanceList", cartRows(s, sh, "ab"),
                    "validSubscriber", map("valid_subscription", sh.pulls.isEmpty() ? "0" : "1"));
        });
        s.route("Checkout.svc/save-for-later", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String id = q.text("pr_id");
            if (q.text("pr_action").equalsIgnoreCase("D")) {
                if (sh.saved.remove(id) == null) return err("1", "That item is not in your saved list.");
                return ok("Item removed from your saved list.", null);
            }
            Integer qty = sh.cart.remove(id);
            if (qty == null) return err("1", "That item is not in your cart.");
            sh.saved.put(id, qty);
            return ok("Item saved for later.", null);
        });
        s.route("Checkout.svc/save-for-later-add-to-cart", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String id = q.text("pr_id");
            Integer qty = sh.saved.get(id);
            if (qty == null) return err("1", "That item is not in your saved list.");
            String msg = stockProblem(s.product(id), qty);
            if (msg != null) return err("1", msg);
            sh.saved.remove(id);
            sh.cart.merge(id, qty, Integer::sum);
            return ok("Item moved to your cart.", null);
        });

        // ---------------- totals / shipping
        s.route("Checkout.svc/load-count-summary-v1", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Totals t = new Totals(s, sh, addressOf(s, sh, q.text("sa_id")));
            double rate = t.rate;
            return map("countSummary", map("regular_count", String.valueOf(t.lines("reg")), "previews_count", String.valueOf(t.lines("pre")),
                            "gc_count", String.valueOf(sh.gcCart.size()), "mystry_box_count", String.valueOf(t.lines("mb")), "account_balance_count", String.valueOf(t.lines("ab")),
                            "regular_total_qty", String.valueOf(t.qty("reg")), "previews_total_qty", String.valueOf(t.qty("pre")), "gc_qty", String.valueOf(t.gcQty),
                            "mystry_box_qty", String.valueOf(t.qty("mb")), "account_balance_qty", String.valueOf(t.qty("ab")),
                            "regular_total", money(t.net("reg")), "previews_total", money(t.sub("pre")), "gc_total", money(t.gcTotal),
                            "mystry_box_total", money(t.sub("mb")), "account_balance_total", money(t.sub("ab")), "discount_total", money(t.discount),
                            "regular_comics_total", money(t.comics), "free_comics_limit", freeComicsLimit(s)),
                    "regTaxSummary", map("reg_tax", money(t.net("reg") * rate), "reg_shipping_tax", money(q.decimal("reg_shipping_cost") * rate)),
                    "preTaxSummary", map("pre_tax", money(t.sub("pre") * rate), "pre_shipping_tax", money(q.decimal("pre_shipping_cost") * rate)),
                    "mbTaxSummary", map("mb_tax", money(t.sub("mb") * rate), "mb_shipping_tax", money(q.decimal("mb_shipping_cost") * rate)));
        });
        Route methods = q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> a = addressOf(s, sh, q.text("sa_id"));
            String ct = a != null ? str(a.get("sa_cntry")) : q.text("sa_cntry");
            boolean intl = !(ct.isEmpty() || ct.equals("0") || ct.equals("1"));
            Totals t = new Totals(s, sh, a);
            return map("regularShippingMethodList", t.lines("reg") + t.lines("ab") + sh.gcCart.size() > 0 ? methodList(s, "regular", intl, t) : new ArrayList<>(),
                    "previewsShippingMethodList", t.lines("pre") > 0 ? methodList(s, "previews", intl, t) : new ArrayList<>(),
                    "mystryBoxShippingMethodList", t.lines("mb") > 0 ? methodList(s, "mystery", intl, t) : new ArrayList<>());
        };
        s.route("Checkout.svc/load-shipping-methods", methods);
        s.route("Checkout.svc/load-shipping-methods-v1", methods);
        s.route("ShippingMethod.svc/load-details", q -> map(
                "RegularShippingMethodDetail", map("sm_desc", methodDesc(s, q.text("reg_sm_id"))),
                "MystryBoxShippingMethodDetail", map("sm_desc", methodDesc(s, q.text("mb_sm_id"))),
                "PreviewsShippingMethodDetail", map("sm_desc", methodDesc(s, q.text("pre_sm_id")))));
        s.route("Checkout.svc/load-shopper-default-address", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> a = defaultOf(sh.addresses);
            if (a == null) return err("1", "Please add a shipping address.");
            return map("defaultAddress", a);
        });
        s.route("Checkout.svc/load-address-detail", q -> {
            Map<String, Object> a = addressOf(s, s.shopper(q.text("sh_id")), q.text("sa_id"));
            if (a == null) return err("1", "Address not found.");
            return map("address", a);
        });
        s.route("Checkout.svc/load-by-shopper-previews-effected", q -> {
            List<Map<String, Object>> all = new ArrayList<>(s.shopper(q.text("sh_id")).addresses);
            if (isPickup(s, q.text("reg_sm_id"))) all.addAll(CatalogRoutes.filterIn(storeAddresses(s), a -> a.get("store_address_id").equals(q.text("reg_sm_id"))));
            return map("addressList", all);
        });

        // ---------------- promo codes
        s.route("codeword.svc/apply", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String code = q.text("cw_name").toUpperCase(Locale.ROOT);
            Map<String, Object> cw = codeword(s, code);
            if (cw == null) return err("1", "The promo code " + q.text("cw_name") + " is not valid.");
            if (sh.cart.isEmpty() && sh.gcCart.isEmpty()) return err("1", "Your cart is empty.");
            if (sh.codewords.contains(code)) return err("1", "The promo code " + code + " is already applied.");
            sh.codewords.add(code);
            return ok("The promo code " + code + " has been applied: " + cw.get("description") + ".", null);
        });
        s.route("codeword.svc/used-by-shopper", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<Object> cws = new ArrayList<>();
            for (String c : sh.codewords) cws.add(map("cw_name", c, "description", c + ": " + codeword(s, c).get("description")));
            return map("codewordList", cws, "couponList", new ArrayList<>());
        });

        // ---------------- checkout steps
        s.route("Checkout.svc/validate-checkout-data-v1", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String page = q.text("page_name").toLowerCase(Locale.ROOT);
            String problem = cartProblem(s, sh);
            if (problem == null && (page.equals("shipping") || page.equals("payment") || page.equals("review"))) problem = shippingProblem(s, sh, q);
            if (problem == null && (page.equals("payment") || page.equals("review"))) problem = paymentProblem(s, sh, q.text("pm_id"), q.text("gcList"));
            if (problem != null) return err("1", problem);
            return ok("", null);
        });

        // ---------------- orders
        s.route("Orders.svc/create-order-v1", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String problem = cartProblem(s, sh);
            if (problem == null) problem = shippingProblem(s, sh, q);
            if (problem == null) problem = paymentProblem(s, sh, q.text("pm_id"), q.text("gcList"));
            if (problem != null) return err("1", problem);
            Map<String, Object> ship = addressOf(s, sh, q.text("sa_id"));
            Map<String, Object> bill = addressOf(s, sh, q.text("ba_id"));
            if (bill == null) bill = ship;
            Map<String, Object> card = find(sh.cards, "pm_id", q.text("pm_id"));
            String pm = q.text("pm").isEmpty() ? (q.text("pm_id").equals("-1") ? "PP" : "CC") : q.text("pm");
            Totals t = new Totals(s, sh, ship);
            Map<String, Object> d = new LinkedHashMap<>();
            String[] keys = {"regularOrderSummary", "mbOrderSummary", "abOrderSummary", "preOrderSummary"};
            for (int g = 0; g < GROUPS.length; g++) {
                String grp = GROUPS[g];
                List<Map<String, Object>> lines = new ArrayList<>();
                for (Map.Entry<String, Integer> e : sh.cart.entrySet()) {
                    Map<String, Object> p = s.product(e.getKey());
                    if (p != null && group(p).equals(grp)) lines.add(line(s, p, e.getValue()));
                }
                if (grp.equals("reg")) for (Map<String, Object> gc : sh.gcCart) lines.add(gcLine(gc));
                if (grp.equals("ab")) for (Map.Entry<String, Integer> e : sh.abItems.entrySet()) lines.add(line(s, s.product(e.getKey()), e.getValue()));
                if (lines.isEmpty()) { d.put(keys[g], map("od_id", "0")); continue; }
                String smId = q.text(grp + "_sm_id");
                double shipCost = methodCost(s, smId, t);
                Map<String, Object> od = newOrder(s, sh, grp, lines, ship, card, smId, pm, shipCost);
                od.put("billing", bill);
                fillAddresses(od, ship, bill);
                if (grp.equals("reg") && t.discount > 0) {
                    od.put("od_prtot", money(dbl(od.get("od_prtot")) - t.discount));
                    od.put("discount", money(t.discount));
                }
                // Taxed as the count summary shows it: gift cards and account balance items untaxed, each tax rounded to cents.
                double rate = grp.equals("ab") ? 0 : t.rate;
                double tax = (dbl(od.get("od_prtot")) - (grp.equals("reg") ? t.gcTotal : 0)) * rate, shipTax = shipCost * rate;
                od.put("od_txtot", money(tax));
                od.put("od_shtxt", money(shipTax));
                setTotal(od, dbl(od.get("od_prtot")) + shipCost + dbl(od.get("od_txtot")) + dbl(od.get("od_shtxt")));
                od.put("gcList", q.text("gcList"));
                od.put("ab_id", q.text("ab_id"));
                od.put("csc", q.text("csc"));
                od.put("ssbillcycle", q.text("ssbillcycle"));
                d.put(keys[g], map("od_id", od.get("od_id")));
            }
            return d;
        });
        s.route("Orders.svc/process-order-v1", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<Map<String, Object>> ods = new ArrayList<>();
            for (String grp : GROUPS) {
                String id = q.text(grp + "_od_id");
                if (num(id) <= 0) continue;
                Map<String, Object> od = find(s.orders, "od_id", id);
                if (od == null || !od.get("sh_id").equals(sh.id)) return err("1", "Order " + id + " was not found. Please try again.");
                if ("1".equals(od.get("processed"))) return err("1", "Order " + id + " has already been placed.");
                ods.add(od);
            }
            if (ods.isEmpty()) return err("1", "Your cart is empty.");
            String pm = q.text("pm");
            if (pm.equals("PP") || q.text("pm_id").equals("-1")) {
                String token = "PPT-" + sh.id + "-" + s.newId();
                List<String> ids = new ArrayList<>();
                for (Map<String, Object> od : ods) ids.add(str(od.get("od_id")));
                s.paypalTokens.put(token, ids);
                return err("11", s.base + "/paypal/approve?token=" + token);
            }
            String problem = paymentProblem(s, sh, q.text("pm_id"), q.text("gcList"));
            if (problem != null) return err("1", problem);
            Map<String, Object> card = find(sh.cards, "pm_id", q.text("pm_id"));
            for (Map<String, Object> od : ods) {
                od.put("gcList", q.text("gcList"));
                od.put("ab_id", q.text("ab_id"));
                // Card payment is only recorded on the order here: the method, the card type and a
                // masked number built from the stored card's last four digits. No charge is made
                // and the card or its csc is never verified, as a live store's checkout would do.
                // The only card check in this stub is the expiry date in paymentProblem.
                payWith(od, card, "CC");
                place(s, sh, od);
            }
            return orderInfos(ods);
        });
        s.route("Orders.svc/process-pp-v1", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String param = q.text("ppparam");
            String token = null;
            for (String t : s.paypalTokens.keySet()) if (param.contains(t)) token = t;
            if (token == null) return err("1", "The payment was not approved. Please try again.");
            List<Map<String, Object>> ods = new ArrayList<>();
            for (String id : s.paypalTokens.remove(token)) {
                Map<String, Object> od = find(s.orders, "od_id", id);
                if (od == null || !od.get("sh_id").equals(sh.id)) return err("1", "Order " + id + " was not found.");
                payWith(od, null, "PP");
                place(s, sh, od);
                ods.add(od);
            }
            return orderInfos(ods);
        });
        s.route("Orders.svc/load-by-shopper", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> d = new LinkedHashMap<>();
            String[][] lists = {{"inProcessOrders", "In Process"}, {"shippedOrders", "Shipped"}, {"declinedOrders", "Declined"},
                    {"cancelledOrders", "Cancelled"}, {"archivedOrders", "Archived"}};
            for (String[] l : lists) {
                List<Object> rows = new ArrayList<>();
                for (int i = s.orders.size() - 1; i >= 0; i--) {
                    Map<String, Object> od = s.orders.get(i);
                    if (od.get("sh_id").equals(sh.id) && "1".equals(od.get("processed")) && !"pre".equals(od.get("od_type"))
                            && (l[1].equals(od.get("od_stat")) || (l[1].equals("In Process") && "Pending".equals(od.get("od_stat")))))
                        rows.add(summary(od));
                }
                d.put(l[0], rows);
            }
            return d;
        });
        Route detail = q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> od = find(s.orders, "od_id", q.text("od_id"));
            if (od == null || !od.get("sh_id").equals(sh.id)) return err("1", "Order not found.");
            Map<String, Object> sum = summary(od);
            sum.put("od_stat", statusCode(str(od.get("od_stat"))));   // the detail pages read the one-letter status codes
            return map("orderSummary", sum, "orderDetail", od.get("lines"),
                    "orderPayment", map("pa_mthd", od.get("pa_mthd"), "pa_num", od.get("pa_num"), "pa_type", od.get("pa_type"),
                            "amount", od.get("order_total"), "gc_charged_admount", od.get("gc_charged_admount"), "cr_amount", od.get("cr_amount"),
                            "totshippedamt", od.get("totshippedamt"), "totshippedtax", od.get("totshippedtax"), "totshipping", od.get("totshipping"), "credit", od.get("credit")));
        };
        s.route("Orders.svc/load-order-detail", detail);
        s.route("Previews.svc/load-order-detail-unprocessed", detail);

        // ---------------- gift cards
        s.route("GC.svc/Save", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            double amount = q.decimal("gc_amount");
            int qty = Math.max(q.integer("gc_qty"), 0);
            String type = q.text("delivery_type");
            if (amount <= 0) return err("1", "Please choose an amount.");
            if (qty <= 0) return err("1", "Please choose a quantity.");
            Map<String, Object> design = null;
            for (Object o : s.list("gcDesigns")) if (str(((Map<?, ?>) o).get("gc_design_id")).equals(q.text("design_id"))) design = map("img", ((Map<?, ?>) o).get("gc_design_img"), "name", ((Map<?, ?>) o).get("name"));
            if (design == null) return err("1", "Please choose a design.");
            Map<String, Object> addr = null;
            if (!type.toUpperCase(Locale.ROOT).startsWith("M")) {   // "Online" (e-mail) or "Mail"
                if (!q.text("receiver_email").contains("@")) return err("1", "Please enter the recipient's e-mail address.");
            } else {
                addr = find(sh.addresses, "sa_id", q.text("receiver_sa_id"));
                if (addr == null) return err("1", "Please choose the recipient's address.");
            }
            sh.gcCart.add(map("pr_id", String.valueOf(900000 + s.newId()), "gc_amount", money(amount), "gc_qty", String.valueOf(qty),
                    "gc_design", design.get("name"), "gc_design_img", design.get("img"), "gc_delivery_type", type,
                    "gc_email", q.text("receiver_email"), "delivery_date", q.text("delivery_date"), "full_address", fullAddress(addr),
                    "sender_name", q.text("sender_name"), "sender_message", q.text("sender_message")));
            return ok("The gift card has been added to your cart.", null);
        });
        s.route("GC.svc/load-by-shopper", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : s.giftCards)
                if (g.get("sh_id").equals(sh.id) && dbl(g.get("gc_bal")) > 0)
                    out.add(map("gc_id", g.get("gc_id"), "gc_num", g.get("gc_num"), "gc_bal", money(dbl(g.get("gc_bal"))), "gc_design_name", g.get("gc_design_name")));
            return map("gcList", out);
        });
        Route assign = q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> g = find(s.giftCards, "gc_num", q.text("gc_num").replace(" ", "").replace("-", ""));
            if (g == null || !str(g.get("gc_pin")).equals(q.text("gc_pin"))) return err("1", "The gift card number or PIN is not valid.");
            if (sh.id.equals("0")) return err("1", "Please log in to use a gift card.");
            if (g.get("sh_id").equals(sh.id)) return err("1", "This gift card is already in your account.");
            if (!"0".equals(g.get("sh_id"))) return err("1", "This gift card belongs to another account.");
            g.put("sh_id", sh.id);
            return ok("The gift card ending in " + str(g.get("gc_num")).substring(str(g.get("gc_num")).length() - 4)
                    + " (balance $" + money(dbl(g.get("gc_bal"))) + ") has been added to your account.", map("gc_id", g.get("gc_id"), "gc_bal", money(dbl(g.get("gc_bal")))));
        };
        s.route("GC.svc/assign-to-shopper", assign);
        s.route("GC.svc/gc-claim", assign);
    }

    // ------------------------------------------------------------------ cart helpers

    static String group(Map<String, Object> p) {
        if ("153".equals(p.get("cg_id"))) return "mb";
        if (!str(p.get("pre_code")).isEmpty()) return "pre";
        return "reg";
    }

    static String stockProblem(Map<String, Object> p, int qty) {
        if (p == null) return "This item is no longer available.";
        if (qty <= 0) return null;
        int max = num(p.get("pr_mxqty"));
        if (max > 0 && qty > max) return "You can order at most " + max + " of " + p.get("pr_ttle") + ".";
        if (!"1".equals(p.get("pr_advord")) && qty > num(p.get("pr_qty")))
            return num(p.get("pr_qty")) <= 0 ? p.get("pr_ttle") + " is sold out." : "Only " + num(p.get("pr_qty")) + " of " + p.get("pr_ttle") + " left in stock.";
        return null;
    }

    static Map<String, Object> cartRow(StoreServer s, Shopper sh, Map<String, Object> p, int qty) {
        Map<String, Object> r = s.card(p, sh);
        r.put("sc_qty", String.valueOf(qty));
        r.put("in_cart", "1");
        for (String k : new String[]{"gc_amount", "gc_design", "gc_design_img", "gc_delivery_type", "gc_email", "delivery_date", "full_address"}) r.put(k, "");
        r.put("isValidSubscriber", sh.pulls.isEmpty() ? "0" : "1");
        return r;
    }

    /** The cart's product rows of one group (null = all groups of the cart, gift cards included; "ab" = the account balance items). */
    static List<Map<String, Object>> cartRows(StoreServer s, Shopper sh, String grp) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean ab = "ab".equals(grp);
        for (Map.Entry<String, Integer> e : (ab ? sh.abItems : sh.cart).entrySet()) {
            Map<String, Object> p = s.product(e.getKey());
            if (p != null && (grp == null || ab || group(p).equals(grp))) out.add(cartRow(s, sh, p, e.getValue()));
        }
        if (grp == null) out.addAll(gcRows(s, sh));
        return out;
    }

    static List<Map<String, Object>> gcRows(StoreServer s, Shopper sh) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : sh.gcCart) {
            Map<String, Object> r = map("pr_id", g.get("pr_id"), "pr_parentid", g.get("pr_id"), "pr_ttle", "Gift Card $" + g.get("gc_amount"),
                    "pr_price", g.get("gc_amount"), "pr_lprice", g.get("gc_amount"), "pr_bimg", g.get("gc_design_img"), "pr_qty", "99", "pr_mxqty", "10",
                    "pr_advord", "0", "pr_reldt", "", "mn_name", "Gift Cards", "cg_id", "0", "condition_name", "New", "sc_qty", g.get("gc_qty"),
                    "in_cart", "1", "hideadultimage", "0", "gc_item", "1");
            for (String k : new String[]{"gc_amount", "gc_design", "gc_design_img", "gc_delivery_type", "gc_email", "delivery_date", "full_address"}) r.put(k, g.get(k));
            out.add(r);
        }
        return out;
    }

    static Map<String, Object> cartAnswer(StoreServer s, Shopper sh, String id, String message) {
        Totals t = new Totals(s, sh, null);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> r : cartRows(s, sh, null))
            rows.add(map("pr_id", r.get("pr_id"), "sc_qty", r.get("sc_qty"), "in_cart", "1",
                    "cart_total", money(t.sub("reg") + t.sub("mb") + t.sub("pre") + t.gcTotal), "comics_total", money(t.comics)));
        Map<String, Object> d = map("cartList", rows);
        Map<String, Object> p = s.product(id);
        if (p != null) d.put("prDetail", s.detail(p, sh));
        return ok(message, d);
    }

    /** Sums of a shopper's cart: per group subtotals, quantities, promo discount, tax rate. */
    static class Totals {
        final Map<String, double[]> g = new HashMap<>(); // group -> {subtotal, qty, lines}
        double comics, gcTotal, discount, rate;
        int gcQty;
        Totals(StoreServer s, Shopper sh, Map<String, Object> addr) {
            for (String k : GROUPS) g.put(k, new double[3]);
            for (Map.Entry<String, Integer> e : sh.cart.entrySet()) {
                Map<String, Object> p = s.product(e.getKey());
                if (p == null) continue;
                double[] a = g.get(group(p));
                double v = dbl(p.get("pr_lprice")) * e.getValue();
                a[0] += v; a[1] += e.getValue(); a[2]++;
                if (group(p).equals("reg") && "1".equals(p.get("cg_id"))) comics += v;
            }
            for (Map.Entry<String, Integer> e : sh.abItems.entrySet()) {
                Map<String, Object> p = s.product(e.getKey());
                if (p == null) continue;
                double[] a = g.get("ab");
                a[0] += dbl(p.get("pr_lprice")) * e.getValue(); a[1] += e.getValue(); a[2]++;
            }
            for (Map<String, Object> gc : sh.gcCart) { gcQty += num(gc.get("gc_qty")); gcTotal += dbl(gc.get("gc_amount")) * num(gc.get("gc_qty")); }
            for (String c : sh.codewords) { Map<String, Object> cw = codeword(s, c); if (cw != null) discount += sub("reg") * dbl(cw.get("pct")) / 100; }
            discount = Math.round(discount * 100) / 100.0;
            if (addr != null) rate = dbl(s.obj("taxRates").get(str(addr.get("sa_state"))));
        }
        double sub(String k) { return g.get(k)[0]; }
        double net(String k) { return k.equals("reg") ? sub(k) - discount : sub(k); }
        int qty(String k) { return (int) g.get(k)[1]; }
        int lines(String k) { return (int) g.get(k)[2]; }
    }

    /** The comics total over which a regular method ships free, as the seed's methods give it. */
    static String freeComicsLimit(StoreServer s) {
        for (Object o : s.list("shippingMethods")) {
            Map<?, ?> m = (Map<?, ?>) o;
            if ("regular".equals(m.get("group")) && dbl(m.get("freeOver")) > 0) return str(m.get("freeOver"));
        }
        return "0";
    }

    static Map<String, Object> codeword(StoreServer s, String code) {
        for (Object o : s.list("codewords")) if (str(((Map<?, ?>) o).get("cw_name")).equalsIgnoreCase(code)) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
            return m;
        }
        return null;
    }

    /** One of the shopper's addresses, or a store's address (in-store pickup). */
    static Map<String, Object> addressOf(StoreServer s, Shopper sh, String saId) {
        Map<String, Object> a = find(sh.addresses, "sa_id", saId);
        return a != null ? a : find(storeAddresses(s), "sa_id", saId);
    }

    /** The stores as pickup addresses: sa_id "90" + store id, store_address_id = store id. */
    static List<Map<String, Object>> storeAddresses(StoreServer s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.list("stores")) {
            Map<?, ?> st = (Map<?, ?>) o;
            String[] parts = str(st.get("store_address")).split(", ");
            String[] stZip = parts.length > 2 ? parts[parts.length - 1].split(" ") : new String[]{"", ""};
            Map<String, Object> a = map("sa_id", "90" + st.get("store_id"), "sa_desc", st.get("store_name"), "sa_fname", "Pickup at", "sa_lname", st.get("store_name"),
                    "sa_cmpny", st.get("store_name"), "sa_addr1", parts[0], "sa_addr2", parts.length > 3 ? parts[1] : "",
                    "sa_city", parts.length > 2 ? parts[parts.length - 2] : "", "sa_state", stZip[0], "sa_zip", stZip.length > 1 ? stZip[1] : "",
                    "sa_cntry", "1", "sa_phone1", "", "sa_delivery_instructions", "", "is_default", "0", "sa_type", "P",
                    "is_store_address", "1", "store_address_id", st.get("store_id"));
            s.fillAddress(a);
            out.add(a);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> method(StoreServer s, String smId) {
        for (Object o : s.list("shippingMethods")) if (str(((Map<?, ?>) o).get("sm_id")).equals(smId)) return (Map<String, Object>) o;
        return null;
    }

    static boolean isPickup(StoreServer s, String smId) {
        Map<String, Object> m = method(s, smId);
        return m != null && "1".equals(m.get("pickup"));
    }

    static String methodDesc(StoreServer s, String smId) {
        Map<String, Object> m = method(s, smId);
        return m == null ? "" : str(m.get("sm_desc"));
    }

    static double methodCost(StoreServer s, String smId, Totals t) {
        Map<String, Object> m = method(s, smId);
        if (m == null) return 0;
        double free = dbl(m.get("freeOver"));
        if (free > 0 && t.comics >= free) return 0;
        return dbl(m.get("cost"));
    }

    static List<Object> methodList(StoreServer s, String grp, boolean intl, Totals t) {
        List<Object> out = new ArrayList<>();
        for (Object o : s.list("shippingMethods")) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (m.get("group").equals(grp) && "1".equals(m.get("intl")) == intl)
                out.add(map("sm_id", m.get("sm_id"), "sm_desc", m.get("sm_desc"), "shipping_cost", money(methodCost(s, str(m.get("sm_id")), t))));
        }
        return out;
    }

    // ------------------------------------------------------------------ checkout checks

    static String cartProblem(StoreServer s, Shopper sh) {
        if (sh.id.equals("0") || !s.shoppers.get(sh.id).info.containsKey("sh_lgid")) return "Please log in to check out.";
        if (sh.cart.isEmpty() && sh.gcCart.isEmpty() && sh.abItems.isEmpty()) return "Your cart is empty.";
        for (Map.Entry<String, Integer> e : sh.cart.entrySet()) {
            String p = stockProblem(s.product(e.getKey()), e.getValue());
            if (p != null) return p;
        }
        return null;
    }

    static String shippingProblem(StoreServer s, Shopper sh, Query q) {
        String saId = q.text("sa_id");
        boolean pickup = isPickup(s, q.text("reg_sm_id"));
        if (!pickup && addressOf(s, sh, saId) == null) return "Please choose a shipping address.";
        Totals t = new Totals(s, sh, null);
        if ((t.lines("reg") > 0 || t.lines("ab") > 0 || !sh.gcCart.isEmpty()) && method(s, q.text("reg_sm_id")) == null) return "Please choose a shipping method.";
        if (t.lines("mb") > 0 && method(s, q.text("mb_sm_id")) == null) return "Please choose a shipping method for the mystery box.";
        if (t.lines("pre") > 0 && method(s, q.text("pre_sm_id")) == null) return "Please choose a shipping method for your previews items.";
        return null;
    }

    static String paymentProblem(StoreServer s, Shopper sh, String pmId, String gcList) {
        if (pmId.equals("-1")) return null;
        Map<String, Object> card = find(sh.cards, "pm_id", pmId);
        if (card == null) {
            if (!gcList.isEmpty() && !gcList.equals("0")) return null;
            return "Please choose a payment method.";
        }
        int y = num(card.get("pm_expyear")), mo = num(card.get("pm_expmnth"));
        Calendar c = Calendar.getInstance();
        if (y < c.get(Calendar.YEAR) || (y == c.get(Calendar.YEAR) && mo < c.get(Calendar.MONTH) + 1))
            return "Your card ending in " + last4(card) + " has expired. Please choose another card.";
        return null;
    }

    static String last4(Map<String, Object> card) {
        String n = str(card.get("pm_cardnum"));
        return n.length() > 4 ? n.substring(n.length() - 4) : n;
    }

    // ------------------------------------------------------------------ orders

    static Map<String, Object> line(StoreServer s, Map<String, Object> p, int qty) {
        return map("pr_id", p.get("pr_id"), "pr_ttle", p.get("pr_ttle"), "pr_price", p.get("pr_lprice"), "pr_qty", String.valueOf(qty),
                "pr_bimg", p.get("pr_bimg"), "pr_parentid", p.get("pr_parentid"), "pr_reldt", p.get("pr_reldt"), "mn_name", p.get("mn_name"),
                "conditionname", p.get("condition_name"), "scg_name", p.get("scg_name"), "gc_item", "0", "gc_design_img", "",
                "od_backord", "1".equals(p.get("pr_advord")) ? String.valueOf(qty) : "0", "od_notavail", "0", "od_shipqty", "0",
                "retqty", "0", "sh_stat", "Pending", "transferemail", "", "pr_advord", p.get("pr_advord"));
    }

    static Map<String, Object> gcLine(Map<String, Object> gc) {
        return map("pr_id", gc.get("pr_id"), "pr_ttle", "Gift Card $" + gc.get("gc_amount"), "pr_price", gc.get("gc_amount"), "pr_qty", gc.get("gc_qty"),
                "pr_bimg", gc.get("gc_design_img"), "pr_parentid", gc.get("pr_id"), "pr_reldt", "", "mn_name", "Gift Cards", "conditionname", "",
                "scg_name", "Gift Card", "gc_item", "1", "gc_design_img", gc.get("gc_design_img"), "od_backord", "0", "od_notavail", "0",
                "od_shipqty", "0", "retqty", "0", "sh_stat", "Pending", "transferemail", gc.get("gc_email"), "pr_advord", "0",
                "gc_email", gc.get("gc_email"), "gc_design_name", gc.get("gc_design"));
    }

    static Map<String, Object> newOrder(StoreServer s, Shopper sh, String type, List<Map<String, Object>> lines,
                                        Map<String, Object> ship, Map<String, Object> card, String smId, String pm, double shipCost) {
        double total = 0;
        for (Map<String, Object> l : lines) total += dbl(l.get("pr_price")) * num(l.get("pr_qty"));
        Map<String, Object> od = map("od_id", String.valueOf(s.newId() + 40000), "sh_id", sh.id, "od_type", type, "od_stat", "Pending",
                "od_stmp", now(), "od_track", "", "trans_code", "", "shmt_code", smId, "od_shmt", methodDesc(s, smId),
                "od_prtot", money(total), "od_shtot", money(shipCost), "od_shtxt", "0.00", "od_txtot", "0.00",
                "paypal_amount", "0.00", "cr_amount", "0.00", "credit", "0.00", "gc_charged_admount", "0.00",
                "is_preview_created", type.equals("pre") ? "1" : "0", "processed", "0", "lines", lines);
        payWith(od, card, pm);
        fillAddresses(od, ship, ship);
        setTotal(od, total + shipCost);
        s.orders.add(od);
        return od;
    }

    static void setTotal(Map<String, Object> od, double total) {
        String t = money(total);
        od.put("order_total", t); od.put("total", t); od.put("ordertotal", t);
        od.put("totshipping", od.get("od_shtot")); od.put("totshippedamt", "0.00"); od.put("totshippedtax", "0.00");
    }

    static void payWith(Map<String, Object> od, Map<String, Object> card, String pm) {
        if ("PP".equals(pm)) {
            od.put("pa_mthd", "PP"); od.put("pa_num", ""); od.put("pa_type", "PP"); od.put("payment_type", "PP");
        } else if (card != null) {
            od.put("pa_mthd", "CC"); od.put("pa_num", "************" + last4(card));
            od.put("pa_type", card.get("pm_cardtype")); od.put("payment_type", "CC");
        } else {
            od.putIfAbsent("pa_mthd", "GC"); od.putIfAbsent("pa_num", ""); od.putIfAbsent("pa_type", "GC"); od.putIfAbsent("payment_type", "GC");
        }
    }

    static void fillAddresses(Map<String, Object> od, Map<String, Object> ship, Map<String, Object> bill) {
        String[] parts = {"fname", "lname", "company", "addr1", "addr2", "city", "state", "zip", "desc"};
        String[] src = {"sa_fname", "sa_lname", "sa_cmpny", "sa_addr1", "sa_addr2", "sa_city", "sa_state", "sa_zip", "sa_desc"};
        Map<String, Object> b = new LinkedHashMap<>(), sp = new LinkedHashMap<>();
        for (int i = 0; i < parts.length; i++) {
            od.put("bill" + parts[i], bill == null ? "" : str(bill.get(src[i])));
            od.put("ship" + parts[i], ship == null ? "" : str(ship.get(src[i])));
            b.put(parts[i], od.get("bill" + parts[i]));
            sp.put(parts[i], od.get("ship" + parts[i]));
        }
        od.put("bill", b);
        od.put("ship", sp);
        od.put("billingcountryname", bill == null ? "" : str(bill.get("ct_name")));
        od.put("shippingcountryname", ship == null ? "" : str(ship.get("ct_name")));
        od.put("billingadr", fullAddress(bill));
        od.put("shippingadr", fullAddress(ship));
    }

    /** Places an order: charges gift cards/account balance, takes stock, empties that part of the cart. */
    static void place(StoreServer s, Shopper sh, Map<String, Object> od) {
        double due = dbl(od.get("order_total")), gcUsed = 0;
        for (String gid : CatalogRoutes.ids(str(od.get("gcList")))) {
            Map<String, Object> g = find(s.giftCards, "gc_id", gid);
            if (g == null || !g.get("sh_id").equals(sh.id) || due <= 0) continue;
            double use = Math.min(due, dbl(g.get("gc_bal")));
            g.put("gc_bal", money(dbl(g.get("gc_bal")) - use));
            due -= use; gcUsed += use;
        }
        od.put("gc_charged_admount", money(gcUsed));
        String ab = str(od.get("ab_id"));
        if (!ab.isEmpty() && !ab.equals("0") && sh.balance > 0 && due > 0) {
            double use = Math.min(due, sh.balance);
            sh.balance -= use; due -= use;
            od.put("cr_amount", money(use)); od.put("credit", money(use));
            sh.balanceHistory.add(map("abc_amount", money(-use), "abc_reason", "Used on order " + od.get("od_id"), "created_stmp", now(),
                    "new_balance", money(sh.balance), "od_id", od.get("od_id"), "od_type", historyType(od)));
        }
        if ("PP".equals(od.get("pa_mthd"))) od.put("paypal_amount", money(due));
        String grp = str(od.get("od_type"));
        @SuppressWarnings("unchecked") List<Map<String, Object>> lines = (List<Map<String, Object>>) od.get("lines");
        for (Map<String, Object> l : lines) {
            Map<String, Object> p = s.product(str(l.get("pr_id")));
            if (p != null && grp.equals("ab")) sh.abItems.remove(str(l.get("pr_id")));   // held for the shopper: out of stock already
            else if (p != null) {
                p.put("pr_qty", String.valueOf(Math.max(0, num(p.get("pr_qty")) - num(l.get("pr_qty")))));
                sh.cart.remove(str(l.get("pr_id")));
            }
            if ("1".equals(l.get("gc_item"))) issueGiftCards(s, sh, l);
        }
        if (grp.equals("reg")) { sh.gcCart.clear(); sh.codewords.clear(); }
        od.put("processed", "1");
        od.put("od_stat", grp.equals("pre") ? "Pending" : "In Process");
        od.put("trans_code", "T" + od.get("od_id"));
        sh.messages.add(orderMessage(od, "has been placed"));
    }

    /** A push message about an order, with the type and order id that its tap opens. */
    static Map<String, Object> orderMessage(Map<String, Object> od, String what) {
        return map("message", "Your order #" + od.get("od_id") + " " + what + ".", "notification_type_id", "1", "od_id", od.get("od_id"));
    }

    static void issueGiftCards(StoreServer s, Shopper sh, Map<String, Object> l) {
        Shopper to = s.byLogin(str(l.get("gc_email")));
        for (int i = 0; i < num(l.get("pr_qty")); i++) {
            int id = s.newId();
            s.giftCards.add(map("gc_id", String.valueOf(id), "gc_num", "6000" + String.format("%012d", id), "gc_pin", String.format("%04d", id % 10000),
                    "gc_bal", l.get("pr_price"), "gc_design_name", l.get("gc_design_name"), "sh_id", to == null ? "0" : to.id));
        }
    }

    static Map<String, Object> orderInfos(List<Map<String, Object>> ods) {
        Map<String, Object> d = new LinkedHashMap<>();
        String[][] keys = {{"reg", "regularOrderInfo", "reg_od_id"}, {"mb", "mbOrderInfo", "mb_od_id"}, {"ab", "abOrderInfo", "ab_od_id"}, {"pre", "previewsOrderInfo", "pre_od_id"}};
        for (String[] k : keys) d.put(k[1], map(k[2], "0", "code", "0", "description", ""));
        for (Map<String, Object> od : ods)
            for (String[] k : keys)
                if (k[0].equals(od.get("od_type")))
                    d.put(k[1], map(k[2], od.get("od_id"), "code", "0", "description",
                            "Thank you! Your " + (k[0].equals("pre") ? "previews " : "") + "order <b>#" + od.get("od_id") + "</b> has been placed."));
        return ok("Your order has been placed.", d);
    }

    /** The balance history names a pre-order with type "P" (its row opens the pre-order detail). */
    static String historyType(Map<String, Object> od) { return "pre".equals(od.get("od_type")) ? "P" : "R"; }

    static String statusCode(String stat) {
        switch (stat) {
            case "Pending": return "m"; case "Approved": return "c"; case "In Process": return "r";
            case "Cancelled": return "x"; case "Declined": return "d"; case "Shipped": return "s"; default: return stat;
        }
    }

    static Map<String, Object> summary(Map<String, Object> od) {
        Map<String, Object> r = new LinkedHashMap<>(od);
        r.remove("lines"); r.remove("billing"); r.remove("gcList"); r.remove("csc");
        return r;
    }
}
