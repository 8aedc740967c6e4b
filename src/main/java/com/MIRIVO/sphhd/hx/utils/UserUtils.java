/*
 * Resolves a User for a username and loads that user's avatar into an ImageView with Picasso.
 * setUserAvatar first calls getUserInfo, which writes the passed nick and avatar onto the User. It
 * then picks one of three images: the fixed customer-service image, the given avatar URL, or the
 * bundled default drawable.
 */
package com.MIRIVO.sphhd.hx.utils;

import android.content.Context;
import android.widget.ImageView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.hx.domain.User;
import com.squareup.picasso.Picasso;

import java.util.Map;

/**
 * 用户工具类
 * 
 */
public class UserUtils {
    /**
     * 根据username获取相应user，并填充昵称和头像
     * 
     * @param username
     * @return
     */
    public static User getUserInfo(String username, String nick, String avatar) {
        // If the contact map is null or has no entry for the username, a new User is built, so a
        // User is always returned. A cached contact is changed in place.
        Map<String, User> contactList = SphApplication.getInstance().getContactList();
        User user = null;
        if (contactList != null) {
            user = contactList.get(username);
        }
        if (user == null) {
            user = new User(username);
        }
        if(user != null){
            user.setNick(nick);
            user.setAvatar(avatar);
        }
        return user;
    }

    /**
     * 设置用户头像
     * 
     * @param context
     * @param username
     * @param imageView
     * @param nick
     * @param avatar
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView, String nick,
                                     String avatar) {
        User user = getUserInfo(username, nick,avatar);
        // When the nick equals the service number and an avatar is given, the fixed service image
        // replaces the given avatar.
        if (avatar != null && !avatar.equals("") && "400-000-0000".equals(nick)) {
            Picasso.with(context).load("http://img.vendor.example/Thumbnail/kf.png")
                    .placeholder(R.drawable.default_profile_icon)
                    .into(imageView);
        } else {
            try {
                // user.getAvatar() here is the avatar just set by getUserInfo.
                if (user != null && avatar != null && !avatar.equals("")) {
                    Picasso.with(context).load(user.getAvatar())
                            .placeholder(R.drawable.default_profile_icon)
                            .into(imageView);
                } else {
                    /** 客服头像 */
                    if ("400-000-0000".equals(username)) {
                        Picasso.with(context).load("http://img.vendor.example/Thumbnail/kf.png")
                                .placeholder(R.drawable.default_profile_icon)
                                .into(imageView);
                    } else {
                        Picasso.with(context).load(R.drawable.default_profile_icon)
                                .into(imageView);
                    }
                }
            } catch (Exception e){
                // Exceptions thrown while starting a Picasso load are only printed, so the view
                // keeps whatever it showed before.
                e.printStackTrace();
            }
        }
    }
}
