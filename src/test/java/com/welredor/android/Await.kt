package com.welredor.android

/** Waits up to 10 s for work on the SDK's own threads to make the condition true. */
internal fun awaitTrue(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(20)
    }
}
