/*
 * Holds the signed-in user's record as plain fields with getters and setters, and is the IUser
 * that class member lists expose. The string fields start as empty strings and the id and login
 * time start at 0, so the getters return non-null values until a setter is given null. The display
 * name and the two highlight flags are declared after the other accessors, and the flags have no
 * setters here.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IUser;

/**
 * The signed-in user as the server describes it, with the password typed at sign-in.
 */
public class UserVO implements IUser {
    private long userID;
    /**
     * Empty rather than null, so callers can read the name without a null check before setUserName
     * runs.
     */
    private String userName = "";
    private String userPassword = "";
    private String token = "";
    private String firstName = "";
    private String lastName = "";
    private String eMail = "";
    private String roleName = "";
    private long loginTime;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    private String displayName = "";
    /**
     * Both flags start true and this class has no setter for them, so ishighlightSharedWithUser
     * and ishighlightRecieveWithUser return true for every UserVO.
     */
    private boolean highlightSharedWithUser = true;
    private boolean highlightRecieveWithUser = true;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean ishighlightSharedWithUser() {
        return highlightSharedWithUser;
    }

    public boolean ishighlightRecieveWithUser() {
        return highlightRecieveWithUser;
    }
}
