/*
 * Keeps login state, account and profile strings, order address drafts, app flags and the server
 * base address as key-value pairs in several Android SharedPreferences files. Each file is reached
 * through a static handle that is created on first use. User data lives in "userdataSp", app-wide
 * flags and cached values in "appDataSP", and the base address in "base_url_sp". Second-hand and
 * maintenance order drafts live in two files whose names start with the stored user ID. Every
 * setter opens an editor on the matching file, puts values and commits; every getter supplies its
 * own default, and keys are literals repeated in each getter and setter pair.
 */
package com.MIRIVO.sphhd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.constant.PreferenceConstant;

/**
 * Only static members: all state is the cached SharedPreferences handles, and every method takes
 * the Context it needs as a parameter.
 */
public class PreferenceUtils{
        /**
         * Handle for "userdataSp"; it stays null until getUserDataSp first runs and is then shared
         * by every user-data accessor for the rest of the process.
         */
        private static SharedPreferences userdataSP;
        
        /**
         * Handles for the two per-user order files. Their file name is fixed from the user ID at
         * first use, so a later setUserID does not change which file these handles point to.
         */
        public static SharedPreferences SecondOrderDatasp;
        public static SharedPreferences MaintainOrderDatasp;
        /**
         * Handle for "appDataSP", the file for app-wide values that clearUserData leaves in place.
         */
        private static SharedPreferences appDataSP;

        public static SharedPreferences getUserDataSp(Context context) {
                // Opens the file on the first call and reuses it afterwards, so the Context is
                // only used once. The null check is not locked, but getSharedPreferences returns
                // one instance per name within a process, so a race only repeats the lookup.
                if(userdataSP == null){
                        userdataSP = context.getSharedPreferences("userdataSp", 32768 );
                }
                return userdataSP;
        }
        
        // ===============================================================
        // 首页维修商品，待发货，待接收个数
        // ===============================================================
		public static int getWaitPayCount(Context context) {
			// Returns zero until setWaitPayCount has stored a value, and again after clearUserData
			// empties the file; the other two counters behave the same way.
			return getUserDataSp(context).getInt("wait_pay_count", 0);
		}

		public static void setWaitPayCount(Context context, int count) {
			// Setters in this class follow this pattern: a new editor, the puts, then commit,
			// which writes to disk before returning and so blocks the calling thread. The boolean
			// that commit returns is ignored.
			SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
			mEdit.putInt("wait_pay_count", count);
			mEdit.commit();
		}

		public static int getWaitSendCount(Context context) {
			return getUserDataSp(context).getInt("wait_send_count", 0);
		}

		public static void setWaitSendCount(Context context, int count) {
			SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
			mEdit.putInt("wait_send_count", count);
			mEdit.commit();
		}

		public static int getWaitReceiveCount(Context context) {
			return getUserDataSp(context).getInt("wait_receive_count", 0);
		}

		public static void setWaitReceiveCount(Context context, int count) {
			SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
			mEdit.putInt("wait_receive_count", count);
			mEdit.commit();
		}
		
        public static boolean isLogin(Context conext) {
                // Defaults to false, so a fresh install or a call to clearUserData reads as logged
                // out; getHeadImgUrl checks this flag before returning a URL.
                return getUserDataSp(conext).getBoolean("isLogin", false);
        }
        
        public static void setLoginStatus(Context context, boolean isLogin) {
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putBoolean("isLogin", isLogin);
                mEdit.commit();
        }
        
        public static String getUserID(Context context) {
                // Defaults to the string "0", which also becomes the prefix of the order file
                // names (for example "0_Second") when no ID has been stored before those files are
                // first opened.
                return getUserDataSp(context).getString("CustomerID", "0");
        }
        
        public static void setUserID(Context context, String CustomerID) {
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("CustomerID", CustomerID);
                mEdit.commit();
        }

        
        public static String getPhone(Context context) {
                // The key "Phone" with a capital P is separate from the lowercase "phone" key that
                // setReverseGoodsAddr writes to the same file, because keys are case sensitive.
                return getUserDataSp(context).getString("Phone", null);
        }
        
