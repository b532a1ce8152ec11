/*
 * Declares an empty class with no fields, methods or state.
 */
package com.ixsalin.genzong.im.server;

public class ImSendMessage {

}
