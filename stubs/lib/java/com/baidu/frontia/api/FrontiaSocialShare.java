// Stand-in for the Baidu Frontia SDK's FrontiaSocialShare, written for this project: the SDK is not
// served by any registry and its share servers cannot be reached. Plain: show() hands the content to
// the phone's own share chooser (ACTION_SEND) instead of the SDK's platform panel; the platform
// client ids and names are not needed.
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class FrontiaSocialShare {
	public enum FrontiaTheme {
		LIGHT, DARK
	}

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientId(String mediaType, String clientId) {
	}

	public void setClientName(String mediaType, String clientName) {
	}

	public void show(View parent, FrontiaSocialShareContent content, FrontiaTheme theme,
			FrontiaSocialShareListener listener) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.title);
		send.putExtra(Intent.EXTRA_TEXT, content.content + " " + content.linkUrl);
		context.startActivity(Intent.createChooser(send, content.title));
		listener.onSuccess();
	}
}