        public static void setAccount(Context context, String account) {
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("account", account);
                mEdit.commit();
        }
        
        public static String getAccount(Context context) {
            return getUserDataSp(context).getString("account", null);
        }
        
        public static void setPhone(Context context, String Phone) {
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("Phone", Phone);
                mEdit.commit();
        }
        
        public static String getEasemobID(Context context) {
                // The key comes from PreferenceConstant rather than a literal, so setEasemobID
                // must use the same constant to match.
                return getUserDataSp(context).getString(PreferenceConstant.EasemobID,  null);
        }
        
        public static void setEasemobID(Context context, String EasemobID) {
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString(PreferenceConstant.EasemobID, EasemobID);
                mEdit.commit();
        }
        
        public static String getEasemobPwd(Context context) {
                return getUserDataSp(context).getString("EasemobPwd",  null);
        }
        
        public static void setEasemobPwd(Context context, String EasemobPwd) {
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("EasemobPwd", EasemobPwd);
                mEdit.commit();
        }
        
        public static String getWxAccessToken(Context context){
            return getUserDataSp(context).getString("wx_access_token", null);
        }
        
        public static void setWxAccessToken(Context context, String access_token){
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("wx_access_token", access_token);
                mEdit.commit();
        }
        
        public static String getWxExpiresIn(Context context){
            // The expiry is kept as the string the caller passed, not as a number, so any
            // comparison or arithmetic on it needs parsing by the caller.
            return getUserDataSp(context).getString("wx_expires_in", null);
        }
        
        public static void setWxExpiresIn(Context context, String expires_in){
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("wx_expires_in", expires_in);
                mEdit.commit();
        }
        
        public static String getWxRefreshToken(Context context){
            return getUserDataSp(context).getString("wx_refresh_token", null);
        }
        
        public static void setWxRefreshToken(Context context, String refresh_token){
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("wx_refresh_token", refresh_token);
                mEdit.commit();
        }
        
        public static String getWxOpenid(Context context){
            return getUserDataSp(context).getString("wx_openid", null);
        }
        
        public static void setWxOpenid(Context context, String openid){
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("wx_openid", openid);
                mEdit.commit();
        }
        
        public static String getNickName(Context context){
            return getUserDataSp(context).getString("nickname", null);
        }
        
        public static void setNickName(Context context, String nickname){
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("nickname", nickname);
                mEdit.commit();
        }
       
        public static String getHeadImgUrl(Context context){
        	// A logged-out user always gets an empty string, even if a URL is still stored. This
        	// hides the picture without deleting the stored value.
        	if(!isLogin(context)){
        		return "";
        	}
        	return getUserDataSp(context).getString("headimgurl", "");
        }
        
        public static void setHeadImgUrl(Context context, String headImg){
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("headimgurl", headImg);
                mEdit.commit();
        }
        
        

        public static void clearUserData(Context context) {
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                // Removes every key in userdataSp: the login flag, IDs, tokens, counters, session,
                // and the reverse-goods and gloves addresses. The order files, app data and base
                // address are untouched; clearOrderData empties the order files.
                mEdit.clear();
                mEdit.commit();
        }
        
        
        
        // ===============================================================
        // AppData
        // ===============================================================
        
        private static SharedPreferences getAppDataSp(Context context){
                // Created lazily in the same way as the user-data handle, so only the first
                // caller's Context is used.
                if(appDataSP == null){
                        appDataSP = context.getSharedPreferences("appDataSP", 32768 );
                }
                return appDataSP;
        }

        public static void setIvWidth(Context context,int ivWidth){
        	SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
        	mEdit.putInt(PreferenceConstant.ivWidth, ivWidth);
        	mEdit.commit();
        }
        
        public static int getIvWidth(Context context){
        	// Returns 0 until setIvWidth has stored a width, so callers must handle a zero width.
        	return getAppDataSp(context).getInt(PreferenceConstant.ivWidth, 0);
        }
        public static void setReleaseSecondhand(Context context) {
            SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
            // One-shot flag: only false is ever written. isReleaseSecondFirst reads true on a
            // fresh install and false for good once this setter has run.
            mEdit.putBoolean("releaseSecondHand", false);
            mEdit.commit();
        }

