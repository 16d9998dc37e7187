/*
 * Part of the stand-in for the store's web service (see StoreServer): the shopper's side, i.e.
 * login, social login and account creation, the account settings page and profile, account balance,
 * wish list, pull list subscriptions and settings, previews (pre-order) settings and orders, address
 * book, credit cards, newsletters, push notification settings and device tokens.
 */
package store.server;

import com.google.gson.reflect.TypeToken;

import java.util.*;

import static store.server.StoreServer.*;

final class AccountRoutes {
    private AccountRoutes() {}

    static void register(StoreServer s) {
        // ---------------- login / accounts
        s.route("AcmeProcess.svc/load-login", q -> {
            Shopper sh = s.byLogin(q.text("sh_lgid"));
            if (q.text("sh_lgid").isEmpty() || q.text("sh_pass").isEmpty()) return loginError("Please enter your e-mail address and password.");
            if (sh == null) return loginError("No account was found for " + q.text("sh_lgid") + ".");
            if (!sh.get("sh_pass").equals(q.values.get("sh_pass"))) return loginError("The password you entered is incorrect.");
            return ok("Welcome back, " + sh.get("sh_fname") + "!", map("shDetail", shDetail(sh)));
        });
        s.route("AcmeProcess.svc/load-social-login", q -> {
            String email = q.text("email");
            if (!email.contains("@")) return loginError("The sign-in service did not give an e-mail address.");
            Shopper sh = s.byLogin(email);
            if (sh == null) {
                sh = newShopper(s, email, "", email.substring(0, email.indexOf('@')), "", q.text("sh_dob"));
                sh.info.put("social", q.text("social_account_name"));
            }
            return ok("Welcome, " + sh.get("sh_fname") + "!", map("shDetail", shDetail(sh)));
        });
        s.route("AcmeProcess.svc/register-shopper", q -> {
            String email = q.text("sh_lgid"), pass = q.values.getOrDefault("sh_pass", "");
            String problem = null;
            if (!email.contains("@")) problem = "Please enter a valid e-mail address.";
            else if (!email.equalsIgnoreCase(q.text("sh_lgid_confirm"))) problem = "The e-mail addresses do not match.";
            else if (s.byLogin(email) != null) problem = "An account with " + email + " already exists.";
            else if (q.text("sh_fname").isEmpty() || q.text("sh_lname").isEmpty()) problem = "Please enter your first and last name.";
            else if (pass.length() < 6) problem = "The password must have at least 6 characters.";
            else if (!pass.equals(q.values.getOrDefault("sh_pass_confirm", ""))) problem = "The passwords do not match.";
            if (problem != null) return loginError(problem);
            Shopper sh = newShopper(s, email, pass, q.text("sh_fname"), q.text("sh_lname"), q.text("sh_dob"));
            if (!q.text("sa_addr1").isEmpty())
                s.addAddress(sh, map("sa_desc", q.text("sa_desc").isEmpty() ? "Home" : q.text("sa_desc"), "sa_fname", q.text("sh_fname"), "sa_lname", q.text("sh_lname"),
                        "sa_cmpny", q.text("sa_cmpny"), "sa_addr1", q.text("sa_addr1"), "sa_addr2", q.text("sa_addr2"), "sa_city", q.text("sa_city"),
                        "sa_state", q.text("sa_state"), "sa_zip", q.text("sa_zip"), "sa_cntry", q.text("sa_cntry"), "sa_phone1", q.text("sa_phone1"),
                        "sa_delivery_instructions", "", "is_default", "1"));
            return ok("Your account has been created. Welcome, " + sh.get("sh_fname") + "!", map("shDetail", shDetail(sh)));
        });

        // ---------------- account page / profile / balance
        s.route("Account.svc/load-settings-page", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in.");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("profile", profile(sh));
            String[][] lists = {{"pendingOrders", "In Process"}, {"shippedOrders", "Shipped"}, {"declinedOrders", "Declined"}};
            for (String[] l : lists) {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> od : s.orders)
                    if (od.get("sh_id").equals(sh.id) && "1".equals(od.get("processed")) && (l[1].equals(od.get("od_stat")) || (l[1].equals("In Process") && "Pending".equals(od.get("od_stat")))))
                        rows.add(ShopRoutes.summary(od));
                d.put(l[0], rows);
            }
            d.put("PullListTypes", s.list("subTypes"));
            Map<String, Object> ps = pullSettings(s, sh);
            d.put("pullListSetting", map("sa_id_shp", ps.get("sa_id"), "sa_id_bill", ps.get("ba_id"), "pm_id", ps.get("pm_id"), "sm_id", ps.get("sm_id"),
                    "ss_location", ps.get("ss_location"), "billcycle", ps.get("ss_billcycle"), "sub_type", ps.get("sub_type")));
            d.put("ccList", cards(sh));
            d.put("addressList", sh.addresses);
            List<Object> freq = new ArrayList<>();
            for (Object c : s.list("billCycles")) freq.add(map("ssbillcycle", c, "ssbillcycle_value", c));
            d.put("PullListShippingFrequency", freq);
            d.put("activeSettings", map("ship_fulladdress", fullAddress(find(sh.addresses, "sa_id", str(ps.get("sa_id")))),
                    "bill_fulladdress", fullAddress(find(sh.addresses, "sa_id", str(ps.get("ba_id"))))));
            d.put("previewSetting", previewSettings(s, sh));
            List<Object> items = new ArrayList<>();
            for (Map.Entry<String, Integer> e : sh.pulls.entrySet()) {
                Map<String, Object> sub = find(CatalogRoutes.sublist(s), "su_id", e.getKey());
                if (sub == null) continue;
                Map<String, Object> p = s.product(str(sub.get("pr_id")));
                items.add(map("su_id", e.getKey(), "pr_id", p.get("pr_id"), "pr_ttle", p.get("pr_ttle"), "pr_lprice", p.get("pr_lprice"),
                        "sc_qty", String.valueOf(e.getValue()), "stat", "Active", "susp", "0", "type", "S", "fetchtype", "Auto",
                        "ex_in_tcart", sh.cart.containsKey(str(p.get("pr_id"))) ? "1" : "0", "ex_in_regular_orders", "0", "ex_in_previews_orders", "0"));
            }
            d.put("pullListItems", items);
            return d;
        });
        s.route("Account.svc/manage-profile", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in.");
            if (!q.text("action").equalsIgnoreCase("set")) return map("profile", profile(sh));
            String email = q.text("sh_lgid"), pass = q.values.getOrDefault("sh_pass", "");
            if (email.isEmpty()) email = sh.get("sh_lgid");
            if (!email.equalsIgnoreCase(q.text("sh_lgid_confirm").isEmpty() ? email : q.text("sh_lgid_confirm"))) return err("1", "The e-mail addresses do not match.");
            Shopper other = s.byLogin(email);
            if (other != null && other != sh) return err("1", "An account with " + email + " already exists.");
            if (!pass.isEmpty()) {
                if (pass.length() < 6) return err("1", "The password must have at least 6 characters.");
                if (!pass.equals(q.values.getOrDefault("sh_pass_confirm", ""))) return err("1", "The passwords do not match.");
                sh.info.put("sh_pass", pass);
            }
            if (!q.text("sh_fname").isEmpty()) sh.info.put("sh_fname", q.text("sh_fname"));
            if (!q.text("sh_lname").isEmpty()) sh.info.put("sh_lname", q.text("sh_lname"));
            if (!q.text("sh_dob").isEmpty()) sh.info.put("sh_dob", q.text("sh_dob"));
            sh.info.put("sh_lgid", email);
            for (String k : new String[]{"birthday_coupon_email", "sh_sendmarketingemail", "sh_sendtrckinfoemail"})
                if (!q.text(k).isEmpty()) sh.info.put(k, q.text(k));
            return ok("Your profile has been updated.", map("profile", profile(sh)));
        });
        s.route("Account.svc/update-profile", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in.");
            for (String k : new String[]{"sh_fname", "sh_lname", "sh_dob"}) if (!q.text(k).isEmpty()) sh.info.put(k, q.text(k));
            if (q.text("sh_lgid").contains("@")) {
                Shopper other = s.byLogin(q.text("sh_lgid"));
                if (other != null && other != sh) return err("1", "An account with " + q.text("sh_lgid") + " already exists.");
                sh.info.put("sh_lgid", q.text("sh_lgid"));
            }
            return ok("Your profile has been updated.", map("profile", profile(sh)));
        });
        s.route("Account.svc/update-settings", q -> known(s, q) == null ? err("1", "Please log in.") : ok("Your settings have been saved.", null));
        s.route("Account.svc/save-previews-settings", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in.");
            if (find(sh.cards, "pm_id", q.text("pm_id")) == null) return err("1", "Please choose a credit card.");
            if (find(sh.addresses, "sa_id", q.text("ba_id")) == null) return err("1", "Please choose a billing address.");
            // With pending pre-orders the page hides the shipping fields and sends "0": the stored ones stay.
            Map<String, Object> cur = previewSettings(s, sh);
            String sa = q.text("sa_id").equals("0") ? str(cur.get("sa_id_shp")) : q.text("sa_id");
            String smId = q.text("sm_id").equals("0") ? str(cur.get("sm_id")) : q.text("sm_id");
            if (find(sh.addresses, "sa_id", sa) == null) return err("1", "Please choose a shipping address.");
            Map<String, Object> sm = ShopRoutes.method(s, smId);
            if (sm == null || !"previews".equals(sm.get("group"))) return err("1", "Please choose a shipping method.");
            sh.previewSettings.put("pm_id", q.text("pm_id"));
            sh.previewSettings.put("ba_id", q.text("ba_id"));
            sh.previewSettings.put("sa_id", sa);
            sh.previewSettings.put("sm_id", smId);
            if (!q.text("ssbillcycle").isEmpty()) sh.previewSettings.put("billcycle", q.text("ssbillcycle"));
            return ok("Your previews settings have been saved.", map("previewsSetting", previewSettings(s, sh)));
        });
        s.route("Account.svc/load-previews-shipping-methods", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> a = find(sh.addresses, "sa_id", q.text("sa_id"));
            boolean intl = a != null && !"1".equals(a.get("sa_cntry"));
            return map("PreviewsShippingMethodList", ShopRoutes.methodList(s, "previews", intl, new ShopRoutes.Totals(s, sh, a)));
        });
        s.route("Account.svc/load-account-balance", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<Object> hist = new ArrayList<>(sh.balanceHistory);
            Collections.reverse(hist);
            return map("accountBalanceSummary", map("current_account_balance", money(sh.balance), "sh_balance", money(sh.balance), "ab_id", sh.balance > 0 ? sh.id : "0"),
                    "accountBalanceHistoryList", hist);
        });

        // ---------------- wish list
        s.route("WishList.svc/save-item", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in to use your wish list.");
            Map<String, Object> p = s.productOrParent(q.text("pr_id"));
            if (p == null) return err("1", "Product not found.");
            String id = str(p.get("pr_id"));
            if (q.text("qty").equals("0")) { sh.wish.remove(id); sh.wish.remove(str(p.get("pr_parentid"))); }
            else sh.wish.add(id);
            Map<String, Object> c = s.card(p, sh);
            return ok(c.get("addedtowl").equals("1") ? "Added to your wish list." : "Removed from your wish list.", map("prDetail", c));
        });
        s.route("WishList.svc/remove-item", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> p = s.productOrParent(q.text("pr_id"));
            if (p == null || !(sh.wish.remove(str(p.get("pr_id"))) | sh.wish.remove(str(p.get("pr_parentid"))))) return err("1", "That item is not in your wish list.");
            return ok("Removed from your wish list.", null);
        });
        s.route("WishList.svc/load-list", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String text = q.text("search_text", "q"), cg = q.text("cg_id");
            List<Map<String, Object>> ps = new ArrayList<>();
            for (String id : sh.wish) {
                Map<String, Object> p = s.productOrParent(id);
                if (p != null && has(str(p.get("pr_ttle")), text) && (CatalogRoutes.isAll(cg) || cg.equals(p.get("cg_id")))) ps.add(p);
            }
            ps = CatalogRoutes.sorted(s, ps, q.text("sortby", "sort"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : page(ps, q.integer("pageNumber"), q.integer("pageSize"))) {
                Map<String, Object> c = s.card(p, sh);
                c.put("totalRecords", String.valueOf(ps.size()));
                out.add(c);
            }
            return map("wishList", out);
        });
        s.route("WishList.svc/load-categories", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Set<String> cgs = new LinkedHashSet<>();
            for (String id : sh.wish) { Map<String, Object> p = s.productOrParent(id); if (p != null) cgs.add(str(p.get("cg_id"))); }
            List<Object> out = new ArrayList<>();
            for (String c : cgs) out.add(map("cg_id", c, "cg_name", s.categoryName(c)));
            return map("categoryList", out);
        });
        s.route("WishList.svc/load-sort-options", q -> map("sortingOptionsList", Arrays.asList(
                map("sortOptionName", "Release date", "sortOptionValue", "reldt"), map("sortOptionName", "Title", "sortOptionValue", "title"),
                map("sortOptionName", "Price: low to high", "sortOptionValue", "price_low"), map("sortOptionName", "Price: high to low", "sortOptionValue", "price_high"))));

        // ---------------- pull list
        s.route("PullList.svc/load-my-list", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            int total = 0;
            for (Map.Entry<String, Integer> e : sh.pulls.entrySet()) {
                Map<String, Object> r = title(s, sh, e.getKey());
                if (r != null) { rows.add(r); total += e.getValue(); }
            }
            if (!rows.isEmpty()) rows.get(0).put("total_sub_qty", String.valueOf(total));
            return map("SubscribedPullList", rows, "settingsList", pullSettings(s, sh));
        });
        s.route("PullList.svc/load-publishers", q -> {
            List<Object> out = new ArrayList<>();
            for (Object o : s.list("publishers")) {
                Map<?, ?> pub = (Map<?, ?>) o;
                int all = 0;
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object so : (List<?>) pub.get("subs")) {
                    Map<?, ?> sub = (Map<?, ?>) so;
                    int n = 0;
                    for (Map<String, Object> t : CatalogRoutes.sublist(s)) if (str(t.get("sub_mn_id")).equals(sub.get("sub_mn_id"))) n++;
                    all += n;
                    rows.add(map("mn_id", pub.get("mn_id"), "mn_name", pub.get("mn_name"), "sub_mn_id", sub.get("sub_mn_id"), "sub_mn_name", sub.get("sub_mn_name"), "sub_mn_count", String.valueOf(n)));
                }
                for (Map<String, Object> r : rows) { r.put("mn_count", String.valueOf(all)); out.add(r); }
            }
            return map("pullListPublisherList", out);
        });
        s.route("PullList.svc/browse", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String mn = q.text("mn_id"), sub = q.text("sub_mn_id"), text = q.text("search_text");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : CatalogRoutes.sublist(s))
                if ((CatalogRoutes.isAll(mn) || mn.equals(t.get("mn_id"))) && (CatalogRoutes.isAll(sub) || sub.equals(t.get("sub_mn_id"))) && has(str(t.get("su_title")), text))
                    rows.add(title(s, sh, str(t.get("su_id"))));
            Comparator<Map<String, Object>> c = Comparator.comparing(r -> str(r.get("su_title")));
            if (q.text("sortby").toLowerCase(Locale.ROOT).contains("desc")) c = c.reversed();
            rows.sort(c);
            return map("pullListTitleList", rows, "SubscribedPullList", subscribed(sh));
        });
        s.route("PullList.svc/save-subscription", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in to use your pull list.");
            String su = subscriptionOf(s, q.text("su_id", "pr_id"));
            if (su == null) return err("1", "This title has no pull list subscription.");
            int qty = q.integer("qty");
            if (qty <= 0) sh.pulls.remove(su); else sh.pulls.put(su, Math.min(qty, 10));
            return ok(qty <= 0 ? "The title was removed from your pull list." : "Your pull list has been updated.", map("subscribedPullList", subscribed(sh)));
        });
        s.route("PullList.svc/add-product", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in to use your pull list.");
            String su = subscriptionOf(s, q.text("pr_id"));
            if (su == null) return err("1", "This title has no pull list subscription.");
            sh.pulls.merge(su, 1, (a, b) -> a);
            return ok("The title has been added to your pull list.", map("subscribedPullList", subscribed(sh)));
        });
        s.route("PullList.svc/load-delivery-frequencies", q -> {
            List<Object> out = new ArrayList<>();
            for (Object c : s.list("billCycles")) out.add(map("ss_bill_cycle", c));
            return map("DeliveryFrequencyList", out);
        });
        s.route("PullList.svc/load-stores", q -> {
            List<Object> out = new ArrayList<>();
            for (Object o : s.list("stores")) out.add(map("ss_location", ((Map<?, ?>) o).get("store_id"), "ss_location_name", ((Map<?, ?>) o).get("store_name")));
            return map("StoreList", out);
        });
        s.route("PullList.svc/load-shipping-addresses", q -> {
            List<Map<String, Object>> all = new ArrayList<>(s.shopper(q.text("sh_id")).addresses);
            // an in-store subscription ships to the chosen store's pickup address
            if ("instore".equalsIgnoreCase(q.text("sub_type"))) all.addAll(CatalogRoutes.filterIn(ShopRoutes.storeAddresses(s), a -> a.get("store_address_id").equals(q.text("ss_location"))));
            return map("ShippingAddressList", all);
        });
        s.route("PullList.svc/load-shipping-methods", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> a = find(sh.addresses, "sa_id", q.text("sa_id"));
            List<Object> out = new ArrayList<>();
            ShopRoutes.Totals t = new ShopRoutes.Totals(s, sh, a);
            for (Object o : ShopRoutes.methodList(s, "regular", a != null && !"1".equals(a.get("sa_cntry")), t)) {
                boolean pickup = ShopRoutes.isPickup(s, str(((Map<?, ?>) o).get("sm_id")));
                if (pickup == "instore".equalsIgnoreCase(q.text("sub_type")) && (!pickup || CatalogRoutes.isAll(q.text("ss_location")) || q.text("ss_location").equals(((Map<?, ?>) o).get("sm_id")))) out.add(o);
            }
            return map("ShippingMethodList", out);
        });
        s.route("PullList.svc/save-settings", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in.");
            boolean pickup = "instore".equalsIgnoreCase(q.text("sub_type"));
            if (ShopRoutes.method(s, q.text("sm_id")) == null) return err("1", "Please choose a shipping method.");
            if (!pickup && find(sh.addresses, "sa_id", q.text("sa_id")) == null) return err("1", "Please choose a shipping address.");
            if (pickup && q.text("ss_location").isEmpty()) return err("1", "Please choose a store.");
            if (find(sh.addresses, "sa_id", q.text("ba_id")) == null) return err("1", "Please choose a billing address.");
            if (find(sh.cards, "pm_id", q.text("pm_id")) == null) return err("1", "Please choose a credit card.");
            for (String k : new String[]{"sub_type", "ss_billcycle", "sm_id", "sa_id", "ba_id", "pm_id", "ss_location", "active"})
                sh.pullSettings.put(k, q.text(k));
            return ok("Your pull list settings have been saved.", map("settingsList", pullSettings(s, sh)));
        });

        // ---------------- previews (pre-order) settings and orders
        s.route("Previews.svc/load-settings", q -> {
            Map<String, Object> ps = previewSettings(s, s.shopper(q.text("sh_id")));
            return map("previewsSettings", map("ss_billcycle", ps.get("billcycle"), "ss_group", ps.get("ss_group")));
        });
        s.route("Previews.svc/load-orders-by-shopper-unprocess", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> d = new LinkedHashMap<>();
            String[][] lists = {{"pendingOrdersList", "Pending"}, {"approvedOrdersList", "Approved"}, {"shippedOrdersList", "Shipped"},
                    {"declinedOrdersList", "Declined"}, {"cancelledOrdersList", "Cancelled"}};
            for (String[] l : lists) {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> od : s.orders)
                    if (od.get("sh_id").equals(sh.id) && "pre".equals(od.get("od_type")) && "1".equals(od.get("processed")) && l[1].equals(od.get("od_stat")))
                        { Map<String, Object> r = ShopRoutes.summary(od); r.put("od_stmp", dayFirst(od.get("od_stmp"))); rows.add(r); }
                d.put(l[0], rows);
            }
            return d;
        });
        s.route("Previews.svc/load-titles-by-shopper-unprocess", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<Object> pending = new ArrayList<>(), processed = new ArrayList<>(), cancelled = new ArrayList<>();
            for (Map<String, Object> od : s.orders) {
                if (!od.get("sh_id").equals(sh.id) || !"pre".equals(od.get("od_type")) || !"1".equals(od.get("processed"))) continue;
                @SuppressWarnings("unchecked") List<Map<String, Object>> lines = (List<Map<String, Object>>) od.get("lines");
                String st = str(od.get("od_stat"));
                for (Map<String, Object> l : lines) {
                    Map<String, Object> r = map("od_id", od.get("od_id"), "od_stmp", dayFirst(od.get("od_stmp")), "pr_ttle", l.get("pr_ttle"),
                            "pr_price", l.get("pr_price"), "pr_qty", l.get("pr_qty"), "pr_reldt", dayFirst(l.get("pr_reldt")));
                    (st.equals("Pending") ? pending : st.equals("Cancelled") || st.equals("Declined") ? cancelled : processed).add(r);
                }
            }
            return map("pendingTitlesList", pending, "processedTitlesList", processed, "cancelledTitlesList", cancelled);
        });

        // ---------------- address book
        s.route("Address.svc/load-list", q -> map("addressList", s.shopper(q.text("sh_id")).addresses));
        s.route("Address.svc/load-by-id", q -> {
            Map<String, Object> a = find(s.shopper(q.text("sh_id")).addresses, "sa_id", q.text("sa_id"));
            return a == null ? err("1", "Address not found.") : map("address", a);
        });
        s.route("Address.svc/action", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> a = find(sh.addresses, "sa_id", q.text("sa_id"));
            if (a == null) return err("1", "Address not found.");
            if (q.text("action").equalsIgnoreCase("dl")) {
                sh.addresses.remove(a);
                if ("1".equals(a.get("is_default")) && !sh.addresses.isEmpty()) setDefault(sh.addresses, sh.addresses.get(0));
                return ok("The address <b>" + a.get("sa_desc") + "</b> has been deleted.", null);
            }
            if (q.text("action").equalsIgnoreCase("df")) {
                setDefault(sh.addresses, a);
                return ok(a.get("sa_desc") + " is now your default address.", null);   // shown in a toast, which shows no markup
            }
            return err("1", "Unknown action.");
        });
        s.route("Address.svc/save", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in.");
            String[] keys = {"sa_desc", "sa_fname", "sa_lname", "sa_cmpny", "sa_addr1", "sa_addr2", "sa_city", "sa_state", "sa_zip", "sa_cntry", "sa_phone1", "is_default", "sa_delivery_instructions"};
            for (String k : new String[]{"sa_fname", "sa_lname", "sa_addr1", "sa_city", "sa_zip", "sa_cntry"})
                if (q.text(k).isEmpty() || (k.equals("sa_cntry") && q.text(k).equals("0"))) return err("1", "Please fill in " + label(k) + ".");
            if (s.countryName(q.text("sa_cntry")).isEmpty()) return err("1", "Please choose a country.");
            if (hasStates(s, q.text("sa_cntry")) && (q.text("sa_state").isEmpty() || q.text("sa_state").equals("0"))) return err("1", "Please choose a state.");
            Map<String, Object> a;
            boolean isNew = num(q.text("sa_id")) <= 0;
            if (isNew) a = new LinkedHashMap<>();
            else if ((a = find(sh.addresses, "sa_id", q.text("sa_id"))) == null) return err("1", "Address not found.");
            for (String k : keys) a.put(k, q.text(k));
            if (a.get("is_default").equals("") || sh.addresses.isEmpty()) a.put("is_default", sh.addresses.isEmpty() ? "1" : "0");
            if (isNew) s.addAddress(sh, a);
            else { s.fillAddress(a); if ("1".equals(a.get("is_default"))) setDefault(sh.addresses, a); }
            return ok(isNew ? "The address has been added." : "The address has been updated.", map("savedAddress", map("sa_id", a.get("sa_id"))));
        });

        // ---------------- credit cards
        s.route("CreditCard.svc/load-list", q -> map("ccList", cards(s.shopper(q.text("sh_id")))));
        s.route("CreditCard.svc/load-by-id", q -> {
            Map<String, Object> c = find(s.shopper(q.text("sh_id")).cards, "pm_id", q.text("pm_id"));
            return c == null ? err("1", "Card not found.") : map("ccInfo", cardView(c));
        });
        s.route("CreditCard.svc/load-options", q -> {
            List<Object> months = new ArrayList<>(), years = new ArrayList<>();
            String[] names = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
            for (int i = 1; i <= 12; i++) months.add(map("month_id", String.format("%02d", i), "month_name", String.format("%02d", i) + " - " + names[i - 1]));
            int y = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 0; i < 12; i++) years.add(map("year_id", String.valueOf(y + i)));
            return map("ccTypesList", s.list("cardTypes"), "ccExpireMonthList", months, "ccExpireYearList", years);
        });
        s.route("CreditCard.svc/action", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> c = find(sh.cards, "pm_id", q.text("pm_id"));
            if (c == null) return err("1", "Card not found.");
            if (q.text("action").equalsIgnoreCase("dl")) {
                sh.cards.remove(c);
                if ("1".equals(c.get("is_default")) && !sh.cards.isEmpty()) setDefault(sh.cards, sh.cards.get(0));
                return ok("The card ending in " + ShopRoutes.last4(c) + " has been deleted.", null);
            }
            if (q.text("action").equalsIgnoreCase("df")) {
                setDefault(sh.cards, c);
                return ok("The card ending in " + ShopRoutes.last4(c) + " is now your default card.", null);
            }
            return err("1", "Unknown action.");
        });
        s.route("CreditCard.svc/save", q -> {
            Shopper sh = known(s, q);
            if (sh == null) return err("1", "Please log in.");
            boolean isNew = num(q.text("pm_id")) <= 0;
            Map<String, Object> c = isNew ? new LinkedHashMap<>() : find(sh.cards, "pm_id", q.text("pm_id"));
            if (c == null) return err("1", "Card not found.");
            String num = q.text("pm_cardnum").replace(" ", "").replace("-", "");
            if (num.startsWith("*") && !isNew) num = str(c.get("pm_cardnum"));
            if (q.text("first_name").isEmpty() || q.text("last_name").isEmpty()) return err("1", "Please enter the name on the card.");
            boolean typeOk = false;
            for (Object o : s.list("cardTypes")) typeOk |= str(((Map<?, ?>) o).get("pm_cardtype")).equals(q.text("pm_cardtype"));
            if (!typeOk) return err("1", "Please choose a card type.");
            if (!luhn(num)) return err("1", "The card number is not valid.");
            int y = q.integer("pm_expyear"), mo = q.integer("pm_expmnth");
            Calendar cal = Calendar.getInstance();
            if (mo < 1 || mo > 12 || y < cal.get(Calendar.YEAR) || (y == cal.get(Calendar.YEAR) && mo < cal.get(Calendar.MONTH) + 1))
                return err("1", "The expiry date is not valid.");
            c.put("first_name", q.text("first_name")); c.put("last_name", q.text("last_name")); c.put("pm_cardtype", q.text("pm_cardtype"));
            c.put("pm_cardnum", num); c.put("pm_expmnth", String.format("%02d", mo)); c.put("pm_expyear", String.valueOf(y));
            if (isNew) { c.put("is_default", "0"); s.addCard(sh, c); } else s.fillCard(c);
            return ok(isNew ? "The card has been added." : "The card has been updated.", map("savedCC", map("pm_id", c.get("pm_id"))));
        });

        // ---------------- newsletters
        s.route("acmenewsletter.svc/load-all", q -> {
            Shopper sh = newsShopper(s, q);
            List<Object> out = new ArrayList<>();
            for (Object o : s.list("newsletters")) {
                Map<?, ?> n = (Map<?, ?>) o;
                out.add(map("nlID", n.get("nlID"), "nlName", n.get("nlName"), "isSubscribed", sh.newsletters.contains(str(n.get("nlID"))) ? "true" : "false", "listID", n.get("listID")));
            }
            return map("newsletterList", out);
        });
        s.route("acmenewsletter.svc/subscribe-nl", q -> {
            String email = q.text("sh_lgid");
            if (!email.contains("@")) return err("1", "Please enter a valid e-mail address.");
            if (!q.text("sh_lgid_confirm").isEmpty() && !email.equalsIgnoreCase(q.text("sh_lgid_confirm"))) return err("1", "The e-mail addresses do not match.");
            List<Map<String, Object>> list;
            try {
                list = s.gson.fromJson(q.text("nlList"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            } catch (Exception e) {
                return err("1", "The newsletter list could not be read.");
            }
            if (list == null) return err("1", "Please choose a newsletter.");
            Shopper sh = newsShopper(s, q);
            for (Map<String, Object> n : list) {
                String id = str(n.get("nlID"));
                if ("1".equals(str(n.get("isSubscribed"))) || "true".equalsIgnoreCase(str(n.get("isSubscribed")))) sh.newsletters.add(id);
                else sh.newsletters.remove(id);
            }
            return ok("Thank you, " + email + ": your newsletter subscriptions have been updated.", null);
        });

        // ---------------- push notifications / device tokens
        s.route("AcmeProcess.svc/register-device", q -> {
            Shopper sh = s.byLogin(q.text("sh_lgid"));
            if (sh == null) return err("1", "Unknown shopper.");
            if (q.text("deviceID").isEmpty()) return err("1", "No device token.");
            sh.devices.removeIf(d -> d.get("deviceID").equals(q.text("deviceID")));
            sh.devices.add(map("deviceID", q.text("deviceID"), "deviceType", q.text("deviceType"), "deviceISOVersion", q.text("deviceISOVersion"),
                    "is_display_message", q.text("is_display_message")));
            return ok("The device has been registered.", null);
        });
        s.route("AcmeProcess.svc/load-all-notification-types", q -> {
            Shopper sh = s.byLogin(q.text("sh_lgid"));
            if (sh == null) return err("1", "Unknown shopper.");
            List<Object> out = new ArrayList<>();
            for (Object o : s.list("notificationTypes")) {
                Map<?, ?> t = (Map<?, ?>) o;
                String id = str(t.get("notification_type_id"));
                String on = sh.notif.getOrDefault(id, "1");   // a switched-off type has no selected id
                out.add(map("notification_type_id", id, "notification_type_heading", t.get("notification_type_heading"),
                        "selected_notification_type_id", "1".equals(on) ? id : "0", "selected_notification_status", on));
            }
            return map("PushNotificationTypeList", out);
        });
        s.route("AcmeProcess.svc/notification-save", q -> {
            Shopper sh = s.byLogin(q.text("sh_lgid"));
            if (sh == null) return err("1", "Unknown shopper.");
            boolean known = false;
            for (Object o : s.list("notificationTypes")) known |= str(((Map<?, ?>) o).get("notification_type_id")).equals(q.text("notification_type_id"));
            if (!known) return err("1", "Unknown notification type.");
            sh.notif.put(q.text("notification_type_id"), "1".equals(q.text("isDeleted")) ? "0" : "1");   // notification_status is the old one
            return ok("Your notification settings have been saved.", null);
        });
        s.route("AcmeProcess.svc/notification-load-unread", q -> {
            Shopper sh = s.byLogin(q.text("sh_lgid"));
            if (sh == null) return err("1", "Unknown shopper.");
            List<Object> out = new ArrayList<>();
            for (int i = sh.messages.size() - 1; i >= 0; i--) out.add(sh.messages.get(i));
            return map("PushNotificationList", out);
        });
    }

    // ------------------------------------------------------------------ helpers

    static Envelope loginError(String message) {
        Envelope e = err("1", message);
        Map<String, Object> d = map("shDetail", map("sh_id", "0", "sh_lgid", "", "sh_fname", "", "sh_lname", "", "sh_type", "", "record_history", "0"));
        e.put("data", d);
        e.put("body", d);
        return e;
    }

    static Map<String, Object> shDetail(Shopper sh) {
        return map("sh_id", sh.id, "sh_lgid", sh.get("sh_lgid"), "sh_fname", sh.get("sh_fname"), "sh_lname", sh.get("sh_lname"),
                "sh_type", sh.get("sh_type").isEmpty() ? "R" : sh.get("sh_type"), "record_history", sh.recordHistory);
    }

    static Shopper newShopper(StoreServer s, String email, String pass, String fname, String lname, String dob) {
        int id = 1000;
        for (String k : s.shoppers.keySet()) id = Math.max(id, num(k));
        Shopper sh = s.shopper(String.valueOf(id + 1));
        sh.info.putAll(map("sh_id", sh.id, "sh_lgid", email, "sh_pass", pass, "sh_fname", fname, "sh_lname", lname, "sh_dob", dob, "sh_type", "R"));
        return sh;
    }

    /** The shopper of sh_id if it is a real account (not a guest), else null. */
    static Shopper known(StoreServer s, Query q) {
        Shopper sh = s.shoppers.get(q.text("sh_id", "userid"));
        return sh == null || sh.get("sh_lgid").isEmpty() ? null : sh;
    }

    static Shopper newsShopper(StoreServer s, Query q) {
        Shopper sh = known(s, q);
        if (sh != null) return sh;
        Shopper byMail = s.byLogin(q.text("sh_lgid"));
        return byMail != null ? byMail : s.shopper("nl:" + q.text("sh_lgid").toLowerCase(Locale.ROOT));
    }

    static Map<String, Object> profile(Shopper sh) {
        return map("sh_fname", sh.get("sh_fname"), "sh_lname", sh.get("sh_lname"), "sh_dob", sh.get("sh_dob"), "sh_lgid", sh.get("sh_lgid"),
                "birthday_coupon_email", sh.info.getOrDefault("birthday_coupon_email", "1"),
                "sh_sendmarketingemail", sh.info.getOrDefault("sh_sendmarketingemail", "1"),
                "sh_sendtrckinfoemail", sh.info.getOrDefault("sh_sendtrckinfoemail", "1"));
    }

    static List<Object> cards(Shopper sh) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : sh.cards) out.add(cardView(c));
        return out;
    }

    static Map<String, Object> previewSettings(StoreServer s, Shopper sh) {
        Map<String, Object> p = sh.previewSettings;
        Map<String, Object> defA = defaultOf(sh.addresses), defC = defaultOf(sh.cards);
        String sa = str(p.getOrDefault("sa_id", defA == null ? "0" : defA.get("sa_id")));
        String ba = str(p.getOrDefault("ba_id", sa));
        String sm = str(p.getOrDefault("sm_id", "11"));
        int pending = 0;
        for (Map<String, Object> od : s.orders)
            if (od.get("sh_id").equals(sh.id) && "pre".equals(od.get("od_type")) && "Pending".equals(od.get("od_stat")) && "1".equals(od.get("processed"))) pending++;
        return map("sa_id_shp", sa, "sa_id_bill", ba, "pm_id", str(p.getOrDefault("pm_id", defC == null ? "0" : defC.get("pm_id"))), "sm_id", sm,
                "sm_desc", ShopRoutes.methodDesc(s, sm), "billcycle", str(p.getOrDefault("billcycle", "Monthly")), "ss_group", "1",
                "ss_active", "1", "ss_admactive", "1", "previews_pending_count", String.valueOf(pending),
                "ship_fulladdress", fullAddress(find(sh.addresses, "sa_id", sa)), "bill_fulladdress", fullAddress(find(sh.addresses, "sa_id", ba)));
    }

    /** A "MM/dd/yyyy ..." stamp as the pre-order lists give it, day first: "dd/MM/yyyy". */
    static String dayFirst(Object stamp) {
        String[] p = str(stamp).split("[/ ]");
        return p.length < 3 ? str(stamp) : p[1] + "/" + p[0] + "/" + p[2];
    }

    /** The pull list settings row: chosen ids plus the card's and both addresses' keys. */
    static Map<String, Object> pullSettings(StoreServer s, Shopper sh) {
        Map<String, Object> p = sh.pullSettings;
        Map<String, Object> defA = defaultOf(sh.addresses), defC = defaultOf(sh.cards);
        String sa = str(p.getOrDefault("sa_id", defA == null ? "0" : defA.get("sa_id")));
        String ba = str(p.getOrDefault("ba_id", sa));
        String pm = str(p.getOrDefault("pm_id", defC == null ? "0" : defC.get("pm_id")));
        String sm = str(p.getOrDefault("sm_id", "1"));
        Map<String, Object> d = map("ss_id", sh.id, "sub_type", str(p.getOrDefault("sub_type", "mail")), "ss_billcycle", str(p.getOrDefault("ss_billcycle", "Weekly")),
                "ss_location", str(p.getOrDefault("ss_location", "")), "active", str(p.getOrDefault("active", "1")),
                "sm_id", sm, "sm_desc", ShopRoutes.methodDesc(s, sm), "pm_id", pm, "sa_id", sa, "ba_id", ba);
        Map<String, Object> card = find(sh.cards, "pm_id", pm);
        for (String k : new String[]{"pm_cardtype", "pm_cardnum", "pm_expmnth", "pm_expyear", "first_name", "last_name", "pm_card_name"})
            d.put(k, card == null ? "" : cardView(card).get(k));
        Map<String, Object> a = ShopRoutes.addressOf(s, sh, sa), b = find(sh.addresses, "sa_id", ba);
        for (String k : new String[]{"sa_desc", "sa_fname", "sa_lname", "sa_cmpny", "sa_addr1", "sa_addr2", "sa_city", "sa_state", "sa_zip", "sa_cntry", "sa_phone1"}) {
            d.put(k, a == null ? "" : str(a.get(k)));
            d.put("ba_" + k.substring(3), b == null ? "" : str(b.get(k)));
        }
        d.put("sa_cntry_name", a == null ? "" : a.get("ct_name"));
        d.put("ba_cntry_name", b == null ? "" : b.get("ct_name"));
        return d;
    }

    static Map<String, Object> title(StoreServer s, Shopper sh, String su) {
        Map<String, Object> t = find(CatalogRoutes.sublist(s), "su_id", su);
        if (t == null) return null;
        Map<String, Object> p = s.product(str(t.get("pr_id")));
        String mnName = "", subName = "";
        for (Object o : s.list("publishers")) {
            Map<?, ?> pub = (Map<?, ?>) o;
            if (str(pub.get("mn_id")).equals(t.get("mn_id"))) {
                mnName = str(pub.get("mn_name"));
                for (Object so : (List<?>) pub.get("subs")) if (str(((Map<?, ?>) so).get("sub_mn_id")).equals(t.get("sub_mn_id"))) subName = str(((Map<?, ?>) so).get("sub_mn_name"));
            }
        }
        int qty = sh.pulls.getOrDefault(su, 0);
        return map("su_id", su, "su_title", t.get("su_title"), "sd_qty", String.valueOf(qty), "subscribedQty", String.valueOf(qty), "su_count", "1", "issubscribe", qty > 0 ? "1" : "0",
                "mn_id", t.get("mn_id"), "mn_name", mnName, "sub_mn_id", t.get("sub_mn_id"), "sub_mn_name", subName,
                "pr_id", p.get("pr_id"), "pr_parentid", p.get("pr_parentid"), "pr_bimg", p.get("pr_bimg"), "pr_lprice", p.get("pr_lprice"), "pr_ttle", p.get("pr_ttle"));
    }

    static List<Object> subscribed(Shopper sh) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sh.pulls.entrySet()) out.add(map("su_id", e.getKey(), "sd_qty", String.valueOf(e.getValue())));
        return out;
    }

    /** A subscription id given either as su_id or as a product of that title. */
    static String subscriptionOf(StoreServer s, String id) {
        if (find(CatalogRoutes.sublist(s), "su_id", id) != null) return id;
        Map<String, Object> p = s.productOrParent(id);
        if (p == null || "0".equals(p.get("su_id")) || str(p.get("su_id")).isEmpty()) return null;
        return str(p.get("su_id"));
    }

    static boolean hasStates(StoreServer s, String ctId) {
        for (Object o : s.list("countries")) if (str(((Map<?, ?>) o).get("ct_id")).equals(ctId)) return !((List<?>) ((Map<?, ?>) o).get("states")).isEmpty();
        return false;
    }

    static String label(String k) {
        switch (k) {
            case "sa_fname": return "the first name";
            case "sa_lname": return "the last name";
            case "sa_addr1": return "the street address";
            case "sa_city": return "the city";
            case "sa_zip": return "the ZIP code";
            default: return "the country";
        }
    }

    static boolean luhn(String n) {
        if (!n.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
