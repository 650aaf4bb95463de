// Stand-in for the Baidu Frontia SDK's Frontia entry point, written for this project: the SDK is not
// served by any registry. Hands out the social-share stand-in.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {
	public static FrontiaSocialShare getSocialShare() {
		return new FrontiaSocialShare();
	}
}
