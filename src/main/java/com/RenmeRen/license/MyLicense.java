package com.RenmeRen.license;

/**
 * The place for the pen maker's licence, which BlePenStreamManager.init checks. None is shipped
 * with this repository and none is made here: getBytes returns an empty array, so init fails.
 */
public class MyLicense {

    public static byte[] getBytes() {
        return new byte[0];
    }
}
