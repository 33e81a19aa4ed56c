/*
 * Keeps one user's ID, name, nickname and profile in static fields, so every caller that reads or
 * writes through INSTANCE shares one process-wide copy.
 */
package com.soldelor.makers.data;

public final class UserInfo {
  public static final UserInfo INSTANCE = new UserInfo();

  /**
   * All four fields start null and stay null until their setter runs, and nothing here
   * synchronizes access across threads.
   */
  public static String userID;

  public static String userName;

  public static String userNickname;

  public static String userProfile;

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