        public static boolean isReleaseSecondFirst(Context context) {
            // The default true makes the first check after install report "first time"; the flag
            // lives in app data, so logging out does not reset it.
            return getAppDataSp(context).getBoolean("releaseSecondHand", true);
        }
        public static void setFistStar(Context context) {
            SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
            // Same one-shot pattern as the release flag, under its own key, read by isFirstStar.
            mEdit.putBoolean("first_star_200", false);
            mEdit.commit();
        }

        public static boolean isFirstStar(Context context) {
            return getAppDataSp(context).getBoolean("first_star_200", true);
        }
        public static void setSecondSplashUrl(Context context, String path) {
                SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
                mEdit.putString("splashPath", path);
                mEdit.commit();
        }

        public static String getSecondSplashUrl(Context context) {
                // Returns null when no splash path has been stored, so callers must check before
                // loading it.
                return getAppDataSp(context).getString("splashPath", null);
        }
        
        
        
        public static void setHomeFloatUrl(Context context, String path) {
            SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
            mEdit.putString("homeFloatPath", path);
            mEdit.commit();
    }

    public static String getHomeFloatUrl(Context context) {
            return getAppDataSp(context).getString("homeFloatPath", null);
    }
       
        public static void setNeedToUpdate(Context context, boolean isNeedToUpdate){
                SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
                mEdit.putBoolean("isNeedToUpdate", isNeedToUpdate);
                mEdit.commit();
        }
        
        public static boolean isNeedToUpdate(Context context){
                // Defaults to false, so no update is requested until setNeedToUpdate(true) has
                // been called.
                return getAppDataSp(context).getBoolean("isNeedToUpdate", false);
        }
        
        public static void setShowUpdateDialogState(Context context, boolean isShowUpdateDialogState) {
                SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
                mEdit.putBoolean("isShowUpdateDialogState", isShowUpdateDialogState);
                mEdit.commit();
        }

        public static boolean getShowUpdateDialogState(Context context) {
                // Defaults to true, so the update dialog state reads as "show" until it is
                // explicitly set to false.
                return getAppDataSp(context).getBoolean("isShowUpdateDialogState", true);
        }
        
        public static void setVersionCode(Context context, int VersionCode){
                SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
                mEdit.putInt("VersionCode", VersionCode);
                mEdit.commit();
        }
        
