package com.evdevex.backend;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Times as the app shows them. */
class Clock {
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
