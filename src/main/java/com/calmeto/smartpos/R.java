package com.calmeto.smartpos;

public final class R {

    private R() {
    }


    public static final class string {
        public static final int app_name = 2131558406;

        private string() {
        }
    }
}
