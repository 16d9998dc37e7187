/*
 * Part of the stand-in for the store's web service (see StoreServer): the browsing side, i.e.
 * home and menu, landing and category pages, search with filters/sorts/pages, product pages, deal of
 * the day, best sellers, weekly releases, back issues, previews catalog, gift card page, store
 * information texts, countries and states. Every answer is computed from the seeded state.
 */
package store.server;

import java.util.*;
import java.util.function.Predicate;

import static store.server.StoreServer.*;

final class CatalogRoutes {
    private CatalogRoutes() {}

    @SuppressWarnings("unchecked")
    static void register(StoreServer s) {
        // ---------------- home / menu / pages
        s.route("AcmeProcess.svc/load-menu", q -> map("menuList", s.list("menu")));
        s.route("AcmeProcess.svc/load-home-data", q -> homeBase(s));
        s.route("AcmeProcess.svc/load-page-data-vr1", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> d = homeBase(s);
            List<String> rvl = ids(q.text("rvl"));
            for (String id : rvl) remember(sh, id);
            Map<String, Object> lastOrder = null;
            for (Map<String, Object> o : s.orders) if (o.get("sh_id").equals(sh.id)) lastOrder = o;
            Map<String, Object> first = s.products.get(0);
            if (!sh.id.equals("0") && s.shoppers.containsKey(sh.id) && !sh.get("sh_lgid").isEmpty())
                d.put("shopperSummary", map("sh_id", sh.id, "sh_name", sh.get("sh_fname") + " " + sh.get("sh_lname"),
                        "od_id", lastOrder == null ? "0" : lastOrder.get("od_id"), "od_stmp", lastOrder == null ? "" : lastOrder.get("od_stmp"),
                        "pr_id", first.get("pr_id"), "pr_parentid", first.get("pr_parentid")));
            else d.put("shopperSummary", map("sh_id", "0", "sh_name", "", "od_id", "0", "od_stmp", "", "pr_id", "0", "pr_parentid", "0"));
            List<Object> dates = comicsDates(s);
            Map<String, Object> newest = sorted(s, filter(s, p -> "0".equals(p.get("pr_advord")) && "0".equals(p.get("pr_is_backissue"))), "3").get(0);
            d.put("weeklyReleaseSummary", map("pr_id", newest.get("pr_id"), "pr_parentid", newest.get("pr_parentid"), "comicsDatesList", dates.subList(0, Math.min(4, dates.size()))));
            String pullPr = first.get("pr_id").toString();
            for (String su : sh.pulls.keySet()) { Map<String, Object> sub = find(sublist(s), "su_id", su); if (sub != null) { pullPr = str(sub.get("pr_id")); break; } }
            d.put("pullListSummary", idPair(s, pullPr));
            List<Map<String, Object>> pre = filter(s, p -> "1".equals(p.get("pr_advord")) && str(p.get("pre_code")).isEmpty());
            d.put("preOrdersSummary", idPair(s, pre.isEmpty() ? pullPr : str(pre.get(0).get("pr_id"))));
            d.put("wishListSummary", idPair(s, sh.wish.isEmpty() ? pullPr : sh.wish.iterator().next()));
            Map<String, Object> deal = s.obj("deal");
            Map<String, Object> dp = s.product(str(deal.get("pr_id")));
            d.put("DODSummary", map("pr_id", dp.get("pr_id"), "pr_parentid", dp.get("pr_parentid"), "dealdate", dealEnds(deal),
                    "pr_reldt", dp.get("pr_reldt"), "dealpercentage", deal.get("dealpercentage")));
            List<Map<String, Object>> recent = new ArrayList<>();
            for (String id : sh.recent) { Map<String, Object> p = s.productOrParent(id); if (p != null) recent.add(p); }
            if (!recent.isEmpty()) d.put("recentlyViewSection", section(s, sh, "Recently viewed", recent, map("pageName", "browsingHistory", "pageParameters", map("cat", "0"))));
            d.put("recommendedForYouSection", section(s, sh, "Recommended for you", sorted(s, filter(s, p -> !"0".equals(p.get("best")) && "0".equals(p.get("pr_is_backissue"))), "0"), searchMore("")));
            d.put("newReleasesSection", section(s, sh, "New releases", sorted(s, filter(s, p -> "0".equals(p.get("pr_advord")) && "0".equals(p.get("pr_is_backissue"))), "3"),
                    map("pageName", "WeeklyReleases", "pageParameters", map("cat", "", "wdate", ((Map<String, Object>) dates.get(0)).get("comicsdate")))));
            d.put("recommendedPreOrdersSection", section(s, sh, "Pre-orders", filter(s, p -> "1".equals(p.get("pr_advord"))), map("pageName", "Search", "pageParameters", map("os", "1"))));
            d.put("recommendedBISection", section(s, sh, "Back issues", filter(s, p -> "1".equals(p.get("pr_is_backissue")) && str(p.get("pr_id")).equals(str(p.get("pr_parentid")))), searchMore("1998")));
            d.put("bestSellersSection", section(s, sh, "Best sellers", sorted(s, filter(s, p -> !"0".equals(p.get("best"))), "0"), searchMore("")));
            d.put("mtExlusiveSection", section(s, sh, "Store exclusives", filter(s, p -> "3".equals(p.get("cg_id"))), map("pageName", "Search", "pageParameters", map("cat", "3"))));
            for (int i = 1; i <= 4; i++) {
                Map<String, Object> p = s.products.get(i * 2);
                d.put("featureNewAdditionSection" + i, map("section_name", p.get("pr_ttle"), "pr_parentid", p.get("pr_parentid"), "pr_id", p.get("pr_id"), "pr_bimg", p.get("pr_bimg"),
                        "pagename", "Ipd", "pageparameters", map("pr_parentid", p.get("pr_parentid"), "pr_id", p.get("pr_id"))));   // the tile opens its product's page
            }
            return d;
        });
        s.route("landingpage.svc/load-by-name", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> lp = null;
            for (Object o : s.list("landingPages")) if (str(((Map<?, ?>) o).get("page_name")).equalsIgnoreCase(q.text("page_name", "lp_name"))) lp = (Map<String, Object>) o;
            if (lp == null) return err("1", "Page not found.");
            Map<String, Object> sum = map("lp_desc", lp.get("lp_desc"), "lp_kwrd", lp.get("lp_kwrd"), "lp_img_path", s.base + "/images/lp/" + lp.get("lp_img_path") + ".png");
            for (int i = 1; i <= 10; i++) sum.put("lp_img" + i + "_path", "");
            List<Object> featured = new ArrayList<>(), cats = new ArrayList<>();
            for (Object o : (List<Object>) lp.get("sections")) {
                Map<String, Object> sec = (Map<String, Object>) o;
                List<Map<String, Object>> ps = filter(s, p -> (!sec.containsKey("cg_id") || sec.get("cg_id").equals(p.get("cg_id")))
                        && (!sec.containsKey("genre") || sec.get("genre").equals(p.get("genre")))
                        && (!"sale".equals(sec.get("filter")) || discount(p) > 0));
                Map<String, Object> row = map("section_name", sec.get("section_name"), "productList", cards(s, sh, ps));
                ("featuredList".equals(sec.get("type")) ? featured : cats).add(row);
            }
            return map("pageSummary", sum, "featuredList", featured, "categoryList", cats);
        });
        s.route("Category.svc/load-page", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String name = q.text("page_name", "cg_name", "pageName");
            Map<String, Object> cat = null;
            for (Object o : s.list("categories")) {
                Map<String, Object> c = (Map<String, Object>) o;
                if (str(c.get("page")).equalsIgnoreCase(name) || str(c.get("cg_name")).equalsIgnoreCase(name) || str(c.get("cg_id")).equals(name)) cat = c;
            }
            if (cat == null) return err("1", "Category not found.");
            String cg = str(cat.get("cg_id"));
            List<Map<String, Object>> inCat = filter(s, p -> cg.equals(p.get("cg_id")));
            List<Object> pubs = new ArrayList<>(), subs = new ArrayList<>();
            for (String mn : distinct(inCat, "mn_name")) pubs.add(facet(s, "mn_name", mn, map("cat", cg, "mn", mn)));
            for (Object sc : (List<Object>) cat.get("subs")) subs.add(facet(s, "scg_name", str(sc), map("cat", cg, "scat", sc)));
            return map("bestSellerList", cards(s, sh, sorted(s, filterIn(inCat, p -> !"0".equals(p.get("best"))), "0")),
                    "featuredNewReleasesList", cards(s, sh, sorted(s, filterIn(inCat, p -> "0".equals(p.get("pr_is_backissue")) && str(p.get("pre_code")).isEmpty()), "3")),
                    "previewsList", cards(s, sh, filterIn(inCat, p -> !str(p.get("pre_code")).isEmpty())),
                    "publisherList", pubs, "subCategoryList", subs, "cg_name", cat.get("cg_name"));
        });
        s.route("BackIssue.svc/load-page", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<Map<String, Object>> bi = filter(s, p -> "1".equals(p.get("pr_is_backissue")));
            List<Map<String, Object>> parents = filterIn(bi, p -> str(p.get("pr_id")).equals(str(p.get("pr_parentid"))));
            List<Object> sections = new ArrayList<>(), chars = new ArrayList<>(), pubs = new ArrayList<>(), subs = new ArrayList<>();
            for (String series : distinct(parents, "series")) {
                sections.add(map("section_name", series, "productList", cards(s, sh, filterIn(parents, p -> series.equals(p.get("series"))))));
                Map<String, Object> ch = facet(s, "series", series, map("si", series));
                ch.put("characterLabel", "Shop by character");
                chars.add(ch);
            }
            for (String mn : distinct(parents, "mn_name")) {
                Map<String, Object> pub = facet(s, "mn_name", mn, map("mn", mn));
                pub.put("publisherLabel", "Shop by publisher");
                pubs.add(pub);
            }
            for (String sc : distinct(parents, "scg_name")) subs.add(facet(s, "scg_name", sc, map("scat", sc)));
            return map("sectionList", sections, "characterList", chars, "publisherList", pubs, "subCategoryList", subs,
                    "featuredRuns", map("section_name", "Featured runs", "productList", cards(s, sh, sorted(s, parents, "2"))));
        });

        // ---------------- search
        s.route("Search.svc/search", q -> search(s, q));
        s.route("Search.svc/suggestions", q -> {
            String t = q.text("title", "q");
            List<Object> out = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            if (t.length() > 0)
                for (Map<String, Object> p : s.products)
                    if (has(str(p.get("pr_ttle")), t) && seen.add(str(p.get("pr_ttle"))) && out.size() < 10)
                        out.add(map("pr_ttle_cg_name", p.get("pr_ttle") + " in " + s.categoryName(str(p.get("cg_id"))), "value", p.get("pr_ttle")));
            return map("suggestionsList", out);
        });
        s.route("Search.svc/load-categories", q -> {
            List<Object> out = new ArrayList<>();
            out.add(map("cat_text", "All departments", "search_value", "{}"));
            for (Object o : s.list("categories")) {
                Map<?, ?> c = (Map<?, ?>) o;
                out.add(map("cat_text", c.get("cg_name"), "search_value", s.gson.toJson(map("cat", c.get("cg_id")))));
            }
            return map("categoryList", out);
        });

        // ---------------- products
        s.route("Product.svc/load-detail", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> p = s.productOrParent(q.text("pr_parentid", "pr_id"));
            if (p == null) return err("1", "Product not found.");
            remember(sh, str(p.get("pr_id")));
            List<Object> covers = new ArrayList<>();
            for (Map<String, Object> x : s.products)
                if (x != p && !str(p.get("series")).isEmpty() && str(x.get("series")).equals(p.get("series")) && str(x.get("pr_id")).equals(str(x.get("pr_parentid"))))
                    covers.add(s.card(x, sh));
            List<Map<String, Object>> recent = new ArrayList<>();
            for (String id : sh.recent) { Map<String, Object> r = s.productOrParent(id); if (r != null && r != p) recent.add(r); }
            return map("prDetail", s.detail(p, sh),
                    "artistList", cards(s, sh, by(s, p, "pr_artst")),   // the page's "More From <artist>" carousel
                    "writerList", cards(s, sh, by(s, p, "pr_writ")),
                    "multipleCoversList", covers, "recentlyViewList", cards(s, sh, recent));
        });
        s.route("Product.svc/load-by-id", q -> {
            Map<String, Object> p = s.productOrParent(q.text("pr_id", "pr_parentid"));
            if (p == null) return err("1", "Product not found.");
            return map("prDetail", s.detail(p, s.shopper(q.text("sh_id"))));
        });
        s.route("Product.svc/load-deal-of-the-day", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            Map<String, Object> deal = s.obj("deal");
            Map<String, Object> main = s.detail(s.product(str(deal.get("pr_id"))), sh);
            main.put("dealdate", dealEnds(deal));
            main.put("dealpercentage", deal.get("dealpercentage"));
            List<Map<String, Object>> extra = new ArrayList<>();
            for (Object id : (List<Object>) deal.get("extra")) extra.add(s.product(str(id)));
            return map("mainDeal", main, "extraDeal", cards(s, sh, extra));
        });
        s.route("Product.svc/load-recently-viewed", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            if (!q.text("record_history").isEmpty()) sh.recordHistory = q.text("record_history");
            for (String id : ids(q.text("rvl"))) remember(sh, id);
            String cat = q.text("cat");
            List<Map<String, Object>> out = new ArrayList<>();
            Set<String> cats = new LinkedHashSet<>();
            for (String id : sh.recent) {
                Map<String, Object> p = s.productOrParent(id);
                if (p == null) continue;
                cats.add(str(p.get("cg_id")));
                if (cat.isEmpty() || cat.equals("0") || cat.equals(p.get("cg_id"))) out.add(p);
            }
            List<Object> more = new ArrayList<>();
            more.add(map("text", "All", "pageParameters", map("cat", "0")));
            for (String c : cats) more.add(map("text", s.categoryName(c), "pageParameters", map("cat", c)));
            return map("recentlyViewList", cards(s, sh, out), "viewMoreList", more, "ShopperRecordHistoryStatus", map("record_history", sh.recordHistory));
        });
        s.route("Category.svc/load-best-seller-categories", q -> {
            List<Object> out = new ArrayList<>();
            out.add(map("cg_id", "0", "cg_name", "All"));
            for (Object o : s.list("categories")) {
                Map<?, ?> c = (Map<?, ?>) o;
                if (!filter(s, p -> c.get("cg_id").equals(p.get("cg_id")) && !"0".equals(p.get("best"))).isEmpty())
                    out.add(map("cg_id", c.get("cg_id"), "cg_name", c.get("cg_name")));
            }
            return map("categoryList", out);
        });
        s.route("Product.svc/load-best-sellers", q -> {
            String cg = q.text("cg_id");
            List<Object> list = cards(s, s.shopper(q.text("sh_id")), sorted(s, filter(s, p -> !"0".equals(p.get("best"))
                    && (cg.isEmpty() || cg.equals("0") || cg.equals("-1") || cg.equals(p.get("cg_id")))), "0"));   // -1: the page's "none chosen yet"
            for (int i = 0; i < list.size(); i++) ((Map<String, Object>) list.get(i)).put("rownum", String.valueOf(i + 1));   // the row's rank
            return map("bestSellersList", list);
        });

        // ---------------- weekly releases
        s.route("comicsdate.svc/load-dates", q -> map("comicsDatesList", comicsDates(s)));
        s.route("WeeklyRelease.svc/load-list", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            List<String> cgs = ids(q.text("cg_id"));
            cgs.remove("0");
            List<Map<String, Object>> week = weekOf(s, q.text("wdate"));
            List<Map<String, Object>> hit = filterIn(week, p -> cgs.isEmpty() || cgs.contains(weeklyCg(s, p)));
            hit = sorted(s, hit, q.text("sortby", "sort"));
            return map("weeklyReleaseList", cards(s, sh, page(hit, q.integer("currentpage", "currentPage"), q.integer("pagesize", "pageSize"))),
                    "totalCount", map("gTotal", String.valueOf(hit.size())));
        });
        s.route("WeeklyRelease.svc/load-filters", q -> {
            List<Map<String, Object>> week = weekOf(s, q.text("wdate"));
            List<Object> out = new ArrayList<>();
            for (String cg : distinct(week, "cg_id"))
                out.add(map("cg_id", weeklyCg(s, map("cg_id", cg)), "cg_name", s.categoryName(cg), "cg_counts", String.valueOf(filterIn(week, p -> cg.equals(p.get("cg_id"))).size())));
            return map("weeklyReleaseFilters", out);
        });

        // ---------------- previews catalog
        s.route("Previews.svc/load-codes", q -> {
            List<Map<String, Object>> pv = filter(s, p -> !str(p.get("pre_code")).isEmpty());
            List<Object> codes = new ArrayList<>();
            for (String c : distinct(pv, "pre_code")) codes.add(map("pre_code", c));
            return map("preCodeList", codes, "previewsBanner", map("image_url", s.base + "/images/banners/previews.png", "text", "Order from the monthly catalog"));
        });
        s.route("Previews.svc/load-filters", q -> {
            String code = q.text("pre_code");
            List<Map<String, Object>> pv = filter(s, p -> !str(p.get("pre_code")).isEmpty() && (code.isEmpty() || code.equalsIgnoreCase(str(p.get("pre_code")))));
            List<Object> out = new ArrayList<>();
            out.add(map("cat_name", "All", "totalcount", String.valueOf(pv.size())));
            for (String cg : distinct(pv, "cg_id"))
                out.add(map("cat_name", s.categoryName(cg), "totalcount", String.valueOf(filterIn(pv, p -> cg.equals(p.get("cg_id"))).size())));
            return map("previewsFilters", out);
        });
        s.route("Previews.svc/load-body", q -> {
            Shopper sh = s.shopper(q.text("sh_id"));
            String code = q.text("pre_code"), cat = q.text("pre_cat"), sw = q.text("pre_sw");
            // the page's category buttons: cg = comics and graphic novels, mm = merchandise (toys and collectibles)
            String cgs = cat.equalsIgnoreCase("cg") ? ",1,2," : cat.equalsIgnoreCase("mm") ? ",3," : "";
            List<Map<String, Object>> pv = filter(s, p -> !str(p.get("pre_code")).isEmpty()
                    && (code.isEmpty() || code.equalsIgnoreCase(str(p.get("pre_code"))))
                    && (cat.isEmpty() || cat.equalsIgnoreCase("All") || cat.equals("0") || cat.equalsIgnoreCase(s.categoryName(str(p.get("cg_id")))) || cat.equals(p.get("cg_id")) || cgs.contains("," + str(p.get("cg_id")) + ","))
                    && (has(str(p.get("pr_ttle")), sw) || has(str(p.get("mn_name")), sw)));
            String sb = q.text("sortby");  // the sort dialog's codes: tit, lp (lowest price), hp (highest price)
            pv = sorted(s, pv, sb.equalsIgnoreCase("tit") ? "title" : sb.equalsIgnoreCase("lp") ? "price" : sb.equalsIgnoreCase("hp") ? "price_high" : sb);
            return map("previewsList", cards(s, sh, page(pv, q.integer("currentPage", "currentpage"), q.integer("pageSize", "pagesize"))),
                    "totalCount", map("gTotal", String.valueOf(pv.size())));
        });

        // ---------------- gift card page
        s.route("GC.svc/load-page-data", q -> {
            List<Object> amounts = new ArrayList<>();
            for (Object a : s.list("gcAmounts")) amounts.add(map("amount_name", "$" + a, "amount_value", a));
            List<Object> designs = new ArrayList<>();
            for (Object o : s.list("gcDesigns")) { Map<?, ?> d = (Map<?, ?>) o; designs.add(map("gc_design_id", d.get("gc_design_id"), "gc_design_img", d.get("gc_design_img"), "gc_design", d.get("name"))); }
            return map("designList", designs, "amountList", amounts, "deliveryTypeList",
                    Arrays.asList(map("delivery_type_name", "E-mail", "delivery_type_value", "Online"), map("delivery_type_name", "Mail", "delivery_type_value", "Mail")));
        });

        // ---------------- store information
        s.route("AcmeProcess.svc/load-store-detail", q -> {
            Map<String, Object> st = null;
            for (Object o : s.list("stores")) if (str(((Map<?, ?>) o).get("store_id")).equals(q.text("store_id"))) st = (Map<String, Object>) o;
            if (st == null) return err("1", "Store not found.");
            Map<String, Object> d = new LinkedHashMap<>(st);
            List<Object> hours = new ArrayList<>(), imgs = new ArrayList<>();
            for (Object h : (List<Object>) st.get("store_hours")) hours.add(map("val", h));
            for (Object i : (List<Object>) st.get("store_images")) imgs.add(map("img_url", s.base + "/images/stores/" + i + ".png"));
            d.put("store_hours", hours);
            d.put("store_images", imgs);
            return map("storeDetail", d);
        });
        s.route("AcmeProcess.svc/load-shipping-info", q -> map("shippingInfo", map("val", s.db.get("shippingInfo"))));
        s.route("AcmeProcess.svc/load-privacy-policy", q -> map("privacyPolicy", map("val", s.db.get("privacyPolicy"))));
        s.route("AcmeProcess.svc/load-instore-pickup", q -> map("instorePickup", s.obj("instorePickup")));
        s.route("AcmeProcess.svc/load-faq", q -> {
            String sec = q.text("section_name");
            List<Object> out = new ArrayList<>();
            for (Object o : s.list("faq")) if (sec.isEmpty() || sec.equalsIgnoreCase(str(((Map<?, ?>) o).get("section_name")))) out.add(o);
            return map("faqList", out);
        });

        // ---------------- countries / states
        s.route("country.svc/load-all", q -> {
            List<Object> out = new ArrayList<>();
            for (Object o : s.list("countries")) { Map<?, ?> c = (Map<?, ?>) o; out.add(map("ct_id", c.get("ct_id"), "ct_name", c.get("ct_name"))); }
            return map("countryList", out);
        });
        s.route("State.svc/load-by-country", q -> {
            List<Object> out = new ArrayList<>();
            for (Object o : s.list("countries")) {
                Map<?, ?> c = (Map<?, ?>) o;
                if (str(c.get("ct_id")).equals(q.text("ct_id", "sa_cntry"))) for (Object st : (List<Object>) c.get("states")) {
                    List<Object> pair = (List<Object>) st;
                    out.add(map("st_id", pair.get(0), "st_name", pair.get(1)));
                }
            }
            return map("statesList", out);
        });
    }

    // ------------------------------------------------------------------ search

    static Object search(StoreServer s, Query q) {
        Shopper sh = s.shopper(q.text("sh_id"));
        String text = q.text("q", "query"), cat = q.text("cat"), scat = q.text("scat"), mn = q.text("mn"), art = q.text("art"), wrt = q.text("wrt");
        double sp = q.decimal("sp"), ep = q.decimal("ep"), sdisc = q.decimal("sdisc"), edisc = q.decimal("edisc");
        String rel = q.text("rel"), os = q.text("os"), sd = q.text("sd"), ed = q.text("ed"), di = q.text("di"), si = q.text("si"), genre = q.text("genre");
        String nt = q.text("nt"), rt = q.text("rt"), cond = q.text("pr_condition");
        List<String> prids = ids(q.text("prids"));
        List<Map<String, Object>> hit = filter(s, p ->
                (text.isEmpty() || has(str(p.get("pr_ttle")), text) || has(str(p.get("series")), text) || has(str(p.get("mn_name")), text)
                        || has(str(p.get("pr_artst")), text) || has(str(p.get("pr_writ")), text) || str(p.get("upc")).equals(text) || str(p.get("isbn")).equals(text))
                && (isAll(cat) || ids(cat).contains(str(p.get("cg_id"))) || cat.equalsIgnoreCase(s.categoryName(str(p.get("cg_id")))))
                && (isAll(scat) || scat.equalsIgnoreCase(str(p.get("scg_name"))))
                && (isAll(mn) || mn.equalsIgnoreCase(str(p.get("mn_name"))) || mn.equals(publisherId(s, str(p.get("mn_name")))))
                && (art.isEmpty() || has(str(p.get("pr_artst")), art)) && (wrt.isEmpty() || has(str(p.get("pr_writ")), wrt))
                && (sp <= 0 || dbl(p.get("pr_lprice")) >= sp) && (ep <= 0 || dbl(p.get("pr_lprice")) <= ep)
                && (sdisc <= 0 || discount(p) >= sdisc) && (edisc <= 0 || discount(p) <= edisc)
                && (!"1".equals(rel) || !str(p.get("pre_code")).isEmpty())
                && (!"1".equals(os) || "1".equals(p.get("pr_advord")))
                && (sd.isEmpty() || relSort(str(p.get("pr_reldt"))).compareTo(relSort(sd)) >= 0)
                && (ed.isEmpty() || relSort(str(p.get("pr_reldt"))).compareTo(relSort(ed)) <= 0)
                && (isAll(di) || di.equals(p.get("year")))
                && (isAll(si) || si.equalsIgnoreCase(str(p.get("series"))))
                && (isAll(nt) || nt.equalsIgnoreCase(str(p.get("series"))))
                && (isAll(rt) || has(str(p.get("pr_ttle")), rt))
                && (isAll(genre) || genre.equalsIgnoreCase(str(p.get("genre"))))
                && (isAll(cond) || cond.equalsIgnoreCase(str(p.get("condition_name"))))
                && (prids.isEmpty() || prids.contains(str(p.get("pr_id"))) || prids.contains(str(p.get("pr_parentid"))))
                && (!prids.isEmpty() || str(p.get("pr_id")).equals(str(p.get("pr_parentid"))) || !isAll(cond)));
        String sb = q.text("sb");   // the search sort dialog's codes: 0 new release, 1 title, 2 lowest price, 3 highest price
        hit = sorted(s, hit, sb.matches("[0-3]") ? "3412".substring(Integer.parseInt(sb), Integer.parseInt(sb) + 1) : sb);
        List<Map<String, Object>> pg = page(hit, q.integer("pageNumber", "pageNum"), q.integer("pageSize"));
        List<Object> products = new ArrayList<>();
        int row = (Math.max(1, q.integer("pageNumber", "pageNum")) - 1) * Math.max(0, q.integer("pageSize"));
        for (Map<String, Object> p : pg) {
            Map<String, Object> c = s.card(p, sh);
            c.put("rownum", String.valueOf(++row));
            c.put("totalRecords", String.valueOf(hit.size()));
            List<?> grades = (List<?>) s.detail(p, sh).get("grades");
            c.put("grades", grades.size() > 1 ? grades : new ArrayList<>());
            c.put("sizes", new ArrayList<>());
            products.add(c);
        }
        Map<String, Object> d = map("productList", products);
        List<Object> l;
        d.put("cgList", l = new ArrayList<>());
        for (String v : distinct(hit, "cg_id")) l.add(map("cgName", s.categoryName(v), "cgValue", v));
        d.put("scgList", l = new ArrayList<>());
        for (String v : distinct(hit, "scg_name")) l.add(map("scgName", v));
        d.put("manufacturerList", l = new ArrayList<>());
        for (String v : distinct(hit, "mn_name")) l.add(map("manufacturerName", v));
        d.put("artistList", l = new ArrayList<>());
        for (String v : distinct(hit, "pr_artst")) l.add(map("artistName", v));
        d.put("writerList", l = new ArrayList<>());
        for (String v : distinct(hit, "pr_writ")) l.add(map("writerName", v));
        d.put("priceList", l = new ArrayList<>());
        double[][] bands = {{0, 5}, {5, 20}, {20, 50}, {50, 1000}};
        for (double[] b : bands)
            if (!filterIn(hit, p -> dbl(p.get("pr_lprice")) >= b[0] && dbl(p.get("pr_lprice")) < b[1]).isEmpty())
                l.add(map("priceName", "$" + (int) b[0] + " - $" + (int) b[1], "priceStart", String.valueOf((int) b[0]), "priceEnd", String.valueOf((int) b[1])));
        d.put("discountList", l = new ArrayList<>());
        int[][] dbands = {{1, 10}, {10, 25}, {25, 50}, {50, 100}};
        for (int[] b : dbands)
            if (!filterIn(hit, p -> discount(p) >= b[0] && discount(p) <= b[1]).isEmpty())
                l.add(map("discountName", b[0] + "% - " + b[1] + "%", "discountStartValue", String.valueOf(b[0]), "discountEndValue", String.valueOf(b[1])));
        d.put("seriesList", l = new ArrayList<>());
        for (String v : distinct(hit, "series")) l.add(map("seriesName", v, "seriesValue", v));
        d.put("seriesTitleList", l = new ArrayList<>());
        for (String v : distinct(hit, "series")) l.add(map("seriesTitleName", v));
        d.put("relatedTitlesList", l = new ArrayList<>());
        for (String v : distinct(hit, "genre")) l.add(map("relatedTitleName", v, "relatedTitleValue", v));
        d.put("releaseWeekList", l = new ArrayList<>());
        for (String v : distinct(hit, "pr_reldt")) l.add(map("weekName", v.length() >= 10 ? v.substring(0, 10) : v, "weekValue", v.length() >= 10 ? v.substring(0, 10) : v));
        d.put("releaseYearList", l = new ArrayList<>());
        for (String v : distinct(hit, "year")) l.add(map("yearName", v, "yearValue", v));
        return d;
    }

    // ------------------------------------------------------------------ helpers

    /** A tappable publisher/character/sub-category entry: its name, a logo and the search it opens (JSON text). */
    static Map<String, Object> facet(StoreServer s, String key, String name, Map<String, Object> search) {
        String json = s.gson.toJson(search);
        return map(key, name, "name", name, "text", name, "search_value", json, "characterValue", json,
                "characterImageUrl", s.base + "/images/logos/" + name.replace(' ', '_') + ".png",
                "subCategoryName", name, "subCategoryValue", json);
    }

    /** The weekly releases page names categories by the store's own category ids (its Comics/Indies/Merchandise presets). */
    static String weeklyCg(StoreServer s, Map<String, Object> p) {
        for (Object o : s.list("categories")) if (str(((Map<?, ?>) o).get("cg_id")).equals(str(p.get("cg_id")))) return str(((Map<?, ?>) o).get("weekly_cg_id"));
        return "";
    }

    /** The deal runs today until the seed's time of day, "MM/dd/yyyy hh:mm aa" as the deal page parses it. */
    static String dealEnds(Map<String, Object> deal) {
        return new java.text.SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()) + " " + deal.get("dealdate");
    }

    static boolean isAll(String v) { return v.isEmpty() || v.equals("0") || v.equalsIgnoreCase("all"); }

    static String publisherId(StoreServer s, String name) {
        for (Object o : s.list("publishers")) if (str(((Map<?, ?>) o).get("mn_name")).equals(name)) return str(((Map<?, ?>) o).get("mn_id"));
        return "";
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static void remember(Shopper sh, String id) {
        if (!"1".equals(sh.recordHistory) || id.isEmpty()) return;
        sh.recent.remove(id);
        sh.recent.addFirst(id);
        while (sh.recent.size() > 20) sh.recent.removeLast();
    }

    static List<Map<String, Object>> filter(StoreServer s, Predicate<Map<String, Object>> f) { return filterIn(s.products, f); }

    static List<Map<String, Object>> filterIn(List<Map<String, Object>> in, Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : in) if (f.test(p)) out.add(p);
        return out;
    }

    static List<String> distinct(List<Map<String, Object>> in, String key) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> p : in) if (!str(p.get(key)).isEmpty()) out.add(str(p.get(key)));
        return new ArrayList<>(out);
    }

    /** Sort codes: 0/"" best sellers then title, 1 price up, 2 price down, 3 newest, 4 title, 5 oldest, 6 discount. Words work too. */
    static List<Map<String, Object>> sorted(StoreServer s, List<Map<String, Object>> in, String sb) {
        String k = sb.toLowerCase(Locale.ROOT);
        Comparator<Map<String, Object>> title = Comparator.comparing(p -> str(p.get("pr_ttle")));
        Comparator<Map<String, Object>> price = Comparator.comparingDouble(p -> dbl(p.get("pr_lprice")));
        Comparator<Map<String, Object>> date = Comparator.comparing(p -> relSort(str(p.get("pr_reldt"))));
        Comparator<Map<String, Object>> c;
        if (k.equals("1") || (k.contains("price") && !k.contains("desc") && !k.contains("high"))) c = price;
        else if (k.equals("2") || k.contains("price")) c = price.reversed();
        else if (k.equals("3") || k.contains("new") || k.contains("reldt") || k.contains("date") || k.contains("latest")) c = date.reversed();
        else if (k.equals("5") || k.contains("old")) c = date;
        else if (k.equals("4") || k.contains("title") || k.contains("name") || k.contains("az")) c = title;
        else if (k.equals("6") || k.contains("disc")) c = Comparator.comparingDouble(p -> -discount(p));
        else c = Comparator.comparingInt((Map<String, Object> p) -> num(p.get("best")) == 0 ? 999 : num(p.get("best")));
        List<Map<String, Object>> out = new ArrayList<>(in);
        out.sort(c.thenComparing(title));
        return out;
    }

    static List<Object> cards(StoreServer s, Shopper sh, List<Map<String, Object>> ps) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : ps) out.add(s.card(p, sh));
        return out;
    }

    static Map<String, Object> section(StoreServer s, Shopper sh, String text, List<Map<String, Object>> ps, Map<String, Object> more) {
        Map<String, Object> vm = new LinkedHashMap<>(more);
        vm.put("text", "View more");
        return map("section_text", text, "viewMoreList", Collections.singletonList(vm), "productList", cards(s, sh, ps));
    }

    static Map<String, Object> searchMore(String text) { return map("pageName", "Search", "pageParameters", map("q", text)); }

    static Map<String, Object> idPair(StoreServer s, String prId) {
        Map<String, Object> p = s.productOrParent(prId);
        if (p == null) p = s.products.get(0);
        return map("pr_id", p.get("pr_id"), "pr_parentid", p.get("pr_parentid"));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> sublist(StoreServer s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.list("subscriptions")) out.add((Map<String, Object>) o);
        return out;
    }

    /** The other products (one per parent) with p's non-empty value under key. */
    static List<Map<String, Object>> by(StoreServer s, Map<String, Object> p, String key) {
        return filter(s, x -> x != p && !str(p.get(key)).isEmpty() && str(p.get(key)).equals(str(x.get(key))) && str(x.get("pr_id")).equals(str(x.get("pr_parentid"))));
    }

    static Map<String, Object> homeBase(StoreServer s) {
        @SuppressWarnings("unchecked")
        Map<String, Object> h = (Map<String, Object>) s.withBase(s.obj("home"));
        return new LinkedHashMap<>(h);
    }

    /** Release weeks (newest first) of the products on sale, as the date spinners read them. */
    static List<Object> comicsDates(StoreServer s) {
        TreeSet<String> keys = new TreeSet<>(Comparator.reverseOrder());
        for (Map<String, Object> p : s.products)
            if ("0".equals(p.get("pr_is_backissue")) && str(p.get("pre_code")).isEmpty() && "0".equals(p.get("pr_advord")))
                keys.add(relSort(str(p.get("pr_reldt"))));
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (String k : keys) {
            String d = k.substring(4, 6) + "/" + k.substring(6, 8) + "/" + k.substring(0, 4);
            out.add(map("comicsdate", d, "display_text", i++ == 0 ? "This week" : d));
        }
        return out;
    }

    static List<Map<String, Object>> weekOf(StoreServer s, String wdate) {
        String k = relSort(wdate.length() >= 10 ? wdate : wdate + "          ");
        if (wdate.length() < 10) {
            List<Object> d = comicsDates(s);
            k = d.isEmpty() ? "" : relSort(str(((Map<?, ?>) d.get(0)).get("comicsdate")));
        }
        String key = k;
        return filter(s, p -> relSort(str(p.get("pr_reldt"))).equals(key) && "0".equals(p.get("pr_is_backissue")) && str(p.get("pre_code")).isEmpty());
    }
}
