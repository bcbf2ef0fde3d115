package com.dorvono.peacebox.download;

/**
 * State of a download; stored in DownInfo as its ordinal.
 */
public enum DownState {
    START,
    DOWN,
    PAUSE,
    STOP,
    ERROR,
    FINISH
}
