// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive, written for this project (no registry serves ksoap2):
// a reply element holding only text.
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String namespace;
	final String name;
	final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
