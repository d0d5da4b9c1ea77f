/*
 * Stand-in for the visitor check-in SOAP web service and the app store page, which can't be had
 * here. Plain Java (the JDK's HTTP server), on 127.0.0.1. It answers every operation the app
 * calls (SOAP 1.1, namespace http://tempuri.org/), keeps visits and uploaded images in memory,
 * serves the images under /VisitorTab/data/images/visitor/, and the store page under
 * /store/apps/details?id=PACKAGE. Users, sub-registers, companies and store versions come from
 * visitor-data.properties beside this file.
 *
 * Start: java stubs/service/visitorservice/VisitorService.java [port] [data file]
 * (port 8085 and stubs/service/visitor-data.properties by default)
 */
package visitorservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VisitorService {

	static final String IMAGES = "/VisitorTab/data/images/visitor/";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	final Properties data = new Properties();
	/** Stored images by folder ("cam/" or "signature/") and file name. */
	final Map<String, byte[]> images = new ConcurrentHashMap<>();
	final List<Map<String, String>> visits = new ArrayList<>();
	final HttpServer server;
	int imageCount;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		String dataFile = args.length > 1 ? args[1] : "stubs/service/visitor-data.properties";
		VisitorService service = start(port, dataFile);
		System.out.println("Visitor service on http://127.0.0.1:" + service.port());
	}

	public static VisitorService start(int port, String dataFile) throws IOException {
		return new VisitorService(port, dataFile);
	}

	VisitorService(int port, String dataFile) throws IOException {
		try (InputStream in = new FileInputStream(dataFile)) {
			data.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The version the store page gives for a package. */
	public void setStoreVersion(String packageName, String version) {
		data.setProperty("store." + packageName, version);
	}

	/** The visits as recorded, with the check-out time of those checked out. */
	public synchronized List<Map<String, String>> visits() {
		return new ArrayList<>(visits);
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (exchange.getRequestMethod().equals("POST") && path.endsWith(".asmx")) {
				soap(exchange);
			} else if (path.equals("/store/apps/details")) {
				String version = data.getProperty("store." + query(exchange, "id"));
				if (version == null) {
					reply(exchange, 404, "text/html", "Not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 200, "text/html", ("<html><body><div itemprop=\"softwareVersion\"> "
							+ version + " </div></body></html>").getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith(IMAGES) && images.containsKey(path.substring(IMAGES.length()))) {
				reply(exchange, 200, "image/*", images.get(path.substring(IMAGES.length())));
			} else {
				reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ xml(String.valueOf(e)) + "</faultstring></soap:Fault>"));
		} finally {
			exchange.close();
		}
	}

	static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	void soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(exchange.getRequestBody());
		Element body = (Element) document.getElementsByTagNameNS("*", "Body").item(0);
		Element operation = firstElement(body.getFirstChild());
		Map<String, String> in = new LinkedHashMap<>();
		for (Element e = firstElement(operation.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			in.put(e.getLocalName(), e.getTextContent());
		}
		String name = operation.getLocalName();
		String result = operation(name, in);
		reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"http://tempuri.org/\"><"
				+ name + "Result>" + xml(result) + "</" + name + "Result></" + name + "Response>"));
	}

	static Element firstElement(Node node) {
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	synchronized String operation(String name, Map<String, String> in) {
		String[] user = user(in.get(name.equals("userlogin") ? "id" : "LoginID"));
		switch (name) {
		case "userlogin":
			return user != null && user[1].equals(in.get("pwd")) ? flag("S", user[2])
					: flag("F", "Please enter valid Email ID and Password");
		case "getvisitorsubregisterlist":
			List<String> rows = new ArrayList<>();
			for (String[] subRegister : subRegisters(user)) {
				rows.add(json("ID", subRegister[0], "Name", subRegister[1]));
			}
			return list(rows);
		case "GetCompanyListForApp":
			Set<String> companies = new LinkedHashSet<>(
					List.of(data.getProperty("companies." + (user == null ? "" : user[2]), "").split(",")));
			for (Map<String, String> visit : visitsOf(user)) {
				companies.add(visit.get("CompanyName"));
			}
			companies.remove("");
			List<String> companyRows = new ArrayList<>();
			for (String company : companies) {
				companyRows.add(json("ID", String.valueOf(companyRows.size() + 1), "CompanyName", company));
			}
			return list(companyRows);
		case "addimage":
			String file = in.get("ImageType") + "_" + (++imageCount) + ".jpg";
			images.put("cam/" + file, base64(in.get("ImageBuffer")));
			return file;
		case "VisitorAppCheckIn":
			return checkIn(user, in);
		case "GetPaidAppVisitorsList":
			List<String> visitRows = new ArrayList<>();
			for (Map<String, String> visit : visitsOf(user)) {
				if (in.get("isSearch").equals("true") ? matches(visit, in) : !visit.containsKey("CheckoutTime")) {
					visitRows.add(json("ID", visit.get("ID"), "VisitorName", visit.get("VisitorName"),
							"ContactNo", visit.get("ContactNo"), "ImageFileName", visit.get("ImageFileName"),
							"DateTime In", visit.get("DateTime In"), "DateTime InDate", visit.get("DateTime InDate"),
							"CompanyName", visit.get("CompanyName"), "SRegName", visit.get("SRegName"),
							"Emailaddress", visit.get("Emailaddress"), "ToMeet", visit.get("ToMeet"),
							"UserCompany", user[3]));
				}
			}
			return list(visitRows);
		case "UpdatePaidAppCheckout":
			for (Map<String, String> visit : visitsOf(user)) {
				if (visit.get("ID").equals(in.get("CheckInID")) && !visit.containsKey("CheckoutTime")) {
					visit.put("CheckoutTime", in.get("CheckoutTime"));
					return flag("S", "Visitor checked out");
				}
			}
			return flag("F", "No visitor checked in under this ID");
		default:
			throw new IllegalArgumentException("Unknown operation " + name);
		}
	}

	String checkIn(String[] user, Map<String, String> in) {
		if (user == null) {
			return flag("F", "Please login again");
		}
		String subRegisterName = null;
		for (String[] subRegister : subRegisters(user)) {
			if (subRegister[0].equals(in.get("SubRegisterID"))) {
				subRegisterName = subRegister[1];
			}
		}
		if (subRegisterName == null) {
			return flag("F", "Unknown visitor type");
		}
		Map<String, String> visit = new LinkedHashMap<>(in);
		visit.remove("SignBuffer");
		visit.put("ID", String.valueOf(visits.size() + 1));
		visit.put("SRegName", subRegisterName);
		LocalDateTime now = LocalDateTime.now();
		visit.put("DateTime In", TIME.format(now));
		visit.put("DateTime InDate", DAY.format(now));
		// The signature is stored under the visit's image name; a visit without a photo gets one
		if (!in.get("SignBuffer").isEmpty()) {
			if (visit.get("ImageFileName").isEmpty()) {
				visit.put("ImageFileName", "visit_" + visit.get("ID") + ".jpg");
			}
			images.put("signature/" + visit.get("ImageFileName"), base64(in.get("SignBuffer")));
		}
		visits.add(visit);
		return flag("S", user[3]);
	}

	/** A search matches the visits that meet every filter given; dates are inclusive. */
	static boolean matches(Map<String, String> visit, Map<String, String> in) {
		String type = in.get("SubRegisterID");
		if (!type.isEmpty() && !type.equals("0") && !type.equals(visit.get("SubRegisterID"))) {
			return false;
		}
		for (String field : new String[] { "VisitorName", "CompanyName", "ContactNo", "ToMeet" }) {
			if (!visit.get(field).toLowerCase().contains(in.get(field).toLowerCase())) {
				return false;
			}
		}
		LocalDate day = LocalDate.parse(visit.get("DateTime InDate"), DAY);
		return (in.get("CheckInTimeFrom").isEmpty() || !day.isBefore(LocalDate.parse(in.get("CheckInTimeFrom"), DAY)))
				&& (in.get("CheckInTimeTo").isEmpty() || !day.isAfter(LocalDate.parse(in.get("CheckInTimeTo"), DAY)));
	}

	/** Email, password, Type and company of a user, or null. */
	String[] user(String email) {
		String user = email == null ? null : data.getProperty("user." + email.trim().toLowerCase());
		return user == null ? null : (email.trim().toLowerCase() + "|" + user).split("\\|", -1);
	}

	List<String[]> subRegisters(String[] user) {
		List<String[]> subRegisters = new ArrayList<>();
		if (user != null) {
			for (String subRegister : data.getProperty("subregisters." + user[2], "").split(",")) {
				if (!subRegister.isEmpty()) {
					subRegisters.add(subRegister.split(":"));
				}
			}
		}
		return subRegisters;
	}

	List<Map<String, String>> visitsOf(String[] user) {
		List<Map<String, String>> own = new ArrayList<>();
		for (Map<String, String> visit : visits) {
			if (user != null && user[0].equalsIgnoreCase(visit.get("LoginID").trim())) {
				own.add(visit);
			}
		}
		return own;
	}

	/** Base64 text with line breaks, as the app sends it; anything else is refused (a SOAP fault). */
	static byte[] base64(String text) {
		return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
	}

	/** The reply of userlogin, VisitorAppCheckIn and UpdatePaidAppCheckout. */
	static String flag(String flag, String message) {
		return json(" Header ", json(" ResultFlag ", flag, " Body ", json(" ErrorStg ", message)));
	}

	/** The reply of the list operations: " Body " is an array here. */
	static String list(List<String> rows) {
		return json(" Header ", "{" + quote(" Result") + ": " + quote(String.valueOf(rows.size())) + ", "
				+ quote(" Body ") + ": [" + String.join(", ", rows) + "]}");
	}

	static String json(String... keysAndValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.append(i == 0 ? "" : ", ").append(quote(keysAndValues[i])).append(": ").append(quote(keysAndValues[i + 1]));
		}
		return json.append("}").toString();
	}

	static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : String.valueOf(text).toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < ' ') {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}

	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
