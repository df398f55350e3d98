package com.torrodor.sec;

/**
 * The media browser client a service is currently answering.
 */
public final class ServiceConnectionImpl {
}
