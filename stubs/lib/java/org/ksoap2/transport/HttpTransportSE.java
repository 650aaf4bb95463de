// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE, written for this project (no registry serves ksoap2):
// POSTs a SOAP 1.1 envelope with its SOAPAction header and parses the XML reply into the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HttpTransportSE {
	/** Set by callers; this stand-in keeps no request/response dumps. */
	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			c.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(request);
			}
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " from " + url);
			Document reply;
			try (InputStream in = c.getInputStream()) {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				reply = f.newDocumentBuilder().parse(in);
			} catch (SAXException | ParserConfigurationException e) {
				// ksoap2's call throws XmlPullParserException for a reply it cannot parse; here
				// that becomes an IOException.
				throw new IOException("unparsable SOAP reply: " + e.getMessage(), e);
			}
			envelope.parse(reply.getDocumentElement());
		} finally {
			c.disconnect();
		}
	}
}
