/*
 * Maps a code string to a level and picks one of two edit-required messages; the first matching
 * check wins, unmatched codes give 0.
 */
package com.soldelor.makers;

public class SelectionHelper {
    public static int getCodeLevel(String code) {
        if (code.equals("")) {
            return 1;
        }
        if (code.equals("80")) {
            return 2;
        }
        if (code.equals("")) {
            return 2;
        }
        if (code.equals("")) {
            return 2;
        }
        return 0;
    }

    public static String getSelectionMessage(String code) {
        if (code.equals("")) {
            return "다른 기종을 선택하시기 위하여\n에디터 편집을 하셔야 합니다.";
        }
        return "다른 사이즈를 선택하시기 위하여\n에디터 편집을 하셔야 합니다.";
    }
}
