/*
 * Stand-in for the shop's backend: the shop's state (seeded from shop-data.json) and the work of
 * each endpoint. Every reply is a JSON object; "code" "1" means success.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop {
	private static final int PAGE_SIZE = 5;
	private final JSONObject data;
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<JSONObject> customSearches = new ArrayList<>();
	private final List<JSONObject> feedbacks = new ArrayList<>();
	private final Random random = new Random();
	private int nextId = 100;

	Shop() throws IOException, JSONException {
		data = new JSONObject(new String(resource("shop-data.json"), StandardCharsets.UTF_8));
	}

	private static byte[] resource(String path) throws IOException {
		InputStream in = Shop.class.getResourceAsStream("/" + path);
		if (in == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	/** An uploaded file, or a seeded one beside the data file; null when there is none. */
	byte[] file(String path) throws IOException {
		byte[] upload = uploads.get(path);
		return upload != null || path.contains("..") ? upload : resource(path);
	}

	/** The whole state, seeded and changed since, for a test that checks or sets it up. */
	public JSONObject data() {
		return data;
	}

	/** The code last sent to the phone by SMS. */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The custom-search requests received, and the feedback. */
	public List<JSONObject> customSearches() {
		return customSearches;
	}

	public List<JSONObject> feedbacks() {
		return feedbacks;
	}

	JSONObject call(String name, ShopServer.Request r) throws JSONException {
		switch (name) {
		// 账号
		case "login": return login(r);
		case "sendsms": return sendSms(r);
		case "gerenregin": return register(r, false);
		case "reginqiye": return register(r, true);
		case "findpwd": return findPwd(r);
		case "updatepwd": return updatePwd(r);
		case "updateusername": return updateUserName(r);
		case "setuserhead": return setUserHead(r);
		case "getuserinfo": return userInfo(r.get("id"));
		case "updateoneqiyeinfo": return updateCompany(r);
		case "updateoneqiyeinfosz": return updateCompanyCertificate(r);
		case "getmyCount": return myCount(r);
		// 商品与搜索
		case "index": return index();
		case "getalltjpinpai": return allRecommendedBrands();
		case "getalltjchanpin": return allRecommendedProducts();
		case "getpinpai": return brands();
		case "gettypebypid": return typesOf(r.get("pid"));
		case "getpinpaiinfo": return brandInfo(r.get("ppid"));
		case "gettypesearchinfo": return typeSearchInfo(r.get("pid"));
		case "fuzzysearch": return fuzzySearch(r);
		case "getpinpaisearch2": return brandSearch(r);
		case "gettypesearchre2": return typeSearch(r);
		case "getonefuzzysearch2": return productDetail(r);
		case "upcustomsearchandroid": return customSearch(r);
		// 收藏
		case "addusercollection": return addCollection(r);
		case "getusercollection": return collections(r);
		case "deleteusercollection": return deleteUserItem("collections", r);
		// 购物车与订单
		case "addandupdatecat": return addToCart(r);
		case "getcat": return cart(r.get("uid"), null);
		case "deletecat": return deleteUserItem("cart", r);
		case "paycar": return cart(r.get("uid"), r.get("chanpinids"));
		case "savecattoorder": return saveOrder(r);
		case "getuserorder": return orders(r);
		case "getuserorderxq": return orderDetail(r.get("orderid"));
		case "deleteuserorder": return deleteOrder(r.get("oid"));
		case "sureuporder": return confirmOrder(r.get("oid"));
		// 地址
		case "getalluseraddr": return addresses(r.get("userid"));
		case "adduseraddr": return saveAddress(r, null);
		case "updateuseraddr": return saveAddress(r, r.get("addrid"));
		case "deleteuseraddr": return deleteAddress(r);
		case "getarea": return areas(r);
		// 积分商城
		case "indexjifen": return pointsIndex(r.get("id"));
		case "jifenshopsearch": return pointsSearch(r);
		case "jifenshopgetone": return pointsGoods(r.get("id"));
		case "jifenshopdh": return exchange(r);
		case "getmyjifendh": return exchanges(r);
		case "getmycountjf": return new JSONObject().put("code", "1").put("jf", points(r.get("uid")));
		// 消息与服务
		case "getmymessage": return messages(r);
		case "getfeedbacktype": return ok().put("all", data.getJSONArray("feedback_types"));
		case "upfeedbackinfo": return feedback(r);
		case "getabout": return page("about");
		case "getshfw": return page("shfw");
		case "getserviceterms": return page("terms");
		case "getsoftbbh": return ok().put("version", data.getJSONObject("version").getString("version"))
				.put("url", data.getJSONObject("version").getString("url"));
		default: return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", "1").put("message", "操作成功！");
	}

	private static JSONObject fail(String code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private List<JSONObject> list(String key) throws JSONException {
		return list(data.getJSONArray(key));
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			items.add(array.getJSONObject(i));
		return items;
	}

	private JSONObject find(String key, String field, String value) throws JSONException {
		for (JSONObject item : list(key))
			if (item.optString(field).equals(value))
				return item;
		return null;
	}

	/** The user's entry for the product in "collections" or "cart", or null. */
	private JSONObject userItem(String key, String uid, String cid) throws JSONException {
		for (JSONObject item : list(key))
			if (item.getString("uid").equals(uid) && item.getString("cid").equals(cid))
				return item;
		return null;
	}

	/** Takes the user's entry for the product out of "collections" or "cart". */
	private JSONObject deleteUserItem(String key, ShopServer.Request r) throws JSONException {
		JSONObject item = userItem(key, r.get("uid"), r.get("cid"));
		if (item == null)
			return fail("0", "删除失败！");
		remove(key, item);
		return ok();
	}

	private void remove(String key, JSONObject item) throws JSONException {
		JSONArray array = data.getJSONArray(key);
		for (int i = 0; i < array.length(); i++)
			if (array.getJSONObject(i) == item) {
				array.remove(i);
				return;
			}
	}

	private String newId() {
		return String.valueOf(++nextId);
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}

	private static JSONArray array(List<JSONObject> items) {
		JSONArray array = new JSONArray();
		for (JSONObject item : items)
			array.put(item);
		return array;
	}

	/** One page of the items (pageNumber from 1) with CountPage, under "all". */
	private static JSONObject page(List<JSONObject> items, ShopServer.Request r) throws JSONException {
		int countPage = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.max(1, number(r.get("pageNumber"), 1));
		List<JSONObject> shown = new ArrayList<>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++)
			shown.add(items.get(i));
		return ok().put("CountPage", countPage).put("all", array(shown));
	}

	private JSONObject page(String name) throws JSONException {
		return ok().put("context", data.getJSONObject("pages").getString(name));
	}

	private String store(String folder, byte[] file) {
		String path = "upload/" + folder + "/" + newId() + ".jpg";
		uploads.put(path, file);
		return path;
	}

	private JSONObject user(String uid) throws JSONException {
		return uid.isEmpty() ? null : find("users", "user_id", uid);
	}

	private int points(String uid) throws JSONException {
		JSONObject user = user(uid);
		return user == null ? 0 : user.getInt("jf");
	}

	// ---------------------------------------------------------------- 账号

	private JSONObject login(ShopServer.Request r) throws JSONException {
		JSONObject user = find("users", "user_phone", r.get("phone"));
		if (user == null || !user.getString("pwd").equals(r.get("pwd")))
			return fail("0", "手机号或密码错误！");
		return ok().put("user_id", user.getString("user_id")).put("user_zname", user.getString("user_zname"))
				.put("user_logo", user.getString("user_logo")).put("type", user.getString("type"))
				.put("user_phone", user.getString("user_phone"));
	}

	/** With isreg=1 the phone must be new (code 3 when registered); without it it must exist. */
	private JSONObject sendSms(ShopServer.Request r) throws JSONException {
		String phone = r.get("phone");
		boolean registered = find("users", "user_phone", phone) != null;
		if (r.get("isreg").equals("1") == registered)
			return fail("3", registered ? "该号码已经注册！" : "手机号不存在！");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return ok().put("smscode", code);
	}

	private JSONObject register(ShopServer.Request r, boolean company) throws JSONException {
		String phone = r.get("phone");
		List<byte[]> certificates = r.files.get("szfile");
		if (phone.isEmpty() || r.get("pwd").isEmpty() || r.get("code").isEmpty()
				|| company && (r.get("name").isEmpty() || certificates == null || certificates.size() < 3))
			return fail("2", "参数错误！");
		if (find("users", "user_phone", phone) != null)
			return fail("0", "手机号存在！");
		if (!r.get("code").equals(smsCodes.get(phone)))
			return fail("4", "验证码不正确！");
		smsCodes.remove(phone);
		String uid = newId();
		data.getJSONArray("users").put(new JSONObject().put("user_id", uid).put("user_phone", phone)
				.put("pwd", r.get("pwd")).put("user_zname", r.get("zname")).put("user_logo", r.get("txfile"))
				.put("type", company ? "1" : "0").put("issh", "0").put("jf", 0).put("area", r.get("area")));
		if (company)
			data.getJSONArray("companies").put(new JSONObject().put("id", newId()).put("user_id", uid)
					.put("qymc", r.get("name")).put("kpdz", "").put("khyh", "").put("yhzh", "").put("qysh", "")
					.put("tel", phone).put("llr", "").put("img_yyzz", store("zhengjian", certificates.get(0)))
					.put("img_swdjz", store("zhengjian", certificates.get(1)))
					.put("img_zzdmz", store("zhengjian", certificates.get(2))).put("addtime", now()).put("issh", "0"));
		return ok().put("message", "注册成功！");
	}

	private JSONObject findPwd(ShopServer.Request r) throws JSONException {
		JSONObject user = find("users", "user_phone", r.get("phone"));
		if (user == null || r.get("pwd").isEmpty())
			return fail("0", "手机号不存在！");
		user.put("pwd", r.get("pwd"));
		return ok();
	}

	private JSONObject updatePwd(ShopServer.Request r) throws JSONException {
		JSONObject user = user(r.get("uid"));
		if (user == null || !user.getString("pwd").equals(r.get("oldpwd")) || r.get("newpwd").isEmpty())
			return fail("0", "旧密码不正确！");
		user.put("pwd", r.get("newpwd"));
		return ok();
	}

	private JSONObject updateUserName(ShopServer.Request r) throws JSONException {
		JSONObject user = user(r.get("uid"));
		if (user == null || r.get("name").isEmpty())
			return fail("0", "修改失败！");
		user.put("user_zname", r.get("name"));
		return ok().put("message", "修改成功！");
	}

	private JSONObject setUserHead(ShopServer.Request r) throws JSONException {
		JSONObject user = user(r.get("uid"));
		List<byte[]> files = r.files.get("txfile");
		if (user == null || files == null)
			return fail("0", "上传失败！");
		String path = store("head", files.get(0));
		user.put("user_logo", path);
		return ok().put("imgurl", path);
	}

	private JSONObject userInfo(String uid) throws JSONException {
		JSONObject user = user(uid);
		if (user == null)
			return fail("0", "用户不存在！");
		JSONObject shown = new JSONObject(user.toString());
		shown.remove("pwd");
		List<JSONObject> companies = new ArrayList<>();
		for (JSONObject company : list("companies"))
			if (company.getString("user_id").equals(uid))
				companies.add(company);
		return ok().put("user", shown).put("qiyeinfo", array(companies));
	}

	private JSONObject updateCompany(ShopServer.Request r) throws JSONException {
		JSONObject company = find("companies", "id", r.get("id"));
		if (company == null)
			return fail("0", "企业不存在！");
		for (String field : new String[] { "qymc", "kpdz", "khyh", "yhzh", "qysh", "tel", "llr" })
			if (r.get(field).isEmpty())
				return fail("2", "请完善企业资料！");
		for (String field : new String[] { "qymc", "kpdz", "khyh", "yhzh", "qysh", "tel", "llr" })
			company.put(field, r.get(field));
		return ok().put("message", "修改成功！");
	}

	private JSONObject updateCompanyCertificate(ShopServer.Request r) throws JSONException {
		JSONObject company = find("companies", "id", r.get("id"));
		String[] fields = { "img_yyzz", "img_swdjz", "img_zzdmz" };
		int type = number(r.get("type"), 0);
		List<byte[]> files = r.files.get("imgs");
		if (company == null || type < 1 || type > 3 || files == null)
			return fail("0", "上传失败！");
		company.put(fields[type - 1], store("zhengjian", files.get(0)));
		return ok();
	}

	/** Points, messages newer than time (ms) and the order counts by status 0, 1, 2. */
	private JSONObject myCount(ShopServer.Request r) throws JSONException {
		String uid = r.get("uid");
		long time = Long.parseLong(r.get("time").isEmpty() ? "0" : r.get("time"));
		int unread = 0;
		for (JSONObject message : list("messages"))
			if ((message.getString("uid").isEmpty() || message.getString("uid").equals(uid))
					&& message.getLong("time") > time)
				unread++;
		int[] counts = new int[3];
		for (JSONObject order : list("orders"))
			if (order.getString("uid").equals(uid) && order.getInt("o_stuts") < 3)
				counts[order.getInt("o_stuts")]++;
		return ok().put("jf", String.valueOf(points(uid))).put("msgcount", String.valueOf(unread))
				.put("ordercount1", String.valueOf(counts[0])).put("ordercount2", String.valueOf(counts[1]))
				.put("ordercount3", String.valueOf(counts[2]));
	}

	// ---------------------------------------------------------------- 商品与搜索

	private JSONObject brand(String ppid) throws JSONException {
		return find("brands", "pp_id", ppid);
	}

	/** The whole model: prefix, model and suffix, e.g. 6204-2RS. */
	private static String model(JSONObject p) throws JSONException {
		String suffix = p.getString("cp_xh_h");
		return p.getString("cp_xh_q") + p.getString("cp_xh") + (suffix.isEmpty() ? "" : "-" + suffix);
	}

	private JSONObject index() throws JSONException {
		List<JSONObject> brands = new ArrayList<>();
		for (JSONObject brand : list("brands"))
			if (brand.getString("pp_istj").equals("1"))
				brands.add(new JSONObject().put("pp_id", brand.getString("pp_id")).put("pp_logo", brand.getString("pp_logo")));
		List<JSONObject> products = new ArrayList<>();
		for (JSONObject p : list("products"))
			if (p.getString("istj").equals("1"))
				products.add(new JSONObject().put("cp_id", p.getString("cp_id")).put("cp_logo", p.getString("cp_logo")));
		return ok().put("ads", data.getJSONArray("ads")).put("tjpp", array(brands)).put("tjcp", array(products));
	}

	private JSONObject brandItem(JSONObject brand) throws JSONException {
		return new JSONObject(brand.toString()).put("pp_logo_max", brand.getString("pp_logo"));
	}

	private JSONObject allRecommendedBrands() throws JSONException {
		List<JSONObject> brands = new ArrayList<>();
		for (JSONObject brand : list("brands"))
			if (brand.getString("pp_istj").equals("1"))
				brands.add(brandItem(brand));
		return ok().put("tjpp", array(brands));
	}

	private JSONObject allRecommendedProducts() throws JSONException {
		List<JSONObject> products = new ArrayList<>();
		for (JSONObject p : list("products"))
			if (p.getString("istj").equals("1"))
				products.add(new JSONObject().put("cp_id", p.getString("cp_id")).put("cp_logo", p.getString("cp_logo"))
						.put("cp_name", p.getString("cp_name")).put("cp_pinpai_id", p.getString("pp_id")));
		return ok().put("tjpp", array(products));
	}

	private JSONObject brands() throws JSONException {
		List<JSONObject> brands = new ArrayList<>();
		for (JSONObject brand : list("brands"))
			brands.add(brandItem(brand));
		return ok().put("pps", array(brands));
	}

	private JSONObject typesOf(String pid) throws JSONException {
		List<JSONObject> types = new ArrayList<>();
		for (JSONObject type : list("types"))
			if (type.getString("parent_id").equals(pid))
				types.add(type);
		return ok().put("type", array(types));
	}

	/** The brand, the categories of its products with their sub-types, and its model parts. */
	private JSONObject brandInfo(String ppid) throws JSONException {
		JSONObject brand = brand(ppid);
		if (brand == null)
			return fail("0", "品牌不存在！");
		Map<String, Set<String>> categories = new LinkedHashMap<>();
		Set<String> prefixes = new LinkedHashSet<>(), models = new LinkedHashSet<>(), suffixes = new LinkedHashSet<>();
		for (JSONObject p : list("products"))
			if (p.getString("pp_id").equals(ppid)) {
				categories.computeIfAbsent(p.getString("t1id"), k -> new LinkedHashSet<>()).add(p.getString("t2id"));
				prefixes.add(p.getString("cp_xh_q"));
				models.add(p.getString("cp_xh"));
				suffixes.add(p.getString("cp_xh_h"));
			}
		JSONArray types = new JSONArray();
		for (Map.Entry<String, Set<String>> category : categories.entrySet()) {
			JSONArray subTypes = new JSONArray();
			for (String id : category.getValue()) {
				JSONObject type = find("types", "id", id);
				subTypes.put(new JSONObject().put("id", id).put("logo", type.getString("t_logo"))
						.put("name", type.getString("name")).put("parentId", category.getKey())
						.put("px", type.getString("px")));
			}
			types.put(new JSONObject().put("id", category.getKey())
					.put("name", find("types", "id", category.getKey()).getString("name")).put("types", subTypes));
		}
		return ok().put("pp_id", ppid).put("pp_name", brand.getString("pp_name")).put("pp_logo", brand.getString("pp_logo"))
				.put("pp_addtime", brand.getString("pp_addtime")).put("type", types)
				.put("xhq", parts("cp_xh_q", prefixes)).put("xh", parts("cp_xh", models))
				.put("xhh", parts("cp_xh_h", suffixes));
	}

	private static JSONArray parts(String key, Set<String> values) throws JSONException {
		JSONArray array = new JSONArray();
		for (String value : values)
			array.put(new JSONObject().put(key, value));
		return array;
	}

	private JSONObject typeSearchInfo(String pid) throws JSONException {
		JSONObject options = data.getJSONObject("options");
		JSONObject reply = ok().put("pid", pid).put("t2", typesOf(pid).getJSONArray("type"));
		for (String key : new String[] { "mfq", "bcj", "yx", "jd", "yz" })
			reply.put(key, options.getJSONArray(key));
		return reply;
	}

	private JSONObject searchItem(JSONObject p) throws JSONException {
		return new JSONObject().put("cp_id", p.getString("cp_id")).put("cp_name", p.getString("cp_name"))
				.put("cp_pt_price", p.getString("cp_pt_price")).put("cp_xh", model(p))
				.put("cp_stock", String.valueOf(p.getInt("cp_stock")));
	}

	/** Products where every given field equals its request value; an empty value matches all. */
	private JSONObject search(ShopServer.Request r, String[][] fields, String nameContains) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		products: for (JSONObject p : list("products")) {
			if (nameContains != null && !p.getString("cp_name").contains(nameContains))
				continue;
			for (String[] field : fields) {
				String wanted = r.get(field[0]).trim();
				if (!wanted.isEmpty() && !p.getString(field[1]).equals(wanted))
					continue products;
			}
			found.add(searchItem(p));
		}
		return page(found, r);
	}

	private JSONObject fuzzySearch(ShopServer.Request r) throws JSONException {
		return search(r, new String[0][], r.get("name").trim());
	}

	private JSONObject brandSearch(ShopServer.Request r) throws JSONException {
		return search(r, new String[][] { { "ppid", "pp_id" }, { "t1id", "t1id" }, { "t2id", "t2id" },
				{ "xhq", "cp_xh_q" }, { "xh", "cp_xh" }, { "xhh", "cp_xh_h" } }, null);
	}

	private JSONObject typeSearch(ShopServer.Request r) throws JSONException {
		return search(r, new String[][] { { "tid", "t1id" }, { "nd", "nd" }, { "wd", "wd" }, { "hd", "hd" },
				{ "bcj", "bcj" }, { "mfqid", "mfqid" }, { "yxid", "yxid" }, { "jdid", "jdid" }, { "yzid", "yzid" } },
				null);
	}

	private String optionName(String key, String id) throws JSONException {
		for (JSONObject option : list(data.getJSONObject("options").getJSONArray(key)))
			if (option.getString(key + "_id").equals(id))
				return option.getString(key + "_name");
		return "";
	}

	private static JSONObject property(String name, String value) throws JSONException {
		return new JSONObject().put("name", name).put("value", value).put("hasPorperty", true).put("dw", "")
				.put("dbtype", "").put("dbzd", "").put("id", "").put("pid", "").put("porpertys", "");
	}

	/** The product with its properties (sizes and options); a VIP price only for a known user. */
	private JSONObject productDetail(ShopServer.Request r) throws JSONException {
		JSONObject p = find("products", "cp_id", r.get("cid"));
		if (p == null)
			return fail("0", "参数验证失败！");
		JSONArray sizes = new JSONArray().put(property("内径", p.getString("nd"))).put(property("外径", p.getString("wd")))
				.put(property("厚度", p.getString("hd")));
		JSONArray options = new JSONArray().put(property("密封圈", optionName("mfq", p.getString("mfqid"))))
				.put(property("保持架", optionName("bcj", p.getString("bcj"))))
				.put(property("游隙", optionName("yx", p.getString("yxid"))))
				.put(property("精度", optionName("jd", p.getString("jdid"))))
				.put(property("油脂", optionName("yz", p.getString("yzid"))));
		JSONArray propertys = new JSONArray()
				.put(new JSONObject().put("id", "1").put("name", "尺寸").put("dw", "mm").put("hasPorperty", true)
						.put("porpertys", sizes))
				.put(new JSONObject().put("id", "2").put("name", "配置").put("dw", "-").put("hasPorperty", true)
						.put("porpertys", options));
		return ok().put("cp_id", p.getString("cp_id")).put("cp_name", p.getString("cp_name")).put("cp_xh", model(p))
				.put("cp_pt_price", p.getString("cp_pt_price"))
				.put("vipprice", user(r.get("uid")) == null ? "0.00" : p.getString("vipprice"))
				.put("propertys", propertys);
	}

	private JSONObject customSearch(ShopServer.Request r) throws JSONException {
		List<byte[]> images = r.files.get("img");
		if (images == null || images.size() < 2)
			return fail("0", "请上传两张图片！");
		for (String size : new String[] { "nj", "wj", "hd" })
			if (!r.get(size).matches("\\d+(\\.\\d+)?"))
				return fail("0", "尺寸格式不正确！");
		JSONObject request = new JSONObject().put("id", r.get("id")).put("nj", r.get("nj")).put("wj", r.get("wj"))
				.put("hd", r.get("hd")).put("xq", r.get("xq"))
				.put("imgs", new JSONArray().put(store("custom", images.get(0))).put(store("custom", images.get(1))));
		customSearches.add(request);
		return ok();
	}

	// ---------------------------------------------------------------- 收藏

	private JSONObject addCollection(ShopServer.Request r) throws JSONException {
		if (user(r.get("uid")) == null || find("products", "cp_id", r.get("cid")) == null)
			return fail("0", "添加收藏失败！");
		if (userItem("collections", r.get("uid"), r.get("cid")) != null)
			return fail("2", "已经收藏！");
		data.getJSONArray("collections")
				.put(new JSONObject().put("id", newId()).put("uid", r.get("uid")).put("cid", r.get("cid")));
		return ok();
	}

	private JSONObject collections(ShopServer.Request r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject item : list("collections"))
			if (item.getString("uid").equals(r.get("uid"))) {
				JSONObject p = find("products", "cp_id", item.getString("cid"));
				JSONObject brand = brand(p.getString("pp_id"));
				items.add(new JSONObject().put("id", item.getString("id")).put("ist", p.getInt("cp_stock") > 0 ? "1" : "0")
						.put("pp_name", brand.getString("pp_name")).put("pp_logo", brand.getString("pp_logo"))
						.put("cp_logo", p.getString("cp_logo")).put("cp_xh", model(p)).put("cp_id", p.getString("cp_id"))
						.put("cp_name", p.getString("cp_name")).put("cp_pt_price", p.getString("cp_pt_price")));
			}
		return page(items, r);
	}

	// ---------------------------------------------------------------- 购物车与订单

	/** The price a user pays: the VIP price where there is one. */
	private static double price(JSONObject p) throws JSONException {
		double vip = Double.parseDouble(p.getString("vipprice"));
		return vip > 0 ? vip : Double.parseDouble(p.getString("cp_pt_price"));
	}

	private JSONObject addToCart(ShopServer.Request r) throws JSONException {
		JSONObject p = find("products", "cp_id", r.get("cid"));
		int size = number(r.get("csize"), 0);
		if (user(r.get("uid")) == null || p == null)
			return fail("0", "产品不存在！");
		if (size < 1)
			return fail("0", "数量不正确！");
		if (size > p.getInt("cp_stock"))
			return fail("0", "库存不足！最多可购买" + p.getInt("cp_stock") + "件");
		JSONObject line = userItem("cart", r.get("uid"), r.get("cid"));
		if (line == null)
			data.getJSONArray("cart").put(new JSONObject().put("uid", r.get("uid")).put("cid", r.get("cid")).put("size", size));
		else
			line.put("size", size);
		return ok();
	}

	/** The user's cart lines (or only the chosen ones, ids comma-joined) and their total. */
	private JSONObject cart(String uid, String chosen) throws JSONException {
		if (user(uid) == null)
			return fail("0", "请先登录！");
		List<String> ids = chosen == null ? null : Arrays.asList(chosen.split(","));
		List<JSONObject> lines = new ArrayList<>();
		List<String> kept = new ArrayList<>();
		double total = 0;
		for (JSONObject line : list("cart")) {
			if (!line.getString("uid").equals(uid) || ids != null && !ids.contains(line.getString("cid")))
				continue;
			JSONObject p = find("products", "cp_id", line.getString("cid"));
			total += price(p) * line.getInt("size");
			kept.add(line.getString("cid"));
			lines.add(new JSONObject().put("cp_id", p.getString("cp_id")).put("cp_name", p.getString("cp_name"))
					.put("pp_name", brand(p.getString("pp_id")).getString("pp_name")).put("cp_logo", p.getString("cp_logo"))
					.put("cp_xh", model(p)).put("paymax", p.getInt("cp_stock")).put("size", String.valueOf(line.getInt("size")))
					.put("vipprice", money(price(p))));
		}
		return ok().put("chanpin", array(lines)).put("countprice", total).put("countjifen", 0)
				.put("chanpinids", String.join(",", kept));
	}

	/** An unpaid order from the chosen cart lines, which leave the cart. */
	private JSONObject saveOrder(ShopServer.Request r) throws JSONException {
		String uid = r.get("uid");
		JSONObject address = find("addresses", "addr_id", r.get("addrid"));
		if (address == null || !address.getString("addr_user_id").equals(uid))
			return fail("0", "请选择收货地址！");
		JSONObject company = find("companies", "id", r.get("qyinfoid"));
		if (r.get("isqy").equals("1") && (company == null || !company.getString("user_id").equals(uid)))
			return fail("0", "请选择公司信息！");
		JSONArray lines = new JSONArray();
		for (String cid : r.get("chanpinids").split(",")) {
			JSONObject line = userItem("cart", uid, cid);
			if (line == null)
				continue;
			lines.put(new JSONObject().put("cp_id", cid).put("size", line.getInt("size"))
					.put("price", money(price(find("products", "cp_id", cid)))));
			remove("cart", line);
		}
		if (lines.length() == 0)
			return fail("0", "请选择要下单的产品！");
		String id = newId();
		data.getJSONArray("orders").put(new JSONObject().put("o_id", id).put("o_orderid", "TH" + System.currentTimeMillis() + id)
				.put("uid", uid).put("o_stuts", 0).put("addr_id", address.getString("addr_id"))
				.put("qyinfoid", r.get("qyinfoid")).put("o_addtime", now()).put("lines", lines));
		return ok().put("message", "下单成功！");
	}

	private JSONObject orderItem(JSONObject order) throws JSONException {
		JSONArray products = new JSONArray();
		double total = 0;
		int count = 0;
		for (JSONObject line : list(order.getJSONArray("lines"))) {
			JSONObject p = find("products", "cp_id", line.getString("cp_id"));
			double sum = Double.parseDouble(line.getString("price")) * line.getInt("size");
			total += sum;
			count += line.getInt("size");
			products.put(new JSONObject().put("cp_id", p.getString("cp_id")).put("cp_logo", p.getString("cp_logo"))
					.put("pp_name", brand(p.getString("pp_id")).getString("pp_name")).put("cp_xh", model(p))
					.put("cp_vip_price", line.getString("price")).put("count_vip_price", money(sum))
					.put("size", String.valueOf(line.getInt("size"))));
		}
		return new JSONObject().put("o_id", order.getString("o_id")).put("o_orderid", order.getString("o_orderid"))
				.put("o_addtime", order.getString("o_addtime")).put("o_vip_count", money(total))
				.put("o_stuts", String.valueOf(order.getInt("o_stuts"))).put("o_chanpin_size", String.valueOf(count))
				.put("o_yf", "0.00").put("chanpins", products);
	}

	/** One page of a user's orders of one status ("all" for every one). */
	private JSONObject orders(ShopServer.Request r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject order : list("orders"))
			if (order.getString("uid").equals(r.get("uid"))
					&& (r.get("status").equals("all") || r.get("status").equals(String.valueOf(order.getInt("o_stuts")))))
				items.add(0, orderItem(order));
		return page(items, r);
	}

	/** The detail is asked for by order number (o_orderid); deletion and receipt name the record (o_id). */
	private JSONObject orderDetail(String orderId) throws JSONException {
		JSONObject order = find("orders", "o_orderid", orderId);
		if (order == null)
			return fail("0", "订单不存在！");
		JSONObject reply = orderItem(order).put("code", "1");
		reply.put("addr", address(find("addresses", "addr_id", order.getString("addr_id"))));
		if (!order.optString("o_wl_dh").isEmpty())
			reply.put("o_wuliu_name", order.getString("o_wuliu_name")).put("o_wl_dh", order.getString("o_wl_dh"))
					.put("o_wl_hao", order.getString("o_wl_hao"))
					.put("wuliu", trace(order.getString("o_wl_dh"), order.getString("o_wl_hao")));
		return reply;
	}

	private JSONObject deleteOrder(String oid) throws JSONException {
		JSONObject order = find("orders", "o_id", oid);
		if (order == null || order.getInt("o_stuts") != 0 && order.getInt("o_stuts") != 3)
			return fail("0", "删除订单失败！");
		remove("orders", order);
		return ok();
	}

	private JSONObject confirmOrder(String oid) throws JSONException {
		JSONObject order = find("orders", "o_id", oid);
		if (order == null || order.getInt("o_stuts") != 2)
			return fail("0", "收货失败！");
		order.put("o_stuts", 3);
		return ok();
	}

	/** The parcel-tracking query: the trace of a waybill, newest first, status "200". */
	JSONObject trace(String type, String postid) throws JSONException {
		JSONArray steps = data.getJSONObject("traces").optJSONArray(type + ":" + postid);
		if (steps == null)
			return new JSONObject().put("status", "201").put("message", "快递公司参数异常：单号不存在或者已经过期")
					.put("nu", postid).put("com", type).put("data", new JSONArray());
		List<JSONObject> sorted = list(steps);
		sorted.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return new JSONObject().put("status", "200").put("message", "ok").put("nu", postid).put("com", type)
				.put("data", array(sorted));
	}

	// ---------------------------------------------------------------- 地址

	private String areaName(String key, String field, String id) throws JSONException {
		for (JSONObject item : list(data.getJSONObject("areas").getJSONArray(key)))
			if (item.getString(field + "id").equals(id))
				return item.getString(field);
		return "";
	}

	private JSONObject address(JSONObject address) throws JSONException {
		return new JSONObject(address.toString())
				.put("province", areaName("provinces", "province", address.getString("provinceid")))
				.put("city", areaName("cities", "city", address.getString("citieid")))
				.put("area", areaName("areas", "area", address.getString("areaid")));
	}

	private JSONObject addresses(String uid) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject address : list("addresses"))
			if (address.getString("addr_user_id").equals(uid))
				items.add(address(address));
		return ok().put("all", array(items));
	}

	private JSONObject saveAddress(ShopServer.Request r, String addrId) throws JSONException {
		String uid = r.get("userid");
		for (String field : new String[] { "shname", "shphone", "shaddr", "provinceid", "citieid", "areaid" })
			if (r.get(field).isEmpty())
				return fail("0", "保存地址失败！");
		JSONObject address;
		if (addrId == null) {
			if (user(uid) == null)
				return fail("0", "保存地址失败！");
			address = new JSONObject().put("addr_id", newId()).put("addr_user_id", uid);
			data.getJSONArray("addresses").put(address);
		} else {
			address = find("addresses", "addr_id", addrId);
			if (address == null || !address.getString("addr_user_id").equals(uid))
				return fail("0", "保存地址失败！");
		}
		address.put("addr_name", r.get("shname")).put("addr_phone", r.get("shphone")).put("addr_addr", r.get("shaddr"))
				.put("addr_code", r.get("shcode")).put("provinceid", r.get("provinceid"))
				.put("citieid", r.get("citieid")).put("areaid", r.get("areaid"));
		return ok();
	}

	private JSONObject deleteAddress(ShopServer.Request r) throws JSONException {
		JSONObject address = find("addresses", "addr_id", r.get("addrid"));
		if (address == null || !address.getString("addr_user_id").equals(r.get("userid")))
			return fail("0", "删除地址失败！");
		remove("addresses", address);
		return ok();
	}

	/** type 1 the provinces, 2 a province's cities, 3 a city's areas (pid the parent). */
	private JSONObject areas(ShopServer.Request r) throws JSONException {
		String[][] levels = { { "provinces", "" }, { "cities", "provinceid" }, { "areas", "cityid" } };
		int type = number(r.get("type"), 0);
		if (type < 1 || type > 3)
			return fail("0", "参数错误！");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject item : list(data.getJSONObject("areas").getJSONArray(levels[type - 1][0])))
			if (type == 1 || item.getString(levels[type - 1][1]).equals(r.get("pid")))
				items.add(item);
		return ok().put("all", array(items));
	}

	// ---------------------------------------------------------------- 积分商城

	private JSONObject pointsIndex(String uid) throws JSONException {
		List<JSONObject> recommended = new ArrayList<>();
		for (JSONObject goods : list("jifen_goods"))
			if (goods.getString("istj").equals("1"))
				recommended.add(goods);
		return ok().put("adds", data.getJSONArray("jifen_ads")).put("tj", array(recommended))
				.put("countjifen", points(uid));
	}

	/**
	 * jf=all every goods; isdown=0 the goods above the next lower band (0, 1000, 5000, 10000,
	 * 15000) up to jf; isdown=1 the goods above jf.
	 */
	private JSONObject pointsSearch(ShopServer.Request r) throws JSONException {
		int[] bands = { 0, 1000, 5000, 10000, 15000 };
		int top = number(r.get("jf"), -1);
		int bottom = 0;
		for (int band : bands)
			if (band < top)
				bottom = band;
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject goods : list("jifen_goods")) {
			int jf = goods.getInt("jf");
			if (top < 0 || (r.get("isdown").equals("1") ? jf > top : jf > bottom && jf <= top))
				found.add(goods);
		}
		JSONObject page = page(found, r);
		return ok().put("info", new JSONObject().put("CountPage", page.getInt("CountPage")).put("all", page.getJSONArray("all")));
	}

	private JSONObject pointsGoods(String id) throws JSONException {
		JSONObject goods = find("jifen_goods", "id", id);
		return goods == null ? fail("0", "商品不存在！") : ok().put("one", goods);
	}

	/** Takes the goods' points off the user when they suffice, and records the exchange. */
	private JSONObject exchange(ShopServer.Request r) throws JSONException {
		JSONObject user = user(r.get("uid"));
		JSONObject goods = find("jifen_goods", "id", r.get("id"));
		if (user == null || goods == null)
			return fail("0", "参数错误！");
		if (user.getInt("jf") < goods.getInt("jf"))
			return fail("0", "钢珠不足，无法兑换！");
		user.put("jf", user.getInt("jf") - goods.getInt("jf"));
		data.getJSONArray("exchanges").put(new JSONObject().put("id", newId()).put("userid", user.getString("user_id"))
				.put("jf_id", goods.getString("id")).put("addtime", now()));
		return ok().put("message", "兑换成功！");
	}

	private JSONObject exchanges(ShopServer.Request r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject item : list("exchanges"))
			if (item.getString("userid").equals(r.get("uid"))) {
				JSONObject goods = find("jifen_goods", "id", item.getString("jf_id"));
				items.add(0, new JSONObject(item.toString()).put("jf_name", goods.getString("name"))
						.put("jf_logo", goods.getString("logo")).put("jf_jf", goods.getString("jf")));
			}
		JSONObject page = page(items, r);
		return ok().put("info", new JSONObject().put("CountPage", page.getInt("CountPage")).put("all", page.getJSONArray("all")));
	}

	// ---------------------------------------------------------------- 消息与服务

	/** The user's messages and the public ones (uid ""), newest first. */
	private JSONObject messages(ShopServer.Request r) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject message : list("messages"))
			if (message.getString("uid").isEmpty() || message.getString("uid").equals(r.get("uid")))
				items.add(message);
		items.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		return page(items, r);
	}

	private JSONObject feedback(ShopServer.Request r) throws JSONException {
		if (user(r.get("uid")) == null || find("feedback_types", "id", r.get("id")) == null
				|| r.get("content").trim().isEmpty())
			return fail("0", "提交失败！");
		feedbacks.add(new JSONObject().put("id", r.get("id")).put("uid", r.get("uid")).put("content", r.get("content")));
		return ok().put("message", "提交成功，感谢您的反馈！");
	}
}
