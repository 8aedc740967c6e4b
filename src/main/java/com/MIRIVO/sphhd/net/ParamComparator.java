/*
 * Orders name-value pairs by name with case-sensitive String.compareTo; a null name throws.
 */
package com.MIRIVO.sphhd.net;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

public class ParamComparator implements Comparator<BasicNameValuePair> {

	@Override
	public int compare(BasicNameValuePair o1, BasicNameValuePair o2) {
		return o1.getName().compareTo(o2.getName());
	}

}
