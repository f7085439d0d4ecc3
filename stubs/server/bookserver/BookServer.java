// A stand-in for the app's book server, which can't be had. It serves the genre list, the list of
// books, book zips (by id or by a download code), generated covers, and takes reader ratings,
// all from a folder of book zips. Run: java BookServer.java <booksDir> [port] [ratingsFile]
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class BookServer {

	private static final Pattern BOOK_ZIP = Pattern.compile("/books/([^/]+)\\.zip");
	private static final Pattern CODE = Pattern.compile("/code/([^/]+)");
	private static final Pattern COVER = Pattern.compile("/covers/([^/]+)\\.png");
	/** Story attribute name and the Graph attribute it comes from; perc is added after language. */
	private static final String[][] LIST_ATTRS = { { "id", "id" }, { "title", "title" },
			{ "author", "author" }, { "edition", "edition" }, { "language", "l" }, { "size", "s" },
			{ "pages", "pg" }, { "genres", "g" }, { "abstract", "abstract" }, { "prolog", "prolog" } };

	private static final String TEXT = "text/plain; charset=utf-8";
	private final File booksDir;
	private final File ratingsFile;
	private final HttpServer server;
	private final Map<String, List<Integer>> ratings = new HashMap<>();

	public BookServer(File booksDir, int port) throws IOException {
		this(booksDir, port, null);
	}

	public BookServer(File booksDir, int port, File ratingsFile) throws IOException {
		this.booksDir = booksDir;
		this.ratingsFile = ratingsFile;
		if (ratingsFile != null && ratingsFile.isFile()) {
			for (String line : Files.readAllLines(ratingsFile.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\t");
				if (f.length > 1 && f[1].matches("\\d{1,3}")) {
					ratings.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Integer.parseInt(f[1]));
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		int status;
		try {
			Matcher m;
			if (method.equals("POST") && path.equals("/rating")) {
				status = rate(ex);
			} else if (!method.equals("GET")) {
				status = notFound(ex);
			} else if (path.equals("/genres")) {
				status = sendFile(ex, new File(booksDir, "genres.json"), "application/json; charset=utf-8");
			} else if (path.equals("/books")) {
				status = send(ex, 200, "text/xml; charset=utf-8", bytes(bookList()));
			} else if ((m = BOOK_ZIP.matcher(path)).matches()) {
				status = sendFile(ex, findBook(m.group(1)), "application/zip");
			} else if ((m = CODE.matcher(path)).matches()) {
				status = sendFile(ex, zipForCode(m.group(1)), "application/zip");
			} else if ((m = COVER.matcher(path)).matches() && findBook(m.group(1)) != null) {
				status = send(ex, 200, "image/png", cover(m.group(1)));
			} else {
				status = notFound(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = send(ex, 500, TEXT, bytes("Server error"));
		}
		System.out.println(method + " " + ex.getRequestURI() + " " + status);
	}

	private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (ex) {
			ex.getResponseBody().write(body);
		}
		return status;
	}

	private static int notFound(HttpExchange ex) throws IOException {
		return send(ex, 404, TEXT, bytes("Not found"));
	}

	private static int sendFile(HttpExchange ex, File file, String type) throws IOException {
		if (file == null || !file.isFile()) {
			return notFound(ex);
		}
		return send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** The attributes of the first Graph element in the zip's top-level xml; empty if unreadable. */
	static Map<String, String> readGraph(File zip) {
		Map<String, String> attrs = new LinkedHashMap<>();
		try (ZipFile zf = new ZipFile(zip)) {
			ZipEntry xml = zf.stream().filter(e -> !e.isDirectory() && !e.getName().contains("/")
					&& e.getName().toLowerCase().endsWith(".xml")).findFirst().orElse(null);
			if (xml == null) {
				return attrs;
			}
			XMLInputFactory f = XMLInputFactory.newInstance();
			f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			try (InputStream in = zf.getInputStream(xml)) {
				XMLStreamReader r = f.createXMLStreamReader(in);
				while (r.hasNext()) {
					int event = r.next();
					if (event == XMLStreamConstants.DTD) {
						break;
					}
					if (event == XMLStreamConstants.START_ELEMENT && r.getLocalName().equals("Graph")) {
						for (int i = 0; i < r.getAttributeCount(); i++) {
							attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Unreadable book " + zip + ": " + e);
		}
		return attrs;
	}

	/** The zip in booksDir or any folder below it whose Graph has this id, or null. */
	private File findBook(String id) throws IOException {
		try (Stream<Path> files = Files.walk(booksDir.toPath())) {
			return files.filter(BookServer::isZip).sorted().map(Path::toFile)
					.filter(f -> id.equals(readGraph(f).get("id"))).findFirst().orElse(null);
		}
	}

	private File zipForCode(String code) throws IOException {
		File codes = new File(booksDir, "codes.properties");
		Properties props = new Properties();
		if (codes.isFile()) {
			try (Reader in = Files.newBufferedReader(codes.toPath(), StandardCharsets.UTF_8)) {
				props.load(in);
			}
		}
		String rel = props.getProperty(code);
		if (rel == null) {
			return null;
		}
		Path root = booksDir.toPath().toAbsolutePath().normalize();
		Path zip = root.resolve(rel.trim()).normalize();
		return zip.startsWith(root) && Files.isRegularFile(zip) ? zip.toFile() : null;
	}

	private static boolean isZip(Path p) {
		return Files.isRegularFile(p) && p.getFileName().toString().toLowerCase().endsWith(".zip");
	}

	/** One Story per zip directly in booksDir (not in subfolders), read afresh each time. */
	private String bookList() throws IOException {
		List<File> zips;
		try (Stream<Path> files = Files.list(booksDir.toPath())) {
			zips = files.filter(BookServer::isZip).sorted().map(Path::toFile).collect(Collectors.toList());
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Stories>");
		for (File zip : zips) {
			Map<String, String> graph = readGraph(zip);
			if (!graph.containsKey("id")) {
				continue;
			}
			xml.append("<Story");
			for (String[] a : LIST_ATTRS) {
				xml.append(' ').append(a[0]).append("=\"").append(escape(graph.getOrDefault(a[1], ""))).append('"');
				if (a[0].equals("language")) {
					xml.append(" perc=\"").append(percent(graph.get("id"))).append('"');
				}
			}
			xml.append("/>");
		}
		return xml.append("</Stories>").toString();
	}

	private synchronized int percent(String id) {
		return (int) Math.round(ratings.getOrDefault(id, List.of()).stream().mapToInt(Integer::intValue)
				.average().orElse(50));
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
	}

	private int rate(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		int id;
		int percent;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			id = Integer.parseInt(form.getOrDefault("id", "").trim());
			percent = Integer.parseInt(form.getOrDefault("percent", "").trim());
		} catch (IllegalArgumentException e) {
			percent = -1;
			id = -1;
		}
		if (percent < 0 || percent > 100 || findBook(String.valueOf(id)) == null) {
			return send(ex, 400, TEXT, bytes("Bad request"));
		}
		synchronized (this) {
			ratings.computeIfAbsent(String.valueOf(id), k -> new ArrayList<>()).add(percent);
			if (ratingsFile != null) {
				StringBuilder line = new StringBuilder().append(id).append('\t').append(percent);
				for (String key : new String[] { "fun", "range", "writing", "total", "comment" }) {
					line.append('\t').append(form.getOrDefault(key, "").replaceAll("[\\t\\r\\n]+", " "));
				}
				Files.writeString(ratingsFile.toPath(), line.append('\n'), StandardCharsets.UTF_8,
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
		}
		return send(ex, 200, TEXT, bytes("OK"));
	}

	/** A plain cover: a background colour derived from the id and a lighter band across it. */
	static byte[] cover(String id) throws IOException {
		Color base = Color.getHSBColor(Math.floorMod(id.hashCode() * 37, 360) / 360f, 0.55f, 0.65f);
		Color band = new Color((base.getRed() + 255) / 2, (base.getGreen() + 255) / 2, (base.getBlue() + 255) / 2);
		BufferedImage img = new BufferedImage(96, 128, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 128; y++) {
			for (int x = 0; x < 96; x++) {
				img.setRGB(x, y, (y >= 44 && y < 76 ? band : base).getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("Usage: java BookServer.java <booksDir> [port] [ratingsFile]");
			return;
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		File ratingsFile = args.length > 2 ? new File(args[2]) : null;
		System.setProperty("java.awt.headless", "true");
		BookServer s = new BookServer(new File(args[0]), port, ratingsFile);
		s.start();
		System.out.println("Serving " + args[0] + " on http://localhost:" + s.getPort() + "/");
	}
}