        public static int getVersionCode(Context context){
            // Stays 1 if the package lookup below throws, so callers always get a number.
            int curVer = 1;
            PackageManager packageManager = (PackageManager) SphApplication.getInstance().getPackageManager();  
            try {
                    // With flags 0 the package record holds the installed versionCode. A
                    // NameNotFoundException is printed and the fallback of 1 is returned.
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);  
                    curVer = packageInfo.versionCode;  
            } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();  
            }  
        	return curVer;
        }
        
         public static String getAipayaccount(Context context){
            // Stored in the user-data file, so clearUserData removes it and later reads return the
            // empty-string default.
            return getUserDataSp(context).getString(PreferenceConstant.AIPAY_ACCOUNT, "");
        }
        
        public static void setAipayaccount(Context context, String Aipayaccount){
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString(PreferenceConstant.AIPAY_ACCOUNT, Aipayaccount);
                mEdit.commit();
        }
        
        private static SharedPreferences getSecondOrderDataSp(Context context){
                // The file name is the user ID plus "_Second"; for ID "1234" that is
                // "1234_Second", and with no stored ID it is "0_Second".
                if(SecondOrderDatasp == null){
                        SecondOrderDatasp = context.getSharedPreferences(getUserID(context)+"_Second", 32768 );
                }
                return SecondOrderDatasp;
        }
        
        private static SharedPreferences getMaintainOrderDataSp(Context context){
                if(MaintainOrderDatasp == null){
                        // Same scheme as the second-hand file, with the suffix "_Maintain", so
                        // each file holds drafts for the user who was stored when it was first
                        // opened.
                        MaintainOrderDatasp = context.getSharedPreferences(getUserID(context)+"_Maintain", 32768 );
                }
                return MaintainOrderDatasp;
        }
        
        public static void clearOrderData(Context context) {
                // Empties the maintenance file and then the second-hand file, each with its own
                // commit. That removes addresses, names, phones, order IDs, shop IDs, order ways
                // and the release address; userdataSp is left alone.
                SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
                mEdit.clear();
                mEdit.commit();
                mEdit = getSecondOrderDataSp(context).edit();
                mEdit.clear();
                mEdit.commit();
                
        }
        
        public static void setSecondOrderAdd(Context context, String OrderAdd) {
                SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
                mEdit.putString("OrderAdd", OrderAdd);
                mEdit.commit();
        }
        
        public static String getSecondOrderAdd(Context context) {
                // Returns null when no draft address exists, and also after cleanSecondOrderAddr
                // removes it.
                return getSecondOrderDataSp(context).getString("OrderAdd", null);
        }

        
        public static void setSecondOrderWay(Context context, int way) {
                SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
                mEdit.putInt("OrderWay", way);
                mEdit.commit();
        }
        
        public static int getSecondOrderWay(Context context) {
                // The second-hand order way is an int with default 1, while the maintenance file
                // stores a string under the same "OrderWay" key. Each file keeps one type, and
                // reading a key with the other type would throw ClassCastException.
                return getSecondOrderDataSp(context).getInt("OrderWay", 1);
        }

        public static void setSecondOrderName(Context context, String name) {
                SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
                mEdit.putString("OrderName", name);
                mEdit.commit();
        }
        
        public static String getSecondOrderName(Context context) {
                // Name and phone default to an empty string here, while getSecondOrderAddr reads
                // the same keys with a null default.
                return getSecondOrderDataSp(context).getString("OrderName", "");
        }
        public static void setSecondOrderPhone(Context context, String phone) {
                SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
                mEdit.putString("phone", phone);
                mEdit.commit();
        }
        
        public static String getSecondOrderPhone(Context context) {
                return getSecondOrderDataSp(context).getString("phone", "");
        }
        
        public static void setSecondOrderShopId(Context context, String shopId) {
                SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
                mEdit.putString("shopId", shopId);
                mEdit.commit();
        }
        
        public static String getSecondOrderShopId(Context context) {
                // Defaults to the string "0" when no shop has been chosen; the maintenance shop ID
                // uses the same default.
                return getSecondOrderDataSp(context).getString("shopId", "0");
        }

        public static void setMaintainOrderAdd(Context context, String OrderAdd) {
                SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
                mEdit.putString("OrderAdd", OrderAdd);
                mEdit.commit();
        }
        
        public static String getMiantainOrderAdd(Context context) {
                // Reads the same "OrderAdd" key that setMaintainOrderAdd and setMaintainOrderAddr
                // write.
                return getMaintainOrderDataSp(context).getString("OrderAdd", null);
        }
        
        
        public static void setMaintainOrderWay(Context context, String way) {
                SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
                mEdit.putString("OrderWay", way);
                mEdit.commit();
        }
        
        public static String getMaintainOrderWay(Context context) {
                // Defaults to the string "1", the text form of the second-hand order way's
                // default.
                return getMaintainOrderDataSp(context).getString("OrderWay", "1");
        }

        public static void setMaintainOrderName(Context context, String name) {
                SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
                mEdit.putString("OrderName", name);
                mEdit.commit();
        }
        
        public static String getMaintainOrderName(Context context) {
                return getMaintainOrderDataSp(context).getString("OrderName", "");
        }
        
        public static void setMaintainOrderPhone(Context context, String phone) {
                SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
                mEdit.putString("phone", phone);
                mEdit.commit();
        }
        
        public static String getMaintainOrderPhone(Context context) {
                return getMaintainOrderDataSp(context).getString("phone", "");
        }
        
        public static String getMaintainOrderId(Context context){
        	// Returns null until setMaintainOrderId or setMaintainOrderAddr stores an ID.
        	return getMaintainOrderDataSp(context).getString("maintainId", null);
        }
        
        public static void setMaintainOrderId(Context context,String maintainId){
        	SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
        	mEdit.putString("maintainId", maintainId);
        	mEdit.commit();
        }
        
        public static void setMaintainOrderShopId(Context context, String shopId) {
                SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
                mEdit.putString("shopId", shopId);
                mEdit.commit();
        }
        
        public static String getMaintainOrderShopId(Context context) {
                return getMaintainOrderDataSp(context).getString("shopId", "0");
        }
        
        public static String[] getMaintainOrderAddr(Context context) {
        	// The returned array is never null, but any element may be. Its order is id, name,
        	// phone, address, which differs from the parameter order of setMaintainOrderAddr
        	// (address, phone, name, id).
        	String maintainAddr = getMaintainOrderDataSp(context).getString("OrderAdd", null);
        	String maintainTel  = getMaintainOrderDataSp(context).getString("phone", null);
        	String maintainName = getMaintainOrderDataSp(context).getString("OrderName", null);
        	String maintainId = getMaintainOrderDataSp(context).getString("maintainId", null);
        	return new String[] {maintainId,maintainName, maintainTel, maintainAddr };
        }
        
        public static void cleanMaintainOrderAddr(Context context) {
        	SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
        	// Putting null through an editor removes the key. Afterwards getMaintainOrderName
        	// returns "" and getMiantainOrderAdd returns null, while shopId and OrderWay keep
        	// their values.
        	mEdit.putString("OrderAdd", null);
        	mEdit.putString("phone", null);
        	mEdit.putString("OrderName", null);
        	mEdit.putString("maintainId", null);
            mEdit.commit();
        }
        
        public static void setMaintainOrderAddr(Context context, String orderAdd, String phone, String orderName,String maintainId) {
        	SharedPreferences.Editor mEdit = getMaintainOrderDataSp(context).edit();
        	// All four values share one commit, so they are written together and no reader sees a
        	// half-updated address.
        	mEdit.putString("OrderAdd", orderAdd);
        	mEdit.putString("phone", phone);
        	mEdit.putString("OrderName", orderName);
        	mEdit.putString("maintainId", maintainId);
            mEdit.commit();
        	
        }
        
        public static void setSecondOrderId(Context context, String secondOrderId) {
        	SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
        	// The key "orderId" is also written by setSecondOrderAddr and removed by
        	// cleanSecondOrderAddr.
        	mEdit.putString("orderId", secondOrderId);
            mEdit.commit();
        }

        
        public static String getSecondOrderId(Context context) {
        	return getSecondOrderDataSp(context).getString("orderId", null);
        }
        public static void cleanSecondOrderAddr(Context context) {
        	
        	SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
        	// Removes the four draft keys of the second-hand file; shopId, OrderWay and the
        	// release address keys remain.
        	mEdit.putString("OrderAdd", null);
        	mEdit.putString("phone", null);
        	mEdit.putString("OrderName", null);
        	mEdit.putString("orderId", null);
            mEdit.commit();
        }
        
        public static void setSecondOrderAddr(Context context, String orderAdd, String phone, String orderName, String orderId) {
        	SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
        	mEdit.putString("OrderAdd", orderAdd);
        	mEdit.putString("phone", phone);
        	mEdit.putString("OrderName", orderName);
        	mEdit.putString("orderId", orderId);
            mEdit.commit();
        	
        }
        
        public static String[] getReverseGoodsAddr(Context context) {
                // The reverse-goods address lives in userdataSp under lowercase keys, so
                // clearUserData removes it. Its "phone" key is distinct from the account's
                // "Phone".
                String orderAdd = getUserDataSp(context).getString("orderAdd", null);
                String phone  = getUserDataSp(context).getString("phone", null);
                String addId  = getUserDataSp(context).getString("addId", null);
                String orderName  = getUserDataSp(context).getString("orderName", null);
                // Array order is id, name, phone, address, while setReverseGoodsAddr takes
                // address, phone, id, name.
                return new String[] { addId, orderName,phone,orderAdd};
        }
        
        public static void setReverseGoodsAddr(Context context, String orderAdd,
                        String phone, String addId,String orderName) {
                SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
                mEdit.putString("orderAdd", orderAdd);
                mEdit.putString("phone", phone);
                mEdit.putString("orderName", orderName);
                mEdit.putString("addId", addId);
                mEdit.commit();
        }

        
        public static void cleanReverseGoodsAddr(Context context) {
                // Passing four nulls removes the four keys, so the getter then returns an array of
                // four nulls.
                setReverseGoodsAddr(context, null, null, null,null);
        }
        
        public static String[] getSecondOrderAddr(Context context) {
                String secondAddr = getSecondOrderDataSp(context).getString("OrderAdd", null);
                String secondTel  = getSecondOrderDataSp(context).getString("phone", null);
                String secondName  = getSecondOrderDataSp(context).getString("OrderName", null);
                String secondId  = getSecondOrderDataSp(context).getString("orderId", null);
                // Same element order as the maintenance array: order ID, name, phone, address.
                return new String[] { secondId, secondName,secondTel,secondAddr};
        }
        
        public static void cleanReleaseAddr(Context context) {
            // Clears through the setter with nulls, which removes all four release keys, so
            // getReleaseAddr then returns null.
            setReleaseAddr(context, null, null, null, null);
        }
        
        public static void setReleaseAddr(Context context, String releaseAddr, String releaseAddrID, String name, String tel) {
                // Uses keys separate from the draft keys, so a release address and an order draft
                // can coexist in the second-hand file. The parameter order (address, ID, name,
                // phone) differs from the returned order.
                SharedPreferences.Editor mEdit = getSecondOrderDataSp(context).edit();
                mEdit.putString("releaseAddr", releaseAddr);
                mEdit.putString("releaseAddrID", releaseAddrID);
                mEdit.putString("releaseTel", tel);
                mEdit.putString("releaseName", name);
                mEdit.commit();
        }
        
        public static String[] getReleaseAddr(Context context) {
            
        	String releaseAddr = getSecondOrderDataSp(context).getString("releaseAddr", null);
            String releaseAddrID = getSecondOrderDataSp(context).getString("releaseAddrID", null);
            String releaseTel  = getSecondOrderDataSp(context).getString("releaseTel", null);
            String releaseName  = getSecondOrderDataSp(context).getString("releaseName", null);
            
        	// All four fields must be non-empty for an array to be returned. For example, with the
        	// phone stored as "" or after cleanReleaseAddr, the result is null, so callers must
        	// check for null rather than for empty elements.
        	if(TextUtils.isEmpty(releaseAddr) || TextUtils.isEmpty(releaseAddrID) ||
        			TextUtils.isEmpty(releaseTel) || TextUtils.isEmpty(releaseName)){
        		return null;
        	}
            
            return new String[] { releaseAddrID, releaseName, releaseTel, releaseAddr};
        }
        
    	public static String getTimeStamp(Context context) {
    		// The timestamp is kept as an opaque string with a null default; no parsing happens
    		// here.
    		return getAppDataSp(context).getString("TimeStamp", null);
    	}
        
        
        public static void setTimeStamp(Context context, String TimeStamp) {
        	SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
        	mEdit.putString("TimeStamp", TimeStamp);
        	mEdit.commit();
        }
        
        public static String getPatchVersion(Context context) {
            PackageManager packageManager = (PackageManager) SphApplication.getInstance().getPackageManager();
			PackageInfo packageInfo;
			String patchVersion = null;
			try {
				// The key carries the installed versionCode, so build 200 reads
				// "patch_version200". After an upgrade the new key is absent and "0" is returned;
				// null is returned only when the package lookup throws.
				packageInfo = packageManager.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
				if (packageInfo != null) {
						patchVersion = getAppDataSp(context).getString("patch_version" + packageInfo.versionCode, "0");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    		return patchVersion;
    	}
        
        public static void setPatchVersion(Context context, String patchVersion) {
        	SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
        	PackageManager packageManager = (PackageManager) SphApplication.getInstance().getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
				if (packageInfo != null) {
						// Writes under the current build's key only, so values from older builds
						// stay in the file but are never read.
						mEdit.putString("patch_version" + packageInfo.versionCode, patchVersion);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        	// This commit also runs when the lookup threw; then nothing was put and the stored
        	// values are unchanged.
        	mEdit.commit();
        }
        
		/**
		 * Context is the last parameter here and in setGlovesAddr, unlike most setters in the
		 * class.
		 */
		public static void setCameraFileName(String cameraFileName, Context context) {
			SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
			mEdit.putString("camerafilename",cameraFileName);
			mEdit.commit();
			
		}
		
		public static String getCameraFileName(Context context) {
			// Returns the string "0", not null, when no camera file name is stored.
			return getUserDataSp(context).getString("camerafilename", "0");
		}
		
		public static void cleanGlovesAddr(Context context) {
			// Passes four nulls through the setter, which removes the gloves keys from the
			// user-data file.
			setGlovesAddr(null, null, null, null,context);
		}
		
        public static void setGlovesAddr(String addr, String name, String phone, String addrId,Context context) {
            SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
            // Four values share one commit in userdataSp, so clearUserData removes them as well.
            mEdit.putString("glovesaddr", addr);
            mEdit.putString("glovesname", name);
            mEdit.putString("glovesphone", phone);
            mEdit.putString("glovesaddrid", addrId);
            mEdit.commit();

    }

    public static String[] getGloveAddr(Context context) {
            String addr = getUserDataSp(context).getString("glovesaddr", null);
            String name = getUserDataSp(context).getString("glovesname", null);
            String phone = getUserDataSp(context).getString("glovesphone", null);
            String addrId = getUserDataSp(context).getString("glovesaddrid", null);
            // Never null; the order is id, name, phone, address, while the setter takes address,
            // name, phone, id.
            return new String[]{addrId, name, phone, addr};
    }
    
    
    public static boolean getShowTipState(Context context){
    	// Defaults to true, so the tip shows until setShowTipState(false) has been stored.
    	return getAppDataSp(context).getBoolean("is_show_tip",true);
    }
    
    public static void setShowTipState(Context context,boolean isShow){
    	SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    	mEdit.putBoolean("is_show_tip", isShow);
    	mEdit.commit();
    }
    
    public static void setPublicTimeStamp(Context context, long timeStamp ) {
        SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
        mEdit.putLong("public_time_stamp", timeStamp);
        mEdit.commit();
}
public static void removePublicTimeStamp(Context context ) {
        SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
        // Stores -1 rather than removing the key; getPublicTimeStamp treats -1 as unset.
        mEdit.putLong("public_time_stamp", -1);
        mEdit.commit();
}

public static long getPublicTimeStamp(Context context ) {
        // Both an absent key and the -1 value yield the current time, so the result is never -1.
        // After removePublicTimeStamp, each call returns the clock reading at that moment.
        long timeStamp = getAppDataSp(context).getLong("public_time_stamp", System.currentTimeMillis());
        if(timeStamp==-1){
                timeStamp=System.currentTimeMillis();
        }
        return timeStamp;
}
public static void setWashPrompt( Context context, String washPrompt) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("WashPrompt", washPrompt);
    mEdit.commit();
	}
    
public static String getWashPrompt( Context context) {
    // Returns null when no prompt is cached.
    return getAppDataSp(context).getString("WashPrompt", null);
}
public static void setSupplierStateID(Context context, int SupplierStateID) {
    SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
    mEdit.putInt("SupplierStateID", SupplierStateID);
    mEdit.commit();
}

public static int getSupplierStateID(Context context) {
    // Stored in user data with default 0, so it resets to 0 after clearUserData.
    return getUserDataSp(context).getInt("SupplierStateID",0);
}

public static void setIp(Context context, String ip) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_internet_ip", ip);
    mEdit.commit();
    
}
public static String getIp(Context context) {
    // Kept in app data, so it survives logout; returns null until setIp runs.
    return getAppDataSp(context).getString("key_internet_ip", null);
}

public static String getSessionId(Context context) {
    // Returns an empty string, not null, when no session exists. The literal key "key_sessionis"
    // must stay identical in both session methods.
    return getUserDataSp(context).getString("key_sessionis", "");
}

public static void setSessionId(Context context, String sessionId) {
    SharedPreferences.Editor mEdit = getUserDataSp(context).edit();
    mEdit.putString("key_sessionis", sessionId);
    mEdit.commit();

}

public static void setExpressTypeCode(Context context, String expressCode) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_express_code", expressCode);
    mEdit.commit();
    
}

