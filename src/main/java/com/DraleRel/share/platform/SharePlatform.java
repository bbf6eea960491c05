/*
 * Names the two share targets, WhatsApp and Facebook, as enum constants.
 */
package com.DraleRel.share.platform;

public enum SharePlatform {
    WHATS_APP,
    FACEBOOK;
}
