// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope, written for this project
// (no registry serves ksoap2): writes a SoapObject as the method element and reads the reply's body element
// back as SoapObject/SoapPrimitive values.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: parameters are written in the method's namespace (as .NET services expect). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the response element; throws on a SOAP Fault or when there is no response. */
	public Object getResponse() throws IOException {
		// ksoap2 returns null when empty, a Vector when there are several values, and throws
		// SoapFault; this throws IOException or returns only the first.
		SoapObject response = (SoapObject) bodyIn;
		if (response == null || response.values.isEmpty())
			throw new IOException("no SOAP response");
		if (ENV.equals(response.namespace) && "Fault".equals(response.name))
			throw new IOException("SOAP Fault: " + response);
		return response.values.get(0);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject o = (SoapObject) bodyOut;
		String tag = dotNet ? o.name : "n0:" + o.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.names.size(); i++) {
			// A nested SoapObject is written as its toString text, not as child elements as ksoap2
			// would write it.
			Object v = o.values.get(i);
			sb.append('<').append(o.names.get(i)).append('>').append(v == null ? "" : escape(v.toString()))
					.append("</").append(o.names.get(i)).append('>');
		}
		sb.append("</").append(tag).append('>');
	}

	@Override
	protected void parseBody(Element body) {
		Element e = next(body.getFirstChild());
		bodyIn = e == null ? null : readObject(e);
	}

	private static SoapObject readObject(Element e) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Element c = next(e.getFirstChild()); c != null; c = next(c.getNextSibling()))
			o.addProperty(c.getLocalName(), next(c.getFirstChild()) == null
					? new SoapPrimitive(c.getNamespaceURI(), c.getLocalName(), c.getTextContent()) : readObject(c));
		return o;
	}

	private static Element next(Node n) {
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
