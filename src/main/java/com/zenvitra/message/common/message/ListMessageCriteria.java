package com.zenvitra.message.common.message;

/**
 * Criteria for listing messages; the statements filter by the calling user alone.
 */
public class ListMessageCriteria {
}
