/*
 * Holds one user's invitation summary: a name and a head image, plus an int and a money string for
 * invites and the same pair for registrations. Values are returned exactly as set.
 */
package com.MIRIVO.sphhd.bean;

public class InvitationBean {

    private String username;
    private String headImg;
    /**
     * The int fields read as 0 when never set, while the paired money strings read as null, so
     * callers must handle both defaults.
     */
    private int invite;
    /**
     * Money is kept as text, so any arithmetic on it needs parsing first.
     */
    private String inviteMoney;
    private int regist;
    private String registMoney;
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public String getInviteMoney() {
        return inviteMoney;
    }

    public void setInviteMoney(String inviteMoney) {
        this.inviteMoney = inviteMoney;
    }

    public int getRegist() {
        return regist;
    }

    public void setRegist(int regist) {
        this.regist = regist;
    }

    public String getRegistMoney() {
        return registMoney;
    }

    public void setRegistMoney(String registMoney) {
        this.registMoney = registMoney;
    }
}
