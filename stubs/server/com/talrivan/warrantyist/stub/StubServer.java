/*
 * Stands in for the app's web service (the hosts api.appserver.example and api.partnerhost.example in
 * utilities/ConstantsCls), which can't be had. A com.sun.net.httpserver server on a free loopback port;
 * the app reaches it through Java's http.proxyHost/http.proxyPort. It keeps everything it is sent in
 * memory and answers each endpoint from that, in the field names the app reads, with JSON {status: 1 on
 * success or 0, message, ...}. It routes on the action part of the path (the one before /format/json), so
 * both hosts' prefixes reach the same endpoints, and serves by GET the images whose URLs it returns.
 */
package com.talrivan.warrantyist.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	public static final String HOST = "http://api.appserver.example";
	/** The cat_type values (texts of R.string.*_category), also the names of the modules holding them. */
	static final String[] CAT_TYPES = { "amc", "document", "license", "service", "warranty" };
	/** Seed data: the category names the service offers before anyone has sent one. */
	static final String[] CAT_SEED = { "Electronics,Appliances", "Identity,Insurance,Property",
			"Software,Antivirus", "Vehicle,Appliances", "Electronics,Appliances,Vehicle" };
	/** Per module, the keys of a record (the first is its id); "key/param" where the app sends another name. */
	static final Map<String, String[]> SPECS = table(
			"user userid username/name email password role last_login_date",
			"device id user_id device_id device_name device_os status last_login_date",
			"warranty product_id cat_name/catagory product_name provider_name user_name manufacturer_name "
					+ "support_phone support_email seller_name model_number serial_number invoice_number invoice_date "
					+ "warranty_card purchase_invoice reminder_time warranty_duration warranty_start_date/start_date "
					+ "desc/notedesc extended_id amc_id service_id",
			"amc amc_id product_id amc_provider_name amc_provider_address amc_provider_phone amc_provider_email "
					+ "amc_start_date cat_name/category_name duration amc_desc/notedesc product_name reminder",
			"ext extended_id product_id provider_name/providername provider_phone/providerphone "
					+ "provider_email/provideremail warranty_start_date/start_from warranty_duration reminder notedesc",
			"license lincenseid cat_name/catagory softwear_name softwear_version registeremail no_lincense "
					+ "invoice_number invoice_date/start_date vendor_name purchase_amt is_renew validity_in_month "
					+ "notedesc reminder image_url",
			"renewal renewal_id lincenseid vendor_name/supliername invoice_number/renewal_reciptno "
					+ "invoice_date/start_date validity_in_month purchase_amt notedesc reminder renewal_purchase_date",
			"document doc_id doc_name doc_number category reminder expiry_date start_date notes",
			"service service_id product_id product_name model_no serial_no provider_name "
					+ "provider_address/provider_addr provider_phon provider_mail category notes reminder",
			"image image_id module doc_id image_url/image", "date date_id service_id date_value");
	/** Adds and edits: module, the param naming the record to edit ("-" to add), the reply key of its id. */
	static final Map<String, String[]> SAVES = table("productadd warranty - productid",
			"editproduct warranty product_id -", "addamcwarranty amc - amcid", "editamc amc amc_id -",
			"addextendedwarranty ext - id", "editextendwarrenty ext extended_id id", "lincesadd license - -", "editlincense license licenseid -",
			"adddoc document - doc_id", "editdoc document doc_id -", "uploadimg image - image_id",
			"addservice service - service_id", "editservice service service_id -");
	/** Lists: module, reply key, the key filtered on, the key of the deleted ids. */
	static final Map<String, String[]> FETCHES = table("fetchproductdata warranty data group_id deleted_pruduct_id",
			"fetchamcproductdata amc data group_id", "fetchlincesrenewal license lincese group_id deleted_license_id",
			"getdoc document data group_id", "getservice service data group_id", "getgroupusers user users_data group_id",
			"getuserdevice device data user_id");
	/** Deletes: module, the param naming the record. */
	static final Map<String, String[]> DELETES = table("deleteproduct warranty product_id", "deleteamc amc amc_id",
			"deleteextproduct ext extended_id", "deletelinces license linces_id", "deletedoc document doc_id",
			"deleteservice service service_id");
	static final List<String> NO_USER = Arrays.asList("registration", "loginout", "forgotpassword", "fetchcategory",
			"deleteamc", "deleteextproduct", "deletedoc", "deleteservice", "uploadimg", "deletlicenseimage",
			"deletproductimage");
	static final List<String> ZERO = Arrays.asList("product_id", "extended_id", "amc_id", "service_id",
			"warranty_card", "purchase_invoice");
	static final List<String> IMAGES = Arrays.asList("warranty_card", "purchase_invoice", "image_url");

	/** Records per module by id. */
	public final Map<String, TreeMap<Integer, Map<String, String>>> store = new HashMap<String, TreeMap<Integer, Map<String, String>>>();
	/** Decoded uploads by URL path. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Comma lists of deleted ids by module + group. */
	final Map<String, String> deleted = new HashMap<String, String>();
	final HttpServer http;
	int lastId;

	public StubServer() throws IOException {
		for (String module : SPECS.keySet()) {
			store.put(module, new TreeMap<Integer, Map<String, String>>());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Answers an action as if the app had posted these params (name, value, ...). */
	public synchronized Map<String, Object> call(String action, String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return answer(action, p);
	}

	synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = files.get(path);
		int code = body == null && exchange.getRequestMethod().equals("GET") ? 404 : 200;
		if (body == null) {
			Map<String, String> p = new HashMap<String, String>();
			params(exchange.getRequestURI().getRawQuery(), p);
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			InputStream stream = exchange.getRequestBody();
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) != -1;) {
				in.write(buffer, 0, n);
			}
			params(in.toString("UTF-8"), p);
			String[] parts = path.split("/");
			Map<String, Object> reply;
			try {
				reply = answer(parts.length > 2 ? parts[parts.length - 3] : path, p);
			} catch (RuntimeException e) {
				reply = done(new LinkedHashMap<String, Object>(), 0, e.toString());
			}
			body = json(reply).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", code == 200 && files.containsKey(path) ? "image/jpeg" : "application/json");
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	Map<String, Object> answer(String action, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", 0);
		String uid = p.containsKey("userid") ? p.get("userid") : p.get("user_id");
		Map<String, String> user = get("user", uid), rec;
		String g = user == null ? null : user.get("group_id"), pid = s(p, "product_id");
		if (user == null && !NO_USER.contains(action)) {
			return done(r, 0, "Unknown user");
		}
		String[] a = SAVES.get(action);
		if (a != null) {
			if (a[0].equals("ext") && get("warranty", pid) == null) {
				return done(r, 0, "Unknown product");
			}
			if (a[0].equals("image")) {
				p.put("module", s(p, "module").isEmpty() ? "document" : p.get("module"));
				rec = get(p.get("module"), p.get("doc_id"));
				if (rec == null || s(p, "image").isEmpty()) {
					return done(r, 0, "No record or no image");
				}
				g = rec.get("group_id");
			}
			rec = get(a[0], p.get(a[1]));
			if (rec == null && a[1].equals("-")) {
				rec = add(a[0], g);
			}
			if (rec == null) {
				return done(r, 0, "Unknown record");
			}
			String old = rec.get("product_id"), key = SPECS.get(a[0])[0];
			save(rec, p, a[0]);
			if (rec.containsKey("product_id")) {
				Map<String, String> product = get("warranty", rec.get("product_id"));
				if (product == null) {
					rec.put("product_id", old == null ? "0" : old);
				} else {
					product.put(key, rec.get(key));
				}
			}
			if (a[0].equals("service") && !s(p, "service_dates").isEmpty()) {
				for (Map<String, String> date : list("date", "service_id", rec.get(key))) {
					remove("date", date);
				}
				for (String value : p.get("service_dates").split(",")) {
					add("date", g).putAll(map("service_id", rec.get(key), "date_value", value.trim()));
				}
			}
			for (String id : s(p, "deleted_image_id").split(",")) {
				if (get("image", id) != null) {
					remove("image", get("image", id));
				}
			}
			if (!a[2].equals("-")) {
				r.put(a[2], rec.get(key));
			}
			if (a[0].equals("license")) {
				r.put("licensedata", Collections.singletonList(map("id", rec.get(key))));
			}
			if (a[0].equals("warranty") || a[0].equals("license")) {
				r.put("clientid", s(p, "clientid"));
			}
			if (a[0].equals("image")) {
				r.put("doc_id", rec.get("doc_id"));
			}
			return done(r, 1, "Saved");
		}
		a = FETCHES.get(action);
		if (a != null) {
			List<Map<String, Object>> l = out(list(a[0], a[2], a[2].equals("user_id") ? uid : g), a[0]);
			r.put(a[1], l);
			if (a.length > 3) {
				r.put(a[3], s(deleted, a[0] + g));
			}
			return done(r, 1, l.size() + " found");
		}
		a = DELETES.get(action);
		if (a != null) {
			rec = get(a[0], p.get(a[1]));
			if (rec == null && a[0].equals("ext") && get("warranty", pid) != null) {
				rec = find("ext", "product_id", pid);
			}
			if (rec == null) {
				return done(r, 0, "Unknown record");
			}
			remove(a[0], rec);
			return done(r, 1, "Deleted");
		}
		switch (action) {
		case "registration":
			rec = find("user", "email", s(p, "email"));
			if (rec != null && !rec.get("password").isEmpty()) {
				return done(r, 0, "This email is already registered");
			}
			rec = rec == null ? add("user", null) : rec;
			save(rec, p, "user");
			rec.put("role", rec.get("role").isEmpty() ? "0" : rec.get("role"));
			return login(r, rec, p);
		case "loginout":
			rec = find("user", "email", s(p, "email"));
			if (rec == null || rec.get("password").isEmpty() || !rec.get("password").equals(s(p, "password"))) {
				return done(r, 0, "Wrong email or password");
			}
			return rec.get("role").equals("4") ? done(r, 0, "Your account is deactivated") : login(r, rec, p);
		case "forgotpassword":
			rec = find("user", "email", s(p, "email"));
			return rec == null ? done(r, 0, "This email is not registered")
					: done(r, 1, "A password reset mail was sent to " + rec.get("email"));
		case "changepassword":
			if (!user.get("password").equals(s(p, "oldpassword"))) {
				return done(r, 0, "The old password is wrong");
			}
			user.put("password", s(p, "newpassword"));
			return done(r, 1, "Password changed");
		case "fetchcategory":
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (int i = 0; i < CAT_TYPES.length; i++) {
				Set<String> names = new LinkedHashSet<String>(Arrays.asList(CAT_SEED[i].split(",")));
				for (Map<String, String> x : list(CAT_TYPES[i])) {
					names.add(x.containsKey("cat_name") ? x.get("cat_name") : x.get("category"));
				}
				for (String name : names) {
					if (!name.isEmpty() && !name.contains(",")) {
						l.add(map("cat_type", CAT_TYPES[i], "cat_name", name));
					}
				}
			}
			r.put("renewallinse", l);
			return done(r, 1, l.size() + " categories");
		case "fetchamcdata":
		case "fetchexntproductdata":
			rec = get("warranty", pid) == null ? null : find(action.equals("fetchamcdata") ? "amc" : "ext", "product_id", pid);
			if (rec == null) {
				return done(r, 0, "Nothing found for this product");
			}
			r.put("data", action.equals("fetchamcdata") ? rec : Collections.singletonList(rec));
			return done(r, 1, "Found");
		case "deletproductimage":
		case "deletlicenseimage":
			boolean product = action.equals("deletproductimage");
			rec = product ? get("warranty", pid) : get("license", p.get("linces_id"));
			if (rec == null) {
				return done(r, 0, "Unknown record");
			}
			rec.put(product ? (s(p, "is_warranty").equals("Y") ? "warranty_card" : "purchase_invoice") : "image_url", product ? "0" : "");
			return done(r, 1, "Image deleted");
		case "lincesrenewal":
			rec = get("license", p.get("lincenseid"));
			if (rec == null) {
				return done(r, 0, "Unknown licence");
			}
			Map<String, String> renewal = add("renewal", g);
			save(renewal, p, "renewal");
			for (String k : renewal.keySet()) {
				if (!k.endsWith("id")) {
					rec.put(k, renewal.get(k));
				}
			}
			return done(r, 1, "Licence renewed");
		case "adduser":
			if (find("user", "email", s(p, "email")) != null) {
				return done(r, 0, "This email is already registered");
			}
			rec = add("user", g);
			save(rec, p, "user");
			r.put("userid", Integer.valueOf(rec.get("userid")));
			return done(r, 1, "User invited");
		case "updateuserrole":
			rec = get("user", p.get("updated_by"));
			if (rec == null || !rec.get("group_id").equals(g) || !rec.get("role").matches("[01]")) {
				return done(r, 0, "You may not change this user's role");
			}
			user.put("role", s(p, "role"));
			return done(r, 1, "Role changed");
		case "userforgetdevice":
			rec = get("device", p.get("id"));
			if (rec == null || !rec.get("user_id").equals(uid)) {
				return done(r, 0, "Unknown device");
			}
			if (s(p, "status").equals("2")) {
				remove("device", rec);
			} else {
				rec.put("status", s(p, "status"));
			}
			return done(r, 1, "Device updated");
		case "data_export":
			return s(p, "data_type").isEmpty() ? done(r, 0, "Choose the data to export")
					: done(r, 1, s(p, "data_type") + " sent to " + user.get("email"));
		default:
			return done(r, 0, "Unknown endpoint " + action);
		}
	}

	/** Registers or refreshes the device the user signs in from, and replies with the user. */
	Map<String, Object> login(Map<String, Object> r, Map<String, String> u, Map<String, String> p) {
		String key = s(p, "device_id").isEmpty() ? "device_name" : "device_id", now = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, String> device = find("device", "user_id", u.get("userid"), key, s(p, key));
		if (device == null) {
			device = add("device", u.get("group_id"));
			device.putAll(map("user_id", u.get("userid"), "status", "1"));
		}
		if (device.get("status").equals("0")) {
			return done(r, 0, "This device was forgotten");
		}
		save(device, p, "device");
		device.put("last_login_date", now);
		u.put("last_login_date", now);
		r.put("data", Collections.singletonList(map("user_id", u.get("userid"), "role", u.get("role"), "name",
				u.get("username"), "email", u.get("email"))));
		return done(r, 1, "Welcome " + u.get("username"));
	}

	/** Copies the params named by the module's keys into the record; a param left out keeps the value. */
	void save(Map<String, String> rec, Map<String, String> p, String module) {
		for (String spec : SPECS.get(module)) {
			String[] k = spec.split("/");
			String v = p.get(k[k.length - 1]), empty = ZERO.contains(k[0]) ? "0" : "";
			if (v == null || v.equals("nochange") && IMAGES.contains(k[0])) {
				if (!rec.containsKey(k[0])) {
					rec.put(k[0], empty);
				}
			} else if (v.isEmpty()) {
				rec.put(k[0], empty);
			} else if (IMAGES.contains(k[0])) {
				String path = "/uploads/" + (++lastId) + ".jpg";
				files.put(path, Base64.getMimeDecoder().decode(v));
				rec.put(k[0], HOST + path);
			} else {
				rec.put(k[0], v);
			}
		}
	}

	Map<String, String> add(String module, String group) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		String id = String.valueOf(++lastId);
		rec.put(SPECS.get(module)[0], id);
		rec.put("group_id", group == null ? id : group);
		store.get(module).put(lastId, rec);
		return rec;
	}

	/** Deletes a record with its images and dates, notes its id, and unlinks the products that point to it. */
	void remove(String module, Map<String, String> rec) {
		String id = rec.get(SPECS.get(module)[0]), key = module + rec.get("group_id");
		store.get(module).remove(Integer.valueOf(id));
		deleted.put(key, deleted.containsKey(key) ? deleted.get(key) + "," + id : id);
		Map<String, String> product = get("warranty", rec.get("product_id"));
		if (product != null) {
			product.put(SPECS.get(module)[0], "0");
		}
		for (String linked : new String[] { "amc", "ext", "service" }) {
			for (Map<String, String> x : list(linked, "product_id", id)) {
				x.put("product_id", "0");
			}
		}
		for (Map<String, String> image : list("image", "doc_id", id, "module", module)) {
			remove("image", image);
		}
		for (Map<String, String> date : list("date", "service_id", id)) {
			remove("date", date);
		}
	}

	/** Reply copies of records, documents and services with their images and dates. */
	List<Map<String, Object>> out(List<Map<String, String>> recs, String module) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, String> rec : recs) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(rec);
			o.remove("password");
			if (module.equals("document") || module.equals("service")) {
				o.put("images", list("image", "doc_id", rec.get(SPECS.get(module)[0]), "module", module));
			}
			if (module.equals("service")) {
				o.put("dates", list("date", "service_id", rec.get("service_id")));
			}
			l.add(o);
		}
		return l;
	}

	public synchronized Map<String, String> get(String module, String id) {
		try {
			return store.get(module).get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The module's records whose keys hold the given values (key, value, ...). */
	public synchronized List<Map<String, String>> list(String module, String... kv) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		next: for (Map<String, String> rec : store.get(module).values()) {
			for (int i = 0; i < kv.length; i += 2) {
				if (!kv[i + 1].equals(rec.get(kv[i]))) {
					continue next;
				}
			}
			l.add(rec);
		}
		return l;
	}

	public synchronized Map<String, String> find(String module, String... kv) {
		List<Map<String, String>> l = list(module, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	static Map<String, Object> done(Map<String, Object> r, int status, String message) {
		r.put("status", status);
		r.put("message", message);
		return r;
	}

	static String s(Map<String, String> m, String key) {
		return m.get(key) == null ? "" : m.get(key);
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, String[]> table(String... rows) {
		Map<String, String[]> m = new HashMap<String, String[]>();
		for (String row : rows) {
			String[] cells = row.split(" ");
			m.put(cells[0], Arrays.copyOfRange(cells, 1, cells.length));
		}
		return m;
	}

	static void params(String text, Map<String, String> p) throws IOException {
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object item : (List<?>) o) {
				b.append(b.length() == 0 ? "[" : ",").append(json(item));
			}
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o instanceof Integer) {
			return o.toString();
		}
		return "\"" + String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r").replace("\t", "\\t") + "\"";
	}
}
