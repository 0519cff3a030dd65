package com.velvera.toolkit.util;

/**
 * Share target kinds, one constant each, including More and Generic entries.
 */
public enum ShareItemType {
    Facebook,
    Pinterest,
    Email,
    Twitter,
    Sms,
    WhatsApp,
    CopyLink,
    Instagram,
    InstagramStory,
    Line,
    FacebookMessenger,
    Tumblr,
    GooglePlus,
    LinkedIn,
    More,
    Generic
}
