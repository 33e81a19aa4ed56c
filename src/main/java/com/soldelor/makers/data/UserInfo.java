package com.soldelor.makers.data;

/**
 * All fields are static, so INSTANCE and every other reference share one copy. Each value stays
 * null until its setter is first called.
 */
public final class UserInfo {
  public static final UserInfo INSTANCE = new UserInfo();

  private static String userID;

  private static String userName;

  private static String userNickname;

  private static String userProfile;

  public final String getUserID() {
    return userID;
  }

  public final String getUserName() {
    return userName;
  }

  public final String getUserNickname() {
    return userNickname;
  }

  public final String getUserProfile() {
    return userProfile;
  }

  public final void setUserID(String userID) {
    UserInfo.userID = userID;
  }

  public final void setUserName(String userName) {
    UserInfo.userName = userName;
  }

  public final void setUserNickname(String userNickname) {
    UserInfo.userNickname = userNickname;
  }

  public final void setUserProfile(String userProfile) {
    UserInfo.userProfile = userProfile;
  }

  private UserInfo() {}
}
