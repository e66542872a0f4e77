package com.zalrotra.app.objects;

public class LoginRequest {

    private String phone;

    private String userid;
    private String password;

    /**
     * Use this constructor when you want to login using user id.
     * @param userid - User id
     * @param password - Password
     */
    public LoginRequest(String userid, String password) {
        this.userid = userid;
        this.password = password;
    }

    /**
     * @param identifier Phone/other identifier
     * @param isPhone - when set to true the identifier will be used for phone based login
     */
    public LoginRequest(String identifier, boolean isPhone) {
        // Exactly one of phone or userid is set, and password stays null on this path.
        if (isPhone) {
            this.phone = identifier;
        } else {
            this.userid = identifier;
        }
    }
}
