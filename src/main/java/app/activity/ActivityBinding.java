/*
 * Gives attached code the current activity and its lifecycle object, and lets it register and
 * remove permission-result and activity-result listeners. The nested listener saves state into a
 * Bundle and restores from one that may be null.
 */
package app.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;

public interface ActivityBinding {
	void addRequestPermissionsResultListener(@NonNull RequestPermissionsResultListener listener);
	void addActivityResultListener(@NonNull ActivityResultListener listener);
	void removeRequestPermissionsResultListener(@NonNull RequestPermissionsResultListener listener);
	void removeActivityResultListener(@NonNull ActivityResultListener listener);
	@NonNull
	Object getLifecycle();
	@NonNull
	Activity getActivity();

	public interface ActivityStateListener {
		void onSaveInstanceState(@NonNull Bundle bundle);

		void restoreState(@Nullable Bundle bundle);
	}
}
