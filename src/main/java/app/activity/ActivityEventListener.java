/*
 * Receives activity events forwarded from the host. Results and permission results return whether
 * they were handled; the other calls cover new intents, state save and restore, user-leave hints,
 * and attach or detach with an exclusive app component and its Lifecycle.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

public interface ActivityEventListener {
	boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data);

	void restoreState(@Nullable Bundle bundle);

	void attachToActivity(@NonNull io.flutter.embedding.android.ExclusiveAppComponent<Activity> component, @NonNull Lifecycle lifecycle);

	void detachFromActivity();

	void detachFromActivityForConfigChanges();

	void onNewIntent(@NonNull Intent intent);

	boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

	void onSaveInstanceState(@NonNull Bundle bundle);

	void onUserLeaveHint();
}
