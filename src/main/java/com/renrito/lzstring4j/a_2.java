/*
 * Mutable holder of three int fields and one String, created empty by a().
 */
package com.renrito.lzstring4j;

class a_2 {
    public int a;
    public String b;
    public int c;
    public int d;

    public a_2() {
    }

    public static a_2 a() {
        return new a_2();
    }
}
