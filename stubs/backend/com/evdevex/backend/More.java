package com.evdevex.backend;

/** The more page: news, feedback, account, password, versions. */
class More {

    static void register(Backend b) {
    }
}
