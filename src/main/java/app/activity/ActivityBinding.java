package app.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.m_2;
import io.flutter.plugin.common.p_2;

/**
 * Exposes the current activity and the permission and activity result listeners; a listener stays
 * registered until passed to the matching remove method.
 */
public interface ActivityBinding {
	void addRequestPermissionsResultListener(@NonNull m_2 listener);
	void addActivityResultListener(@NonNull p_2 listener);
	void removeRequestPermissionsResultListener(@NonNull m_2 listener);
	void removeActivityResultListener(@NonNull p_2 listener);
	/**
	 * Typed as Object, so callers must cast it to the lifecycle type they expect.
	 */
	@NonNull
	Object getLifecycle();
	@NonNull
	Activity getActivity();

	public interface ActivityStateListener {
		void onSaveInstanceState(@NonNull Bundle bundle);

		void restoreState(@Nullable Bundle bundle);
	}
}
