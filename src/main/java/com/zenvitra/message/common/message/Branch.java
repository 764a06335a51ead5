package com.zenvitra.message.common.message;

/**
 * A branch whose members can be addressed together.
 */
public class Branch {
}
