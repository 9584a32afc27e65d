/*
 * Lifecycle hooks for attaching to an activity binding and detaching, with separate
 * configuration-change variants.
 */
package app.activity;

import androidx.annotation.NonNull;

public interface ActivityAware {
	void attachToActivity(@NonNull ActivityBinding activityBinding);

	void detachFromActivity();

	void reattachForConfigChanges(@NonNull ActivityBinding activityBinding);

	void detachFromActivityForConfigChanges();
}
