/*
 * Sends a POST to a server and turns the reply into a JSONObject. Both public methods build the
 * request and hand it to post(), which owns the connection and returns null on any failure or on a
 * status other than 200.
 */
package sellevo.aih.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 向后台发送请求，返回JSON结果；失败时返回null
 */
public class JsonTool {

	/**
	 * 参数按表单编码放在请求体中
	 */
	public static JSONObject doPost(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Each key and value is URL-encoded as UTF-8 and the pairs are joined with &, so a=x y
			// becomes a=x+y. A null value is sent as the text "null".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			return post(url, body.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 参数按原样拼在地址后面
	 */
	public static JSONObject doPostUrl(String url, Map<String, String> params) {
		StringBuilder query = new StringBuilder(url);
		// Values are appended raw, so callers must encode them first. A URL without '?' and params
		// a=1, b=2 becomes url?a=1&b=2, while one that already has a query gets &a=1&b=2.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			query.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
			separator = '&';
		}
		return post(query.toString(), "");
	}

	private static JSONObject post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// setDoOutput makes the request carry a body even when it is empty, as it is for
			// doPostUrl.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			in.close();
			// The whole reply is buffered and decoded as UTF-8 before parsing. A reply that is not
			// a JSON object throws and ends as null, and finally always releases the connection.
			return new JSONObject(data.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