/**
 * The express and delivery values below are strings with an empty-string default, kept in app
 * data, so logging out does not clear them.
 */
public static String getExpressTypeCode(Context context) {
    return getAppDataSp(context).getString("key_express_code", "");
}

public static void setExpressTypeName(Context context, String expressName) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_express_name", expressName);
    mEdit.commit();
    
}

public static String getExpressTypeName(Context context) {
    return getAppDataSp(context).getString("key_express_name", "");
}


//delivery name
public static void setDeliveryName(Context context, String deliveryName) {
    // Each delivery field has its own key and commit, so setting the name, code and description
    // takes three separate writes.
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_delivery_name", deliveryName);
    mEdit.commit();
    
}

public static String getDeliveryName(Context context) {
    return getAppDataSp(context).getString("key_delivery_name", "");
}


//delivery code
public static void setDeliveryCode(Context context, String deliveryCode) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_delivery_code", deliveryCode);
    mEdit.commit();
    
}

public static String getDeliveryCode(Context context) {
    return getAppDataSp(context).getString("key_delivery_code", "");
}

//delivery desc
public static void setDeliveryDesc(Context context, String deliveryDesc) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_delivery_desc", deliveryDesc);
    mEdit.commit();
    
}

public static String getDeliveryDesc(Context context) {
    return getAppDataSp(context).getString("key_delivery_desc", "");
}




