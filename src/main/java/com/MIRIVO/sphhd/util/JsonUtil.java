/*
 * Turns a JSON array of ad entries into AdvBean objects for banner images.
 */
package com.MIRIVO.sphhd.util;

import com.MIRIVO.sphhd.bean.AdvBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil{
	
		//广告图片
		public static List<AdvBean> getAdvList(String KeyName,
				JSONObject jsonObj) throws JSONException {
			List<AdvBean> list = null;
			// Returns null when the key is absent or its array is empty, never an empty list. Each
			// element becomes one bean, and each setter runs only when CommonUtils.checkKey
			// accepts its key.
			if (jsonObj.has(KeyName)) {
				list = new ArrayList<AdvBean>();
				JSONArray jsonArray = jsonObj.getJSONArray(KeyName);
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobj = jsonArray.getJSONObject(i);
						AdvBean bean = new AdvBean();
						if (CommonUtils.checkKey(jobj, "imgUrl")) {
							bean.setPicUrl(jobj.getString("imgUrl"));
						}
						if (CommonUtils.checkKey(jobj, "protocalUrl")) {
							bean.setLinkUrl(jobj.getString("protocalUrl"));
						}
						if(CommonUtils.checkKey(jobj, "titleName")){
							bean.setTitle(jobj.getString("titleName"));
						}
						list.add(bean);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
			return list;
		}
}
