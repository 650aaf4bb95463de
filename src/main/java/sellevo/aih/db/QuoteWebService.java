/*
 * Calls a SOAP 1.1 operation with ksoap2. Each map entry becomes a request property, and the
 * envelope is marked for .NET services and posted over HTTP to url. The response is returned as a
 * string, or null if anything fails.
 */
package sellevo.aih.db;

import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class QuoteWebService {

	public String getSoapObject(Map<String, Object> mapParam,
			String name_space, String method_name, String url) {
		// Joins the namespace and the method name directly, so "ns/" plus "Op" gives "ns/Op". The
		// namespace must already end with its separator.
		String soap_action = name_space + method_name;
		return getSoapObject(mapParam, name_space, method_name, url,
				soap_action);
	}

	public String getSoapObject(Map<String, Object> mapParam,
			String name_space, String method_name, String url,
			String soap_action) {
		String s = null;
		try {
			SoapObject rpc = new SoapObject(name_space, method_name);
			Iterator<String> iter = mapParam.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Object val = mapParam.get(key);
				rpc.addProperty(key, val);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			HttpTransportSE ht = new HttpTransportSE(url);
			ht.debug = true;
			envelope.setOutputSoapObject(rpc);
			ht.call(soap_action, envelope);
			// Tries a primitive response first. A complex one falls back to SoapObject, and
			// anything else to plain toString.
			try {
				SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
				s = result.toString();
			} catch (ClassCastException e) {
				SoapObject result = (SoapObject) envelope.getResponse();
				s = result.toString();
			} catch (Exception e) {
				Object result= envelope.getResponse();
				s =  result.toString(); 
			}
		} catch (Exception e) {
			// After a failure the error is only printed, and s stays null.
			e.printStackTrace();
		}
		return s;
	}
}
