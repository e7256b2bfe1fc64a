/*
 * Shared static state for the package, with no methods: a base URL, integer settings, counters
 * that start at -1, int arrays that start null, and two four-entry drawable id arrays.
 */
package com.galtedex.ui;

public class Value {
    static int[] bmfulist;
    static String baseurl = "http://www.traffic-portal.example";
    static int banben = 5;
    static int jjdtcouuntpage = -1;
    static int jtggcouuntpage = -1;
    static int[] jjdtlist = null;
    static int[] jtgg_list = null;
    static int bmfucouuntpage = -1;
    static int yhxyxcouuntpage = -1;
    static int[] yhxyxlist = null;
    static int load_statc = 0;
    static int is_jump = 0;
    static int[] loadPicHome = {R.drawable.load1, R.drawable.load2, R.drawable.load3, R.drawable.load4};
    static int[] loadPicOther = {R.drawable.loadn1, R.drawable.loadn2, R.drawable.loadn3, R.drawable.loadn4};
}
