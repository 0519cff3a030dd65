/*
 * Callback with no arguments, invoked when onboarding completes.
 */
package com.velvera.news.ui.listener;

public interface OnboardingCompleteListener {
    void onOnboardingComplete();
}
