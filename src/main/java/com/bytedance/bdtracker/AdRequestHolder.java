/*
 * Mutable holder for one CommandHandler, which AdClickTask reads when it runs.
 */
package com.bytedance.bdtracker;

public final class AdRequestHolder {

    public CommandHandler adRequest;

    public AdRequestHolder(CommandHandler adRequest) {
        this.adRequest = adRequest;
    }
}
