/*
 * Stores the GCM registration id in a private preferences file until unregistration, and turns
 * each push into a notification whose tap opens an activity carrying the push's extras. The base
 * class picks which callback handles each intent, and both registration callbacks use the same
 * file from preferences().
 */
package mobi.evvanix.framework.psedo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * The framework's push service: keeps the GCM registration id and shows each push as a notification.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// commit writes synchronously, so the id is stored before the callback returns; a new
		// registration overwrites the old id.
		preferences(context).edit().putString(context.getString(R.string.key_gcm_registered_id), registrationId).commit();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		preferences(context).edit().remove(context.getString(R.string.key_gcm_registered_id)).commit();
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "GCM error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String title = intent.getStringExtra(context.getString(R.string.key_title));
		// A null or empty title falls back to the app name.
		if (title == null || title.length() == 0) {
			title = context.getString(R.string.app_name);
		}
		Intent push = new Intent(context.getString(R.string.action_received_push));
		push.setPackage(context.getPackageName());
		push.putExtras(intent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras always
		// follow the latest push.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(intent.getStringExtra(context.getString(R.string.key_message)))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, push, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each push replace the previous notification instead of adding
		// another.
		manager.notify(0, notification);
	}

	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(context.getString(R.string.key_gcmpreference), Context.MODE_PRIVATE);
	}
}
