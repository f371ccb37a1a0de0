package com.evdevex.backend;

/** Pick-up and medication requests. */
class Requests {

    static void register(Backend b) {
    }
}
