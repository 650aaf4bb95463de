// Stand-in for the Baidu Frontia SDK's FrontiaSocialShareListener, written for this project: the
// SDK is not served by any registry.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {
	void onSuccess();

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
