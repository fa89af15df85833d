// Stand-in for the Crashlytics kit, a crash-reporting service (not here). A no-op kit.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
