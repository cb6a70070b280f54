/*
 * Interaction target of a creative: URL, deep link, phone, mail and message.
 */
package com.bytedance.bdtracker;

public final class InteractionObject {

    String url, deepLink, phone, mail, msg;

}
