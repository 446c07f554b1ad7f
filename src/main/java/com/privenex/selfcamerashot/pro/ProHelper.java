package com.privenex.selfcamerashot.pro;

/**
 * Holds the pro state that App.isPro() answers.
 */
public class ProHelper {

    private static volatile boolean sPro;

    public static void applyProState(boolean pro) {
        sPro = pro;
    }

    public static boolean isPro() {
        return sPro;
    }
}
