/*
 * Checks QuoteWebService.getSoapObject against a SOAP 1.1 endpoint served by the JDK HttpServer on
 * a free loopback port. answer() parses the envelope and takes the first element in the tempuri
 * namespace inside Body as the method. It replies with Add's sum, Echo's parameters, or a 500
 * Fault for any other name, and records the SOAPAction header for the tests to check. The tests
 * expect a simple result as its text, a structured one as nested name{child=value; } text, and
 * null on a fault or when the server is gone.
 */
package sellevo.aih.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class QuoteWebServiceTest {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NS = "http://tempuri.org/";

	private HttpServer server;
	private String url;
	/**
	 * Volatile because the server thread writes it while the JUnit thread reads it.
	 */
	private volatile String soapAction;

	@Before
	public void start() throws IOException {
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/svc", this::answer);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/svc";
	}

	@After
	public void stop() {
		// Stops at once, with no grace delay, so the next test can bind afresh.
		server.stop(0);
	}

	/** SOAP endpoint: Add sums a and b, Echo returns its parameters and their count, anything else is a 500 Fault. */
	private void answer(HttpExchange ex) throws IOException {
		soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
		Element method;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getElementsByTagNameNS; without it those lookups
			// find nothing.
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			// The wildcard match returns the first element in the namespace, which is the method
			// element wrapping the parameters.
			method = (Element) body.getElementsByTagNameNS(NS, "*").item(0);
		} catch (Exception e) {
			throw new IOException(e);
		}
		String name = method.getLocalName(), inner;
		int status = 200;
		if (name.equals("Add")) {
			// Both parameters arrive as text. The test sends 19 as an int and "23" as a string,
			// and the sum is 42.
			int sum = Integer.parseInt(method.getElementsByTagNameNS(NS, "a").item(0).getTextContent())
					+ Integer.parseInt(method.getElementsByTagNameNS(NS, "b").item(0).getTextContent());
			inner = "<AddResponse xmlns=\"" + NS + "\"><AddResult>" + sum + "</AddResult></AddResponse>";
		} else if (name.equals("Echo")) {
			StringBuilder params = new StringBuilder();
			int n = 0;
			// Counts every child node, so the count is 2 only when the parameters arrive without
			// whitespace nodes between them.
			for (Node c = method.getFirstChild(); c != null; c = c.getNextSibling(), n++)
				params.append('<').append(c.getLocalName()).append('>')
						.append(c.getTextContent().replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(c.getLocalName()).append('>');
			inner = "<EchoResponse xmlns=\"" + NS + "\"><EchoResult><count>" + n + "</count><params>" + params
					+ "</params></EchoResult></EchoResponse>";
		} else {
			// Any other method name gets HTTP 500 with a client Fault, which the client must turn
			// into null.
			status = 500;
			inner = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no method " + name
					+ "</faultstring></soap:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + inner + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		// The content length is the UTF-8 byte count, not the character count.
		ex.sendResponseHeaders(status, reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
	}

	@Test
	public void simpleResultComesBackAsText() {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("a", 19);
		param.put("b", "23");
		assertEquals("42", new QuoteWebService().getSoapObject(param, NS, "Add", url));
		// The SOAPAction header must be the namespace plus the method name, in quotes.
		assertEquals("\"" + NS + "Add\"", soapAction);
	}

	@Test
	public void structuredResultComesBackAsObjectText() {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("company", "A&B <Ltd>");
		param.put("qty", 3);
		// The client renders nested elements as name{child=value; } and undoes the escaping, so
		// the original text comes back.
		assertEquals("EchoResult{count=2; params=params{company=A&B <Ltd>; qty=3; }; }",
				new QuoteWebService().getSoapObject(param, NS, "Echo", url));
	}

	@Test
	public void failingEndpointGivesNull() {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		assertNull(new QuoteWebService().getSoapObject(param, NS, "Missing", url));
		// With the server stopped, a failed connection must also give null rather than throw.
		server.stop(0);
		assertNull(new QuoteWebService().getSoapObject(param, NS, "Add", url));
	}
}