public static void setProfilePicUrl(Context context, String picUrl) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_profile_pic_url", picUrl);
    mEdit.commit();
    
}

public static String getProfilePicUrl(Context context) {
    // Profile picture, link and title default to an empty string, so callers test for emptiness
    // rather than null.
    return getAppDataSp(context).getString("key_profile_pic_url", "");
}

public static void setProfileLinkUrl(Context context, String linkUrl) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_profile_link_url", linkUrl);
    mEdit.commit();

}

public static String getProfileLinkUrl(Context context) {
    return getAppDataSp(context).getString("key_profile_link_url", "");
}

//title
public static void setProfileTitle(Context context, String title) {
    SharedPreferences.Editor mEdit = getAppDataSp(context).edit();
    mEdit.putString("key_profile_title", title);
    mEdit.commit();

}

public static String getProfileTitle(Context context) {
    return getAppDataSp(context).getString("key_profile_title", "");
}

//isactivated
public static boolean isActivated(Context context) {
    // Defaults to false until setIsActivated(true) has been committed.
    return getAppDataSp(context).getBoolean("key_isactivated", false);
}

public static void setIsActivated(Context context, boolean isActivated) {
        // A chained form of the same put-and-commit pattern; the commit result is discarded here
        // too.
        getAppDataSp(context).edit().putBoolean("key_isactivated", isActivated).commit();
    
}

/**
 * Handle for a separate "base_url_sp" file, which clearUserData does not touch, so a chosen server
 * address survives logout.
 */
private static SharedPreferences baseUrlSp;

private static SharedPreferences getBaseUrlSp(Context context){
        // Created lazily like the other handles, using only the first caller's Context.
        if(baseUrlSp == null){
                baseUrlSp = context.getSharedPreferences("base_url_sp", 32768 );
        }
        return baseUrlSp;
}

public static String getBaseUrl(Context context) {
        // Falls back to a built-in base address when none has been stored.
        return getBaseUrlSp(context).getString("base_url", "http://api.service.example/");
}

public static void setBaseUrl(Context context, String ipStr) {
        // Stores the string exactly as given, with no check of its form, and getBaseUrl returns it
        // unchanged.
        SharedPreferences.Editor mEdit = getBaseUrlSp(context).edit();
        mEdit.putString("base_url", ipStr);
        mEdit.commit();
}


}
