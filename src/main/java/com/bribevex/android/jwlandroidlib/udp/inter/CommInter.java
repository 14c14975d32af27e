/*
 * Generic callback that receives one result of type T, an error message, or a completion signal.
 */
package com.bribevex.android.jwlandroidlib.udp.inter;

public interface CommInter<T> {

    void getDateComm(T t);

    void erro(String msg);

    void complet();
}
