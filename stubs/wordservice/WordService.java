// Stand-in for the word web service that OpenSetting syncs a user's words from (OpenSetting.URL,
// a .NET SOAP service that can't be had here): a SOAP 1.1 server on loopback answering
// getUserId, GetUserWordsNumMobile and getUserWords from the plain data file users.txt beside it.
// Run: java stubs/wordservice/WordService.java PORT [DATA_FILE]
package wordservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves SOAP 1.1 calls over HTTP on the loopback address, answering them from a data file of
 * whitespace-separated rows that is read again on each lookup. handle parses the call element's
 * children into named arguments, and answer dispatches on the call's name. getUserId gives field 1
 * of the first "user" row whose field 2 or 3 matches NameOrMail, or "0" when none does.
 * getUserWords lists a user's "word" rows from start to end, with end cut to the last row, as JSON
 * entries with one-based IDs. Any exception becomes a 500 response carrying a soap:Fault.
 */
public class WordService {
    private static final String NS = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Path data;
    private final HttpServer server;

    public WordService(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WordService service = new WordService(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/wordservice/users.txt"));
        System.out.println("word service at http://127.0.0.1:" + service.server.getAddress().getPort() + "/Service1.asmx");
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of the data file that start with the kind, split into their fields. */
    private List<String[]> rows(String kind) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields[0].equals(kind)) {
                rows.add(fields);
            }
        }
        return rows;
    }

    private String answer(String method, Map<String, String> args) throws IOException {
        switch (method) {
            case "getUserId":
                for (String[] user : rows("user")) {
                    if (user[2].equals(args.get("NameOrMail")) || user[3].equals(args.get("NameOrMail"))) {
                        return result(method, user[1], null);
                    }
                }
                return result(method, "0", null);
            case "GetUserWordsNumMobile":
                return result(method, String.valueOf(words(args.get("user_ID")).size()), null);
            case "getUserWords":
                List<String[]> words = words(args.get("userid"));
                int end = Math.min(Integer.parseInt(args.get("end")), words.size() - 1);
                StringBuilder list = new StringBuilder();
                int count = 0;
                for (int i = Integer.parseInt(args.get("start")); i <= end; i++, count++) {
                    list.append(count == 0 ? "" : ",").append("{\"ID\":\"").append(i + 1).append("\",\"Code\":\"")
                            .append(words.get(i)[2]).append("\",\"Word\":\"").append(words.get(i)[3]).append("\"}");
                }
                return result(method, String.valueOf(count), "[" + list + "]");
            default:
                throw new IllegalArgumentException("no method " + method);
        }
    }

    private List<String[]> words(String userId) throws IOException {
        List<String[]> words = new ArrayList<String[]>();
        for (String[] word : rows("word")) {
            if (word[1].equals(userId)) {
                words.add(word);
            }
        }
        return words;
    }

    /** A response element: the method's result, then the words where the method gives them. */
    private static String result(String method, String value, String words) {
        return "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + escape(value) + "</" + method
                + "Result>" + (words == null ? "" : "<words>" + escape(words) + "</words>") + "</" + method + "Response>";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node call = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
            while (call.getNodeType() != Node.ELEMENT_NODE) {
                call = call.getNextSibling();
            }
            Map<String, String> args = new HashMap<String, String>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    args.put(n.getLocalName(), n.getTextContent());
                }
            }
            body = answer(((Element) call).getLocalName(), args);
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
