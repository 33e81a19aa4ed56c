/*
 * A plain stand-in for the Kakao SDK v1 (com.kakao.usermgmt.response.model.UserProfile): the
 * signed-in account as UserManagement builds it from the stub.kakao.account property. The
 * stand-in has no profile pictures and no UUID: those getters return null.
 */
package com.kakao.usermgmt.response.model;

public class UserProfile {
    private final long id;
    private final String nickname;
    private final String email;

    public UserProfile(long id, String nickname, String email) {
        this.id = id;
        this.nickname = nickname;
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getUUID() {
        return null;
    }

    public String getProfileImagePath() {
        return null;
    }

    public String getThumbnailImagePath() {
        return null;
    }
}
