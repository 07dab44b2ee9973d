package com.melrivan.bibledailyprayer.utils;

public class GetURL {

    public static GetURL instance;

    public static GetURL getInstance() {

        if (instance == null) {
            instance = new GetURL();
        }
        return instance;
    }

    /**
     * The URL for each position comes from native code; this class holds no URLs itself.
     */
    public String getUrl(int position){
        return stringFromJNI(position);
    }

    /**
     * A native method that is implemented by the 'native_lib' native library.
     */
    native String stringFromJNI(int position);

    // Loads the 'native_lib' library when the class is first used.

    static {
        // This runs once when the class loads; a missing library throws UnsatisfiedLinkError here.
        System.loadLibrary("native_lib");
    }
}
