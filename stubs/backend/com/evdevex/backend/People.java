package com.evdevex.backend;

/** Settings for people: counts, classes, teachers, managers, invites, students. */
class People {

    static void register(Backend b) {
    }
}
