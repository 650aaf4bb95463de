// Stand-in for ksoap2's org.ksoap2.SoapEnvelope, written for this project (no registry serves ksoap2):
// a SOAP 1.1 envelope, written out as XML text and read back from a parsed reply.
package org.ksoap2;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	protected SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request envelope as XML text. */
	public String write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		writeBody(sb);
		return sb.append("</soap:Body></soap:Envelope>").toString();
	}

	/** Reads a reply envelope's Body into bodyIn. */
	public void parse(Element root) throws IOException {
		if (!ENV.equals(root.getNamespaceURI()) || !"Envelope".equals(root.getLocalName()))
			throw new IOException("not a SOAP 1.1 envelope: " + root.getNodeName());
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ENV.equals(n.getNamespaceURI()) && "Body".equals(n.getLocalName())) {
				parseBody((Element) n);
				return;
			}
		throw new IOException("SOAP envelope without Body");
	}

	protected abstract void writeBody(StringBuilder sb);

	protected abstract void parseBody(Element body);
}
