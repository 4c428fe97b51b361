/*
 * Password checks for registration: getPasswordStrength adds length, letter, digit, symbol and mix
 * scores into a level from 0 to 3, while isValidCharset, isLengthValid and isComplex give separate
 * pass or fail tests. Character classes are ASCII only, built from the character constant strings,
 * and the helpers write their results under the RegisterHelper log tag, so each matching char
 * tested in the strength loop logs a line.
 */
package com.iqiyi.passportsdk.common;

import android.text.TextUtils;
import android.util.Log;

public class PasswordUtils {
    private static final String CHAR_LETTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String CHAR_NUMBER = "0123456789";
    /**
     * Besides punctuation this includes backslash, slash, question mark, quotes and spaces, so a
     * space counts as a special character in scoring and in isComplex.
     */
    private static final String CHAR_SPECIAL = "_~!@#$%^&*()_+=|<>,.{}:;][-\\ / ? \"'";

    /**
     * Returns 0 for null or empty input, else 1 to 3. Example Abc123: length 6 gives 5, mixed case
     * 20, three digits 20, no symbols 0, and no bonus because mixed case with a digit earns a
     * bonus only alongside a symbol, total 45, level 2.
     */
    public static int getPasswordStrength(String passwordSource) {
        if (TextUtils.isEmpty(passwordSource)) {
            return 0;
        }
        boolean includeNumber = false;
        boolean includeLowercase = false;
        boolean includeUppercase = false;
        boolean includeSymbol = false;
        int numCount = 0;
        int symbolCount = 0;
        int score = 0;
        // Lengths under 6 score 0 for length; 6-10 give 5, 11-15 give 10, over 15 give 25.
        int passwdLength = passwordSource.length();
        int passwdScore = 0;
        int passwdLevel = 0;

        //长度得分
        if(passwdLength >= 6 && passwdLength <= 10){
            passwdScore = 5;
        }else if(passwdLength >= 11 && passwdLength <= 15){
            passwdScore = 10;
        }else if(passwdLength > 15){
            passwdScore = 25;
        }
        Log.i("RegisterHelper", "passwdLength = " + passwdLength + ">>passwdScore = " + passwdScore);
        char[] password = passwordSource.toCharArray();

        //是否有大小写、数字和特殊字符
        for (int i = 0; i < password.length; i++) {
            if (isLowerCase(password[i])) {
                includeLowercase = true;
            }

            if (isUpperCase(password[i])) {
                includeUppercase = true;
            }

            if (isDigit(password[i])) {
                numCount ++;
                includeNumber = true;
            }
            if (isSpecialChar(password[i])) {
                symbolCount ++;
                includeSymbol = true;
            }
        }

        //字母分数
        int alphaScore = 0;
        if(includeLowercase && includeUppercase){
            alphaScore = 20;
        }else if(includeLowercase || includeUppercase){
            alphaScore = 10;
        }
        Log.i("RegisterHelper", "alphaScore = " + alphaScore);

        //数字分数
        int numScore = 0;
        if(numCount == 1 || numCount ==2){
            numScore = 10;
        }else if(numCount >= 3){
            numScore = 20;
        }
        Log.i("RegisterHelper", "digitCount = " + numCount + ">>digitScore = " + numScore);

        //特殊字符分数
        int symbolScore = 0;
        if(symbolCount == 1){
            symbolScore = 10;
        }else if(symbolCount > 1){
            symbolScore = 25;
        }
        Log.i("RegisterHelper", "specialCount = " + symbolCount + ">>specialScore = " + symbolScore);

        //复杂度奖励分数
        int complementScore = 0;
        // Bonus needs a digit: 5 for mixed case plus symbol, 3 for one case plus symbol, 2 for one
        // case without symbol; mixed case without symbol, or no letters at all, gives 0.
        if(includeNumber){
            if(includeLowercase && includeUppercase){
                if(includeSymbol){
                    complementScore = 5;
                    Log.i("RegisterHelper", "大小写字母、数字和符号 ");
                }
            }else if(includeLowercase || includeUppercase){
                if(includeSymbol){
                    complementScore = 3;
                    Log.i("RegisterHelper", "字母、数字和符号 " );

                }else{
                    complementScore = 2;
                    Log.i("RegisterHelper", "字母和数字");

                }
            }
        }
        Log.i("RegisterHelper", "complementScore = " + complementScore);

        //总分
        score = passwdScore + alphaScore + numScore + symbolScore + complementScore;
        // A score of exactly 40 stays level 1 and 70 reaches level 3; the highest possible total
        // is 95 (25+20+20+25+5).
        Log.i("RegisterHelper", "totalScore = " + score);

        //密码等级
        if(score >= 70){
            passwdLevel = 3;
        }else if(score < 70 && score > 40){
            passwdLevel = 2;
        }else{
            passwdLevel = 1;
        }
        Log.i("RegisterHelper", "strength = " + passwdLevel);

        return passwdLevel;
    }

