/*
 * Formatting helpers for display strings: MD5 hex digests, spaced phone and transaction numbers,
 * masked bank cards, dates, megabyte sizes and trimmed decimal amounts. All methods are static and
 * keep no state, and several return "" for null or empty input instead of throwing.
 */
package com.dorvono.peacebox.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具
 */

public class StringUtil {
    /**
     * 使用md5的算法进行加密
     */
    public static String md5(String plainText) {
        byte[] secretBytes = null;
        try {
            // The digest is taken over the UTF-8 bytes, and a null plainText throws
            // NullPointerException here.
            secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
        for (int i = 0; i < secretBytes.length; i++) {
            int tmp = secretBytes[i] & 0xff;
            // Pads bytes below 0x10 with a leading zero, so each byte gives exactly two lowercase
            // hex digits, for example 0x0a gives "0a", and the result is always 32 characters.
            if (tmp < 0x10) md5code.append("0");
            md5code.append(Integer.toHexString(tmp));
        }
        return md5code.toString();
    }

    public static String getPhoneNumber(String phoneNumber) {
        // Only an 11-character string is grouped 3-4-4, for example "12345678901" becomes "123
        // 4567 8901"; any other length comes back unchanged, and null becomes "".
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            phoneNumber = phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring
                    (7, 11);
        } else if (phoneNumber == null) {
            phoneNumber = "";
        }
        return phoneNumber;
    }

    public static String getBankCardNumber(String bankCard) {
        // Keeps the first four and last four characters around a fixed mask, for example
        // "1234567890123456" gives "1234 **** **** 3456"; inputs of four characters or fewer are
        // returned as they are.
        if (!TextUtils.isEmpty(bankCard) && bankCard.length() > 4) {
            bankCard = bankCard.substring(0, 4) + " **** **** " + bankCard.substring(bankCard.length() - 4, bankCard.length());
        } else if (bankCard == null) {
            bankCard = "";
        }
        return bankCard;
    }

    //获取yyyy-M-d的格式
    public static String getDate(Date date) {
        if (date == null) return "";

        // Month and day are not zero-padded in this pattern, unlike the one in getTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d",
                Locale.CHINA);

        return format.format(date);
    }

    //获取yyyy-MM-dd  HH:mm的格式
    public static String getTime(Date date) {
        if (date == null) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(date);
    }

    //获取交易流水号
    public static String getTransactionId(String id) {
        if (!TextUtils.isEmpty(id)) {
            StringBuilder idBuilder = new StringBuilder(id);
            // Inserts from the rightmost group leftward, so earlier indexes are not shifted:
            // "123456789" gets spaces at 8, 4 and 0, giving " 1234 5678 9", and trim removes the
            // leading space, and the trailing one when the length is a multiple of four.
            for (int i = id.length() / 4; i >= 0; i--) {
                idBuilder.insert(i * 4, " ");
            }
            return idBuilder.toString().trim();
        } else {
            return "";
        }
    }

    public static String getMBSize(long size) {
        // This is long integer division, so only one decimal digit survives and the rest is cut
        // off: 1572864 bytes gives 15 and then "1.5", and 1600000 bytes also gives "1.5".
        float data = (size * 10) / 1024 / 1024;
        float dataFinal = data / 10;
        return "" + dataFinal;
    }

    public static String bigDecimal2Str(BigDecimal b) {
        String result;
        if (b == null) {
            result = "0";
        } else if (b.compareTo(BigDecimal.ZERO) >= 0) {
            // If the value times ten still has a fraction, it has at least two decimals and is
            // shown with two, for example 2.35 gives "2.35"; 2.5 falls through to one decimal, and
            // 3 to none.
            if ((b.multiply(BigDecimal.TEN)).remainder(BigDecimal.ONE).floatValue() > 0) {
                result = new DecimalFormat("0.00").format(b);
            } else if ((b.remainder(BigDecimal.ONE)).floatValue() > 0) {
                result = new DecimalFormat("0.0").format(b);
            } else {
                result = new DecimalFormat("0").format(b);
            }
        } else {
            // A negative value is formatted as its absolute value with "-" added, so -2.5 gives
            // "-2.5".
            BigDecimal pb = b.multiply(new BigDecimal(-1));
            if ((pb.multiply(BigDecimal.TEN)).remainder(BigDecimal.ONE).floatValue() > 0) {
                result = "-" + new DecimalFormat("0.00").format(pb);
            } else if ((pb.remainder(BigDecimal.ONE)).floatValue() > 0) {
                result = "-" + new DecimalFormat("0.0").format(pb);
            } else {
                result = "-" + new DecimalFormat("0").format(pb);
            }
        }

        return result;
    }

    public static String replaceZeroString(String price) {
        // Strips a trailing ".00", ".0" or lone ".", so "12.00", "12.0" and "12." all give "12",
        // while "12.50" stays as it is.
        if (TextUtils.isEmpty(price)) {
            price = "";
        } else if (price.endsWith(".00")) {
            price = price.substring(0, price.length() - 3);
        } else if (price.endsWith(".0")) {
            price = price.substring(0, price.length() - 2);
        } else if (price.endsWith(".")) {
            price = price.substring(0, price.length() - 1);
        }
        return price;
    }
}
