// Stand-in for the QQ sign-in SDK (com.tencent.tauth): why a QQ request failed.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;

	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}
