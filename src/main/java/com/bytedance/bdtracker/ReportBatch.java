/*
 * Groups a token and an ad-slot id with the creative items that belong to them.
 */
package com.bytedance.bdtracker;

import java.util.List;

public final class ReportBatch {

    String token;
    String adspaceId;
    List<CreativeItem> items;
}
