/*
 * Holds one user's id, client id, names, user name, email, password, token, display name and role
 * in plain fields, set and read through matching accessors with no checks. An unset field stays at
 * Java's default of 0 or null. The service handlers build one from a shared note's "createdBy"
 * object, and the token refresh builds one that carries only a token.
 */
package com.rentalio.epubreader.datamodel;

/** The signed-in reader, or another member of a class. */
public class UserVO {

    /**
     * Stays 0 when never set, as for a creator built from a shared note that has no "createdBy"
     * object.
     */
    private long userID;
    private String clientID;
    private String firstName;
    private String lastName;
    private String userName;
    private String email;
    private String password;
    /**
     * Service requests pass this to their base class as the call's token, and
     * RefreshUserTokenRequest fills in only this field.
     */
    private String userToken;
    private String displayName;
    private String roleName;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }


}
