// Stand-in for the Sohu video player SDK's error (com.sohuvideo.api), which no registry serves.
package com.sohuvideo.api;

public class SohuPlayerError {
    private final int code;

    public SohuPlayerError(int code) {
        this.code = code;
    }

}
