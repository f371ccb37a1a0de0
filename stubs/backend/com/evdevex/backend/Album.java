package com.evdevex.backend;

/** The class album and favourites. */
class Album {

    static void register(Backend b) {
    }
}
