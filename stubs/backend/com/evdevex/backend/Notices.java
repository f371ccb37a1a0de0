package com.evdevex.backend;

/** Notices: list, send, read, delete, unread classes. */
class Notices {

    static void register(Backend b) {
    }
}
