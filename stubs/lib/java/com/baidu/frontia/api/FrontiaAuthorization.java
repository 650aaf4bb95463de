// Stand-in for the Baidu Frontia SDK's FrontiaAuthorization, written for this project: the SDK is
// not served by any registry. Only the names of the share platforms.
package com.baidu.frontia.api;

public class FrontiaAuthorization {
	public enum MediaType {
		SINAWEIBO, QQWEIBO, QZONE, KAIXIN, RENREN, BAIDU, QQFRIEND, WEIXIN, WEIXIN_FRIEND,
		WEIXIN_TIMELINE, TIEBA, EMAIL, SMS, BATCHSHARE, COPYLINK, OTHERS
	}
}
