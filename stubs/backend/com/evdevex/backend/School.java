package com.evdevex.backend;

/** Settings for the school and the family: school info, modules, work times, profiles, children; menus. */
class School {

    static void register(Backend b) {
    }
}