    public static boolean isLetter(char c) {
        if (CHAR_LETTER.indexOf(c) != -1) {
            return true;
        }

        return false;
    }

    public static boolean isUpperCase(char c) {
        if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1) {
            Log.i("RegisterHelper", "大写字母>>");

            return true;
        }
        return false;
    }

    public static boolean isLowerCase(char c) {
        if ("abcdefghijklmnopqrstuvwxyz".indexOf(c) != -1) {
            Log.i("RegisterHelper", "小写字母>>");

            return true;
        }
        return false;
    }

    public static boolean isDigit(char c) {
        if (CHAR_NUMBER.indexOf(c) != -1) {
            Log.i("RegisterHelper", "数字>>");

            return true;
        }
        return false;
    }

    public static boolean isSpecialChar(char c) {
        if (CHAR_SPECIAL.indexOf(c) != -1) {
            Log.i("RegisterHelper", "特殊字符>>");

            return true;
        }
        return false;
    }

    /**
     * source must be non-null. Square brackets are removed first because the regex class lacks
     * them; the rest must be one or more ASCII letters, digits or listed symbols, so spaces,
     * backslashes, non-ASCII text, or input made only of brackets all fail.
     */
    public static boolean isValidCharset(String source) {
        String tem = source;
        if (source.contains("[")){
            tem = source.replace("[", "");
            Log.i("RegisterHelper", "source = ");
        }
        if (source.contains("]")){
            // Works on tem, so removals from the first step are kept when both brackets occur.
            tem = tem.replace("]","");
            Log.i("RegisterHelper", "source = ");
        }
        boolean flag = tem.matches("[A-Za-z0-9\\/_~!@#$%^&*()_+=|<>,.{}:;\\-?\"']+");
        if (flag) {
            Log.i("RegisterHelper",  "有效字符");
        } else {
            Log.i("RegisterHelper",  "无效字符");

        }
        return flag;
    }

    /**
     * Bounds are inclusive; null or empty input is always false, even when min is 0.
     */
    public static boolean isLengthValid(int min, int max, String source) {
        boolean flag = false;
        if (!TextUtils.isEmpty(source)) {
            int len = source.length();
            flag = len >= min && len <= max;
        }
        if (flag) {
            Log.i("RegisterHelper",  "密码长度正确");
        } else {
            Log.i("RegisterHelper",  "密码必须是6-20位");
        }
        return flag;
    }

    /**
     * True when at least two of the three kinds (ASCII letter, digit, special char) appear; each
     * loop adds at most one to cnt and stops at its first hit. Example a!: letter gives 1, no
     * digit, symbol gives 2, true; 123 reaches only 1, false.
     */
    public static boolean isComplex(String source) {
        boolean flag = false;
        if (!TextUtils.isEmpty(source)) {
            char[] password = source.toCharArray();
            int cnt = 0;
            for (int i = 0; i < password.length; i++) {
                if (isLetter(password[i])) {
                    cnt ++;
                    break;
                }
            }

            for (int i = 0; i < password.length && cnt < 2; i++) {
                if (isDigit(password[i])) {
                    cnt ++;
                    break;
                }
            }

            if (cnt > 1) {
                flag = true;
            } else {
                for (int i = 0; i < password.length && cnt < 2; i++) {
                    if (isSpecialChar(password[i])) {
                        cnt ++;
                        break;
                    }
                }
                if (cnt > 1) {
                    flag = true;
                }
            }
        }
        return flag;
    }
}
