/*
 * Serializable record of one user. It holds identity and credentials, real-name certification
 * state, the heartbeat interval, flags for phone-binding and password prompts, and VIP standing.
 * Its only logic is getInsensitivePhoneNumber, which masks the phone number for display; every
 * other member is a plain getter or setter.
 */
package com.velvonex.base.bean;

import java.io.Serializable;

/**
 * 用户信息。
 * String fields start as null: UserDao keeps the stored password or phone when the new value is
 * null. userType is 1 for an account user, 2 for a phone user, 3 for a one-key user.
 */
public class User implements Serializable {

    /**
     * Keeping this fixed lets a User serialized before a compatible field change still load.
     * Changing it makes earlier serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    /**
     * Kept as given. The user table declares its password column varchar(64), but SQLite does not
     * enforce that length.
     */
    private String password;
    private String accessToken;
    private String authorizeCode;
    /**
     * Matches the user table's user_type column, which defaults to 0 when a row is written without
     * it. 0 is none of the three types listed for this class.
     */
    private int userType;
    private boolean isRegister;
    private String phoneNumber;

    /**
     * 实名信息
     */
    private String realName;
    private String idCard;
    /**
     * age and isAdult are separate fields; nothing here derives one from the other, so both have
     * to be set.
     */
    private int age;
    private boolean isAdult;
    private int authIdentity;
    private boolean isCountryCertification;
    private boolean isStrictTouristMode;
    private int certificationStatus;
    private String pi;
    private int certificationFailureTime;
    private String certificationFailureContent;

    /**
     * 心跳间隔（秒）
     */
    private int interval;
    private boolean isShowBindPhoneView;
    private boolean whetherChangePassword;
    private boolean whetherBindPhone;

    /**
     * VIP信息
     */
    private int vipLevel;
    /**
     * VIP scores are doubles, matching the user table's REAL columns vip_score and vip_next_score.
     */
    private double vipScore;
    private double vipNextScore;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 脱敏手机号，中间四位以*代替，如 138****5678。
     * A null number gives null; a number shorter than 8 characters is returned as it is.
     */
    public String getInsensitivePhoneNumber() {
        if (phoneNumber == null || phoneNumber.length() < 8) {
            return phoneNumber;
        }
        // substring(7) keeps everything from index 7 on, so indexes 3 to 6 are always masked. For
        // example, "13812345678" gives "138" + "****" + "5678", and the 8-character "12345678"
        // gives "123****8".
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public int getAuthIdentity() {
        return authIdentity;
    }

    public void setAuthIdentity(int authIdentity) {
        this.authIdentity = authIdentity;
    }

    public boolean isCountryCertification() {
        return isCountryCertification;
    }

    public void setCountryCertification(boolean countryCertification) {
        isCountryCertification = countryCertification;
    }

    public boolean isStrictTouristMode() {
        return isStrictTouristMode;
    }

    public void setStrictTouristMode(boolean strictTouristMode) {
        isStrictTouristMode = strictTouristMode;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public int getCertificationFailureTime() {
        return certificationFailureTime;
    }

    public void setCertificationFailureTime(int certificationFailureTime) {
        this.certificationFailureTime = certificationFailureTime;
    }

    public String getCertificationFailureContent() {
        return certificationFailureContent;
    }

    public void setCertificationFailureContent(String certificationFailureContent) {
        this.certificationFailureContent = certificationFailureContent;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setShowBindPhoneView(boolean showBindPhoneView) {
        isShowBindPhoneView = showBindPhoneView;
    }

    public boolean whetherChangePassword() {
        return whetherChangePassword;
    }

    public void setWhetherChangePassword(boolean whetherChangePassword) {
        this.whetherChangePassword = whetherChangePassword;
    }

    public boolean whetherBindPhone() {
        return whetherBindPhone;
    }

    public void setWhetherBindPhone(boolean whetherBindPhone) {
        this.whetherBindPhone = whetherBindPhone;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public double getVipScore() {
        return vipScore;
    }

    public void setVipScore(double vipScore) {
        this.vipScore = vipScore;
    }

    public double getVipNextScore() {
        return vipNextScore;
    }

    public void setVipNextScore(double vipNextScore) {
        this.vipNextScore = vipNextScore;
    }
}
