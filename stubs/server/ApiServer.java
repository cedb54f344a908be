/*
 * Stand-in for the app's API server (ApiUrls.BASE_URL, api.service.example), which can't be had: a small
 * working server on 127.0.0.1:80 that keeps accounts, SMS codes, tokens, companies, images and brand
 * relations in memory, seeded from stubs/server/seed.json (or -Dserver.seed), and answers every call with
 * the JSON of the bean the app reads, encrypted by AesBase64Cryptor with PEINIANG_APP_KEY. Files (logos,
 * images, the APK) are served plain under /files/. -Dserver.latestVersion and -Dserver.isForce set the
 * version /s/update/ reports. Tests call start(), reset(), setLatestVersion(), smsCode(), expireTokens().
 */
package server;

import com.branevel.crypto.AesBase64Cryptor;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

	public static final String FILE_ACCESS = "http://api.service.example/files/";
	/** The running HttpServer (a JDK class, shared by every class loader) is kept under this key. */
	private static final String INSTANCE_KEY = "server.ApiServer.instance";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4YaOBFTEMLQkAdntLAWbUZrkAAAAASUVORK5CYII=");
	private static final String[] COMPANY_FIELDS = { "contacts", "name", "fullName", "mobilePhone", "mobilePhone2",
			"telephone1", "telephone2", "province", "city", "district", "address", "longitude", "latitude",
			"accountType", "description" };
	private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\"");
	private static final Gson GSON = new Gson();
	private static final Random RANDOM = new Random();

	private static HttpServer server;
	private static Db db;

	/** The seed file's shape, and the live state after it is read. */
	static class Db {
		LinkedHashMap<String, List<String>> cities;
		List<String> hot;
		List<Map<String, Object>> brands, companies, images, accounts;
		List<List<String>> relations;
		Map<String, Object> version;
		transient Map<String, String> tokens = new HashMap<String, String>();
		transient Set<String> expired = new HashSet<String>();
		transient Map<String, String> codes = new HashMap<String, String>();
		transient Map<String, String> codeTokens = new HashMap<String, String>();
		transient Map<String, byte[]> files = new HashMap<String, byte[]>();
		transient int nextId = 5000;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("API stand-in server on 127.0.0.1:80, latest version " + db.version.get("versionCode"));
		new CountDownLatch(1).await();
	}

	/** Starts the server once; a server left by another class loader (another Robolectric sandbox) is stopped. */
	public static synchronized void start() {
		Object running = System.getProperties().get(INSTANCE_KEY);
		if (server != null && running == server) {
			return;
		}
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
		if (db == null) {
			reset();
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:80", e);
		}
		server.createContext("/", ApiServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ApiServer");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.getProperties().put(INSTANCE_KEY, server);
	}

	/** Back to the seed: accounts, companies, relations, images, files, tokens, codes and version. */
	public static synchronized void reset() {
		try {
			String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("server.seed",
					"stubs/server/seed.json"))), StandardCharsets.UTF_8);
			db = GSON.fromJson(seed, Db.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed", e);
		}
		for (Map<String, Object> brand : db.brands) {
			db.files.put(str(brand, "logo"), PNG);
		}
		for (Map<String, Object> company : db.companies) {
			if (company.get("logo") != null) {
				db.files.put(str(company, "logo"), PNG);
			}
		}
		for (Map<String, Object> image : db.images) {
			image.put("smallUrl", image.get("url"));
			db.files.put(str(image, "url"), PNG);
		}
		byte[] apk = new byte[64 * 1024];
		System.arraycopy(new byte[] { 'P', 'K', 3, 4 }, 0, apk, 0, 4);
		db.files.put(str(db.version, "apk"), apk);
		if (System.getProperty("server.latestVersion") != null) {
			db.version.put("versionCode", System.getProperty("server.latestVersion"));
		}
		if (System.getProperty("server.isForce") != null) {
			db.version.put("isForce", System.getProperty("server.isForce"));
		}
	}

	/** The version /s/update/ reports from now on. */
	public static synchronized void setLatestVersion(int versionCode, String isForce) {
		db.version.put("versionCode", String.valueOf(versionCode));
		db.version.put("isForce", isForce);
	}

	/** The last code /valid_code.htm sent to this phone, or null. */
	public static synchronized String smsCode(String phone) {
		return db.codes.get(phone);
	}

	/**
	 * Every token issued so far becomes stale: the next call with it answers statusCode 1000, until its
	 * account signs in again (the app repeats the very request, old token and all, after signing in).
	 */
	public static synchronized void expireTokens() {
		db.expired.addAll(db.tokens.values());
	}

	static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "text/plain; charset=UTF-8";
		byte[] out;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				synchronized (ApiServer.class) {
					out = db.files.get(path.substring(7));
				}
				type = URLConnection.guessContentTypeFromName(path);
				type = type == null ? "application/vnd.android.package-archive" : type;
			} else {
				Map<String, String> params = new HashMap<String, String>();
				Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();
				parseForm(exchange.getRequestURI().getRawQuery(), params);
				byte[] body = exchange.getRequestBody().readAllBytes();
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				if (contentType != null && contentType.startsWith("multipart/form-data")) {
					parseMultipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params, files);
				} else {
					parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
				}
				Object answer;
				synchronized (ApiServer.class) {
					answer = answer(path, params, files);
				}
				out = answer == null ? null : AesBase64Cryptor.encrypt(GSON.toJson(answer),
						System.getenv("PEINIANG_APP_KEY")).getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				status = 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = null;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out == null ? -1 : out.length);
		if (out != null) {
			exchange.getResponseBody().write(out);
		}
		exchange.close();
	}

	static Object answer(String path, Map<String, String> p, Map<String, List<byte[]>> files) {
		switch (path) {
		case "/i/c/citylist":
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, List<String>> province : db.cities.entrySet()) {
				List<Object> cities = new ArrayList<Object>();
				for (String city : province.getValue()) {
					cities.add(rec("province", province.getKey(), "city", city));
				}
				map.put(province.getKey(), cities);
			}
			return ok("map", map, "hot", db.hot);
		case "/i/b/list":
			return brandList(p.get("city"), p.get("type"), p.get("flag"), "1".equals(p.get("showAll")));
		case "/i/c/details":
			return details(p.get("companyId"), p.get("brandId"));
		case "/s/update/":
			int code = Integer.parseInt(str(db.version, "versionCode"));
			return ok("id", "1", "versionCode", String.valueOf(code), "versionName", "1." + (code - 1),
					"updateDate", db.version.get("updateDate"), "isForce", db.version.get("isForce"),
					"description", db.version.get("description"), "downloadUrl", FILE_ACCESS + db.version.get("apk"),
					"packageName", p.get("packageName"));
		case "/valid_code.htm":
			String phone = p.get("phoneNo");
			if (phone == null || phone.isEmpty()) {
				return fail("手机号不能为空");
			}
			db.codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
			db.codeTokens.put(phone, UUID.randomUUID().toString());
			System.out.println("[ApiServer] SMS to " + phone + ": 您的验证码是 " + db.codes.get(phone));
			return ok("codeToken", db.codeTokens.get(phone));
		case "/s/u/register.htm":
			return register(p.get("mobilePhone"), p.get("password"), p.get("nickName"), p);
		case "/s/u/newpwd.htm":
			return newPassword(p.get("phone"), p.get("pwd1"), p);
		case "/s/u/login.htm":
			Map<String, Object> account = find(db.accounts, "mobilePhone", p.get("mobilePhone"));
			if (account == null || p.get("password") == null || !p.get("password").equals(account.get("password"))) {
				return fail("手机号或密码错误");
			}
			return signIn(account);
		case "/s/u/thirdPartyLogin.json":
			return thirdPartyLogin(p.get("thirdPartyId"), p.get("nickName"));
		default:
		}
		if (path.matches("/i/b/d_[^/]+\\.htm")) {
			return businessList(path.substring(7, path.length() - 4), p.get("city"));
		}
		if (!path.startsWith("/i/c/") && !path.equals("/s/u/bindThirdPartyRelation.json")) {
			return null;
		}
		String accountId = p.get("accessToken") == null ? null : db.tokens.get(p.get("accessToken"));
		accountId = db.expired.contains(accountId) ? null : accountId;
		Map<String, Object> account = find(db.accounts, "id", accountId);
		if (account == null) {
			return result(1000, false, "登录已过期，请重新登录", null);
		}
		return signedIn(path, account, p, files);
	}

	static Object signedIn(String path, Map<String, Object> account, Map<String, String> p,
			Map<String, List<byte[]>> files) {
		String companyId = p.get("companyId");
		Map<String, Object> company = find(db.companies, "id", companyId);
		switch (path) {
		case "/s/u/bindThirdPartyRelation.json":
			Map<String, Object> other = find(db.accounts, "thirdPartyId", p.get("thirdPartyId"));
			if (other != null && other != account) {
				return fail("该QQ号已绑定其他账号");
			}
			account.put("thirdPartyId", p.get("thirdPartyId"));
			return ok();
		case "/i/c/baseInfo":
			return baseInfo(account);
		case "/i/c/submit":
			company = companyOf(account, p.get("id"));
			if (company == null) {
				return fail("商家不存在");
			}
			for (String field : COMPANY_FIELDS) {
				if (p.get(field) != null) {
					company.put(field, p.get(field));
				}
			}
			return ok("companyId", company.get("id"));
		case "/i/c/uploadLogo":
			company = companyOf(account, companyId);
			if (company == null || files.get("logo") == null) {
				return fail(company == null ? "商家不存在" : "没有上传图片");
			}
			String logo = "logo/company_" + company.get("id") + "_" + newId() + ".png";
			db.files.put(logo, files.get("logo").get(0));
			company.put("logo", logo);
			return ok("companyId", company.get("id"));
		case "/i/c/uploadImage":
			company = companyOf(account, companyId);
			if (company == null) {
				return fail("商家不存在");
			}
			for (String kind : Arrays.asList("companyImages", "businessLicense", "shopImage", "businessCard")) {
				for (byte[] bytes : files.containsKey(kind) ? files.get(kind) : new ArrayList<byte[]>()) {
					if (kind.equals("businessLicense") || kind.equals("shopImage")) {
						db.images.removeAll(images(str(company, "id"), kind));
					}
					String id = newId();
					String url = "images/" + company.get("id") + "_" + id + ".jpg";
					db.files.put(url, bytes);
					db.images.add(rec("id", id, "relationId", company.get("id"), "kind", kind, "url", url,
							"smallUrl", url, "sort", images(str(company, "id"), kind).size() + 1));
				}
			}
			return ok("companyId", company.get("id"));
		case "/i/c/getCompanyImages":
			return ok("fileAccess", FILE_ACCESS, "companyImages", images(companyId, "companyImages"));
		case "/i/c/getImageAuthentication":
			List<Map<String, Object>> license = images(companyId, "businessLicense");
			List<Map<String, Object>> shop = images(companyId, "shopImage");
			return ok("fileAccess", FILE_ACCESS, "businessLicense", license.isEmpty() ? null : license.get(0),
					"shopImage", shop.isEmpty() ? null : shop.get(0), "businessCard", images(companyId, "businessCard"));
		case "/i/c/deleteImageById":
			Map<String, Object> image = find(db.images, "id", p.get("imageId"));
			if (image == null || !image.get("relationId").equals(companyId)) {
				return fail("图片不存在");
			}
			db.images.remove(image);
			db.files.remove(str(image, "url"));
			return ok();
		default:
		}
		if (company == null) {
			return path.matches("/i/c/(verify|relationBrands|saveBrandCompanyRelation)") ? fail("商家不存在") : null;
		}
		switch (path) {
		case "/i/c/verify":
			company.put("authStep", "5");
			return ok("companyId", companyId);
		case "/i/c/relationBrands":
			List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> brand : brandsOf(companyId)) {
				if (ofAccountType(brand, p.get("accountType"))) {
					related.add(brand);
				}
			}
			return ok("fileAccess", FILE_ACCESS, "relationBrands", related);
		case "/i/c/saveBrandCompanyRelation":
			db.relations.removeIf(relation -> relation.get(0).equals(companyId));
			for (String brandId : (p.get("brandIds") == null ? "" : p.get("brandIds")).split(",")) {
				if (!brandId.trim().isEmpty()) {
					db.relations.add(Arrays.asList(companyId, brandId.trim()));
				}
			}
			if (p.get("accountType") != null) {
				company.put("accountType", p.get("accountType"));
			}
			return ok("companyId", companyId);
		default:
			return null;
		}
	}

	static Object brandList(String city, String type, String flag, boolean showAll) {
		List<Object> list = new ArrayList<Object>();
		Map<String, List<Object>> map = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> brand : db.brands) {
			if (!brand.get("type").equals(type) || (!showAll && companiesOf(str(brand, "id"), city).isEmpty())) {
				continue;
			}
			if ("1".equals(type)) {
				list.add(brand);
			} else if (flag == null || flag.isEmpty() || flag.equals(brand.get("category"))) {
				map.computeIfAbsent(str(brand, "category"), k -> new ArrayList<Object>()).add(brand);
			}
		}
		return "1".equals(type) ? ok("fileAccess", FILE_ACCESS, "list", list) : ok("fileAccess", FILE_ACCESS, "map", map);
	}

	static Object businessList(String brandId, String city) {
		Map<String, Object> brand = find(db.brands, "id", brandId);
		if (brand == null) {
			return fail("品牌不存在");
		}
		Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
		groups.put("常用", new ArrayList<Object>());
		for (Map<String, Object> company : companiesOf(brandId, city)) {
			Map<String, Object> shop = new LinkedHashMap<String, Object>(company);
			shop.put("brandId", brandId);
			shop.put("brandName", brand.get("name"));
			String district = company.get("district") == null ? "其他" : str(company, "district");
			groups.computeIfAbsent(district, k -> new ArrayList<Object>()).add(shop);
		}
		return ok("fileAccess", FILE_ACCESS, "brand", brand, "partShopMap", groups);
	}

	static Object details(String companyId, String brandId) {
		Map<String, Object> company = find(db.companies, "id", companyId);
		if (company == null) {
			return fail("商家不存在");
		}
		List<Map<String, Object>> scope = brandsOf(companyId);
		return ok("fileAccess", FILE_ACCESS, "company", company, "brand", find(db.brands, "id", brandId),
				"businessScope", scope, "companyImages", images(companyId, "companyImages"));
	}

	static Object baseInfo(Map<String, Object> account) {
		Map<String, Object> company = find(db.companies, "id", str(account, "companyId"));
		Object auth = null;
		int authImages = 0;
		if (company != null) {
			String id = str(company, "id");
			String step = company.get("authStep") == null ? "1" : str(company, "authStep");
			if (!"1".equals(company.get("authentication"))) {
				auth = rec("id", id, "user_id", account.get("id"), "company_id", id, "step", step,
						"description", "5".equals(step) ? "认证中，请耐心等待审核" : "未认证");
			}
			authImages = images(id, "businessLicense").size() + images(id, "shopImage").size()
					+ images(id, "businessCard").size();
		}
		return ok("fileAccess", FILE_ACCESS, "company", company, "companyImageCount",
				company == null ? 0 : images(str(company, "id"), "companyImages").size(), "authenticationImageCount",
				authImages, "isNeedBindThirdParty", account.get("thirdPartyId") == null, "auth", auth);
	}

	static Object register(String phone, String password, String nickName, Map<String, String> p) {
		if (!codeMatches(phone, p)) {
			return fail("验证码错误");
		}
		if (find(db.accounts, "mobilePhone", phone) != null) {
			return fail("该手机号已注册");
		}
		db.accounts.add(rec("id", newId(), "mobilePhone", phone, "password", password, "nickName", nickName));
		db.codes.remove(phone);
		return ok();
	}

	static Object newPassword(String phone, String password, Map<String, String> p) {
		if (!codeMatches(phone, p)) {
			return fail("验证码错误");
		}
		Map<String, Object> account = find(db.accounts, "mobilePhone", phone);
		if (account == null) {
			return fail("该手机号未注册");
		}
		account.put("password", password);
		db.codes.remove(phone);
		return ok();
	}

	static boolean codeMatches(String phone, Map<String, String> p) {
		return phone != null && db.codes.containsKey(phone) && db.codes.get(phone).equals(p.get("code"))
				&& db.codeTokens.get(phone).equals(p.get("codeToken"));
	}

	static Object thirdPartyLogin(String thirdPartyId, String nickName) {
		if (thirdPartyId == null || thirdPartyId.isEmpty()) {
			return fail("QQ登录失败");
		}
		Map<String, Object> account = find(db.accounts, "thirdPartyId", thirdPartyId);
		if (account == null) {
			account = rec("id", newId(), "nickName", nickName, "thirdPartyId", thirdPartyId);
			db.accounts.add(account);
		}
		return signIn(account);
	}

	static Object signIn(Map<String, Object> account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		db.tokens.put(token, str(account, "id"));
		db.expired.remove(str(account, "id"));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return ok("user", rec("id", account.get("id"), "nickName", account.get("nickName"), "mobilePhone",
				account.get("mobilePhone"), "type", "1", "status", "1", "createTime", now, "lastLoginTime", now),
				"accessToken", token);
	}

	/** The account's company for an empty id (made when it has none), else the company of that id. */
	static Map<String, Object> companyOf(Map<String, Object> account, String id) {
		if (id != null && !id.isEmpty()) {
			return find(db.companies, "id", id);
		}
		Map<String, Object> company = find(db.companies, "id", str(account, "companyId"));
		if (company == null) {
			company = rec("id", newId(), "authentication", "0", "status", "1", "createTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			db.companies.add(company);
			account.put("companyId", company.get("id"));
		}
		return company;
	}

	static List<Map<String, Object>> companiesOf(String brandId, String city) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> company : db.companies) {
			if (db.relations.contains(Arrays.asList(str(company, "id"), brandId))
					&& (city == null || city.equals(company.get("city")))) {
				found.add(company);
			}
		}
		return found;
	}

	static List<Map<String, Object>> brandsOf(String companyId) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (List<String> relation : db.relations) {
			Map<String, Object> brand = find(db.brands, "id", relation.get(1));
			if (relation.get(0).equals(companyId) && brand != null) {
				found.add(brand);
			}
		}
		return found;
	}

	static boolean ofAccountType(Map<String, Object> brand, String accountType) {
		if ("2".equals(accountType)) {
			return "1".equals(brand.get("type"));
		}
		if ("3".equals(accountType) || "4".equals(accountType)) {
			return ("3".equals(accountType) ? "专项服务" : "通用配件").equals(brand.get("category"));
		}
		return true;
	}

	static List<Map<String, Object>> images(String companyId, String kind) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> image : db.images) {
			if (image.get("relationId").equals(companyId) && image.get("kind").equals(kind)) {
				found.add(image);
			}
		}
		return found;
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
		for (Map<String, Object> item : list) {
			if (value != null && value.equals(item.get(key))) {
				return item;
			}
		}
		return null;
	}

	static String str(Map<String, Object> map, String key) {
		return map.get(key) == null ? null : map.get(key).toString();
	}

	static String newId() {
		return String.valueOf(db.nextId++);
	}

	static Map<String, Object> rec(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static Map<String, Object> ok(Object... data) {
		return result(0, true, null, rec(data));
	}

	static Map<String, Object> fail(String errorMsg) {
		return result(0, false, errorMsg, null);
	}

	static Map<String, Object> result(int statusCode, boolean result, String errorMsg, Object data) {
		return rec("statusCode", statusCode, "result", result, "errorMsg", errorMsg, "data", data);
	}

	static void parseForm(String raw, Map<String, String> params) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			// A field sent without '=' (a null value in the app's map) arrives as null and changes nothing.
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, List<byte[]>> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(part);
			if (headEnd < 0 || !name.find() || name.start() > headEnd) {
				continue;
			}
			byte[] content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2))
					.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, headEnd).contains("filename=")) {
				files.computeIfAbsent(name.group(1), k -> new ArrayList<byte[]>()).add(content);
			} else {
				params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
	}
}
