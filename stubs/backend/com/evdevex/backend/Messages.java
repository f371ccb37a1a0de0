package com.evdevex.backend;

/** Messages between parents and teachers, with the daily report. */
class Messages {

    static void register(Backend b) {
    }
}
