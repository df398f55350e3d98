/*
 * Enumerates three stream kinds: LISTA, HLS and DESCONOCIDO.
 */
package com.torrodor.sec;

public enum StreamType {
    LISTA,
    HLS,
    DESCONOCIDO
}
