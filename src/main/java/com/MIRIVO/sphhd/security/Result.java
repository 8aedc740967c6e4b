package com.MIRIVO.sphhd.security;

/**
 * The answer of the Alipay SDK, a string such as
 * "resultStatus={9000};memo={...};result={...}", with its status read out: "9000" paid,
 * "8000" being confirmed, anything else (such as "6001", cancelled) not paid.
 */
public class Result {

	public String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// resultStatus stays null when the answer is null or has no resultStatus part.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}
}
