package com.callenix.gamematch.download;

public final class Constants2 {
    public static String fileAuthority;
}
