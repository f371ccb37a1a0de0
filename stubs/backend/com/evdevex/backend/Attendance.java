package com.evdevex.backend;

/** Attendance roll lists and marks; the schedule. */
class Attendance {

    static void register(Backend b) {
    }
}
